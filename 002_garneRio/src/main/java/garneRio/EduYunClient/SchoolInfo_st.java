/*
 * Holds a school's centre coordinates in degrees, a radius, a name and a location, and converts
 * the centre into a map point; it is serializable so it can be stored or passed as one value.
 */
package garneRio.EduYunClient;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;

public class SchoolInfo_st  implements Serializable
{
	public double  dbLat;
	public double  dbLon;
	public double  dbRadius;
	public String location;
	public String name;
	
	public SchoolInfo_st()
	{
		
	}
	
	public SchoolInfo_st(double schoolLat,double schoolLon,double radius)
	{
		dbLat = schoolLat;
		dbLon = schoolLon;
		dbRadius = radius;
	}
	
	public void SetSchoolInfo(double schoolLat,double schoolLon,double radius)
	{
		dbLat = schoolLat;
		dbLon = schoolLon;
		dbRadius = radius;
	}
	
	public void SetSchoolName(String schoolName,String schoolLocation)
	{
		name = schoolName;
		location = schoolLocation;
	}
	
	
	/**
	 * Scales degrees by 1e6 and truncates toward zero into integer microdegrees, latitude first,
	 * so 30.663527 becomes 30663527.
	 */
	public GeoPoint GetGeoPoint()
	{
		GeoPoint gp = new GeoPoint((int)(dbLat*1e6),(int)(dbLon*1e6));
		return gp;
	}
	
	/**
	 * Overwrites every field from info; the two strings are shared references, not copies.
	 */
	public void DoCopy(SchoolInfo_st info)
	{
		dbLon = info.dbLon;
		dbLat = info.dbLat;
		dbRadius = info.dbRadius;
		name = info.name;
		location = info.location;
	}
	
	
}
