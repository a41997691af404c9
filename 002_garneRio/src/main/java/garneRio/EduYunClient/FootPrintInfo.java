/*
 * Holds one footprint point: latitude, longitude and a time value, set once by the constructor.
 */
package garneRio.EduYunClient;

public class FootPrintInfo	// 足迹信息
{
	double mLat;
	double mLon;
	long mTime;

    public FootPrintInfo(double lat, double lon, long time)
    {
        mLat = lat;
        mLon = lon;
        mTime = time;
    }
}
