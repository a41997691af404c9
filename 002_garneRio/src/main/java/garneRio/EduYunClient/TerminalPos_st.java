/*
 * One position report for a terminal: identity, class data, coordinates, report time and status
 * values, plus package-private helpers that turn single fields into display text. Report time is a
 * yyyyMMddHHmmss number, distance from the school is in metres and speed is shown in km/h.
 */
package garneRio.EduYunClient;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;

public class TerminalPos_st  implements Serializable
{
	public long studentId;
	public long reportTime;
	public double lon;
	public double lat;
	public String myName;
	public String curLocation;
	public String gradeName;
	public String className;
	public String typeName;
	public String locationType;
    public long  tel;
    public String IMEI;
    public int power;
    public int onState;// 在线，不在线, 请勿打扰
    public boolean inOrOut; //true： 代表在校区内
    public double distance; //距离学校距离
    public double speed; // 移动速度
    public int stopTime;	//停留时间
    public String terminalName;	//手机名称
    
    TerminalPos_st()
    {
    	
    }
    
    String PhoneNumber()
    {
    	String phoneNumber;
    	phoneNumber = Long.toString(tel);
    	return phoneNumber;
    }
    
    /**
     * Resets every field except terminalName to zero, false or an empty string.
     */
    void clean()
    {
        studentId = 0;
        reportTime = 0;
        lon = 0.000000f;
        lat = 0.000000f;
        myName = "";
        curLocation = "";
        gradeName = "";
        className = "";
        typeName = "";
        locationType = "";
        tel = 0;
        IMEI = "";
        power = 0;
        onState = 0;
        inOrOut = false;
        distance = 0;
        speed = 0;
        stopTime = 0;
    }
    
    /**
     * Joins name, class and type with four spaces; a null field appears as the text null.
     */
    String PersonInfo()
    {
    	String info;
    	info = terminalName + "    " + className + "    " + typeName;
    	return info;
    }
    
    String LocationType()
    {
    	String locationType;
    	locationType = this.locationType;
    	return locationType;
    }
    
    /**
     * Slices the decimal digits of reportTime as yyyyMMddHHmmss into yyyy-MM-dd HH:mm:ss; fewer
     * than 14 digits give an empty string and digits past the fourteenth are ignored.
     */
    String TimeShow()
    {
        String dateAndTime = new String();
        
        String reportTimeString = Long.toString(reportTime);
        if(reportTimeString.length() < 14) return dateAndTime; 
        String year = reportTimeString.substring(0,4);
        dateAndTime += year;
        dateAndTime += "-";
    
        String month = reportTimeString.substring(4,6);
        dateAndTime += month;
        dateAndTime += "-";
    
        String day = reportTimeString.substring(6,8);
        dateAndTime += day;
        dateAndTime += " ";
    
        String hour = reportTimeString.substring(8,10);
        dateAndTime += hour;
        dateAndTime += ":";
    
        String minute = reportTimeString.substring(10,12);
        dateAndTime += minute;
        dateAndTime += ":";
    
        String second = reportTimeString.substring(12,14);
        dateAndTime += second;
    
        return dateAndTime;
    }
    
    /**
     * Maps onState 0, 1 and 2 to online, offline and do-not-disturb text; any other value gives an
     * empty string.
     */
    String Status()
    {
    	String status = new String();
    	switch(onState)
    	{
    	case 0: status = "在线";break;
    	case 1: status = "离线";break;
    	case 2: status = "请勿打扰";break;
    	default:break;
    	}
    	return status;
    }
    
    String Power()
    {
    	String power;
    	power = Integer.toString(this.power) + "%";
    	return power;
    }
    
    String Location()
    {
    	String location;
    	location = this.curLocation;
    	return location;
    }
    
    /**
     * Inside the school gives on-campus text. Otherwise the distance is truncated to two decimals
     * and shown in metres below 1000, or divided by 1000 and truncated again as kilometres:
     * 1234.567 becomes 1234.56, then 1.23 km.
     */
    String Distance()
    {
    	String distance = "";
    	if (inOrOut == true)
    	{
    		distance = "校内";
    	}
    	else
    	{	
    		double distance1 = (int)(this.distance*100)*1.0/100;
   		   	if (distance1 < 1000)
   		   		distance =  "校外 " + Double.toString(distance1) + "米";
    		else
    		{
    			distance1 = (int)(distance1/1000*100)*1.0/100;
    			distance = "校外 " + Double.toString(distance1) + "公里";
    		}
    	}
    	return distance;
    }
    
    
    /**
     * Same truncating microdegree conversion as the school point.
     */
    public  GeoPoint GetGeoPoint()
    {
    	GeoPoint gp = new GeoPoint((int)(lat*1e6),(int)(lon*1e6));
    	return gp;
    }
    
    /**
     * Checks only the degree ranges, so a zeroed record at 0,0 counts as valid.
     */
    public boolean  IsPosValidate()
    {
    	boolean valid;
    	valid = true;
    	if (lat <-90.0 || lat>90.0 || lon<-180.0 || lon >180.0)
    	{
    		valid = false;
    	}
    	return valid;
    }
    
    /**
     * Truncates toward zero to two decimals, so 12.349 shows as 12.34km/h.
     */
    String Speed()
    {
    	String speed = "";
    	double speed1 = (int)(this.speed*100)*1.0/100;
    	speed = Double.toString(speed1); 
    	return speed+"km/h";
    }

}
