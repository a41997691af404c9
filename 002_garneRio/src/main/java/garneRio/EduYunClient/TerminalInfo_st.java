/*
 * Per-terminal record holding its latest position, a vector of earlier positions (the footprint),
 * the related school and its map marker. GetFootPrintRange folds a position list into a bounding
 * box plus first and last point and time, and GetFootPrintRangeCenterGeoPoint turns that box into
 * a map centre. The Get...FromArry helpers read one footprint entry by index and return its
 * formatted text.
 */
package garneRio.EduYunClient;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;
import java.util.Vector;

public class TerminalInfo_st  implements Serializable
{
	/**
	 * Bounding box of a track (the Lot fields hold longitude), with its first and last coordinates
	 * and report times; all values stay zero for an empty list.
	 */
	public class FootPrintRange
	{
		double  minLot=0.0, minLat=0.0, maxLot=0.0, maxLat=0.0;
		long   startTime, endTime;
		double  endLon=0.0, endLat=0.0;
		double  startLon=0.0, startLat=0.0;
		
		FootPrintRange()
		{
		}
	};
	
	public FootPrintRange GetFootPrintRange(Vector<TerminalPos_st> posArray)
	{
		FootPrintRange footRang = new FootPrintRange();
		int posSize = posArray.size();
		for (int i=0;i<posSize; i++)
		{
			TerminalPos_st info = posArray.get(i);
			// The first entry seeds every bound and both endpoints, so a one-entry list yields a
			// zero-size box whose start and end coincide.
			if (i == 0)
			{
				footRang.maxLat = footRang.minLat = footRang.startLat = footRang.endLat = info.lat;
				footRang.maxLot = footRang.minLot = footRang.startLon = footRang.endLon = info.lon;
				footRang.endTime = footRang.startTime = info.reportTime;
			}
			else
			{
				// Only the final entry sets the end values, while every later entry may widen the
				// bounds.
				if (i == posSize-1) //last record
				{
					footRang.endLat = info.lat;
					footRang.endLon = info.lon;
					footRang.endTime = info.reportTime;
				}
				if (info.lat > footRang.maxLat)
					footRang.maxLat = info.lat;
				if (info.lat < footRang.minLat)
					footRang.minLat = info.lat;
				if (info.lon > footRang.maxLot)
					footRang.maxLot = info.lon;
				if (info.lon < footRang.minLot)
					footRang.minLot = info.lon;
			}
		}
		
		return footRang;
	}
	
	/**
	 * Averages each pair of bounds and scales to microdegrees; latitudes 30.0 and 31.0 give
	 * 30500000.
	 */
	public GeoPoint GetFootPrintRangeCenterGeoPoint(FootPrintRange footRange)
	{
		GeoPoint point;
		
		int lat = (int) ((footRange.maxLat + footRange.minLat)*1e6/2);
		int lon = (int) ((footRange.maxLot + footRange.minLot)*1e6/2);
		point = new  GeoPoint(lat, lon);
		return point;
	}
	
	public TerminalPos_st currPosInfo;
	public Vector<TerminalPos_st> vcFootPrint;
	
	public SchoolInfo_st schoolInfo;
	public  TerminalOverlayItem item;// 放置在地图上的标签
	
	public TerminalInfo_st()
	{
		vcFootPrint = new Vector<TerminalPos_st>();
		// A zeroed school is created so schoolInfo is not null on a new record.
		schoolInfo = new SchoolInfo_st(0.0, 0.0, 0.0);
	}
	
	String GetTimeFromArry(int pos)
	{
		String timeShow = "";
	    // pos must be non-negative; an index at or past the end yields an empty string, as in the
	    // sibling helpers below.
	    if ( pos < vcFootPrint.size())
        {
            TerminalPos_st info = (TerminalPos_st) vcFootPrint.get(pos);
            timeShow = info.TimeShow();
        }
	    return timeShow;
	}
	
	String GetPowerFromArry(int pos)
	{
		String power = "";
		if ( pos < vcFootPrint.size())
        {
            TerminalPos_st info = (TerminalPos_st) vcFootPrint.get(pos);
            power = info.Power();
        }
	    return power;
	}
	
	String GetAddressFromArry(int pos)
	{
		String address = "";
	    if ( pos < vcFootPrint.size())
        {
            TerminalPos_st info =  vcFootPrint.get(pos);
            address = info.Location();
        }
	    return address;
	}
	
	
	String GetDistanceFromArry(int pos)
	{
		String distance = "";
		if ( pos < vcFootPrint.size())
        {
            TerminalPos_st info =  vcFootPrint.get(pos);
            distance = info.Distance();
        }
	    return distance;
	}
	
	String GetLocationTypeFromArry(int pos)
	{
		String locationType = "";
	    if ( pos < vcFootPrint.size())
        {
            TerminalPos_st info =  vcFootPrint.get(pos);
            locationType = info.LocationType();
        }
	    return locationType;
	}
	
	
	
	String GetSpeedFromArry(int pos)
	{
		String speed = "";
	    if ( pos < vcFootPrint.size())
        {
            TerminalPos_st info =  vcFootPrint.get(pos);
            speed = info.Speed();
        }
	    return speed;
	}
	
	
	
	

}
