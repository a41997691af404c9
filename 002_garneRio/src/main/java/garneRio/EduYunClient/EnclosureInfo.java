/*
 * Carries one fence's settings (id, name, centre latitude and longitude, alarm flag, imeiId and
 * student id), with the radius kept as an index into radiusArray rather than in meters. SetRadius
 * rounds a meter value up to a step, and the Get methods turn the index back into meters or a 米/公里
 * label. DoCopy copies every field from another instance.
 */
package garneRio.EduYunClient;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class EnclosureInfo // 电子围栏参数信息
{
	/**
	 * Allowed radii in meters; curSelectIndex points into this table, and the -1 set by the
	 * constructor means no radius is chosen.
	 */
	public static int[] radiusArray = {
		50, 100, 200, 500, 1000, 2000, 5000,
	};
	public int iFenceId;
	public int curSelectIndex;
	public String name;
	public double lat; // 纬度
	public double lon; // 经度
	public boolean ifAlarm;
	public String imeiId;
	public long studentId;

	EnclosureInfo()
	{
		curSelectIndex = -1;
	}

	void SetGPSLocation(double theLat, double theLon)
	{
		lat = theLat;
		lon = theLon;
	}

	void SetRadius(int theRadius)
	{
		// Rounds up to the next step: 150 fails <=100 and passes <=200, giving index 2. Values
		// above 5000 leave the index unchanged.
		if (theRadius <= 50)
		{
			curSelectIndex = 0;
		} else if (theRadius <= 100)
		{
			curSelectIndex = 1;
		} else if (theRadius <= 200)
		{
			curSelectIndex = 2;
		} else if (theRadius <= 500)
		{
			curSelectIndex = 3;
		} else if (theRadius <= 1000)
		{
			curSelectIndex = 4;
		} else if (theRadius <= 2000)
		{
			curSelectIndex = 5;
		} else if (theRadius <= 5000)
		{
			curSelectIndex = 6;
		}
	}

	void SetIfAlarm(boolean theIfAlarm)
	{
		ifAlarm = theIfAlarm;
	}

	void SetCurSelectIndex(int theIndex)
	{
		curSelectIndex = theIndex;
	}

	String GetRadiusTextFromIndex(int theIndex)
	{
		String itemText;
		if (radiusArray[theIndex] < 1000)
		{
			itemText = Integer.toString(radiusArray[theIndex]) + "米";
		} else
		{
			itemText = Integer.toString(radiusArray[theIndex] / 1000) + "公里";
		}
		return itemText;
	}

	String GetRadiusText()
	{
		String itemText = "";
		if (curSelectIndex >= 0)
		{
			// Wraps the field in place, so an index of 9 becomes 2 and shows as 200米; index 5
			// gives 2000/1000, shown as 2公里.
			curSelectIndex = (curSelectIndex % radiusArray.length);
			if (radiusArray[curSelectIndex] < 1000)
			{
				itemText = Integer.toString(radiusArray[curSelectIndex]) + "米";
			} else
			{
				itemText = Integer.toString(radiusArray[curSelectIndex] / 1000) + "公里";
			}
		}
		return itemText;
	}

	void DoCopy(EnclosureInfo another)
	{
		iFenceId = another.iFenceId;
		curSelectIndex = another.curSelectIndex;
		name = another.name;
		lat = another.lat;
		lon = another.lon;
		ifAlarm = another.ifAlarm;
		imeiId = another.imeiId;
		studentId = another.studentId;
	}

	int GetSelectRadiusMeter()
	{
		return (curSelectIndex < 0 ? 0
				: radiusArray[curSelectIndex % radiusArray.length]);
	}

	public GeoPoint GetGeoPoint()
	{
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}
}
