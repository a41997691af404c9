/*
 * Holds one student's terminal and location details; the constructor copies each argument into a
 * package-visible field without checks, so any value, null included, is stored as given.
 */
package garneRio.EduYunClient;

/****
 *描述信息
 */
public class MapLocationInfo {
	long studentId;
	String terminalName,className,currLocation,type;
	String studentName,gradeName;
	String phoneNum;
	String IMEI;
	public MapLocationInfo(long id,String strTerminalName,String strName,String strGrade,String strClass,String strType,String strLocation,String strPhone,String imei)
	{
		terminalName=strTerminalName;
		studentId=id;
		studentName=strName;
		gradeName=strGrade;
		className=strClass;
		type=strType;
		currLocation=strLocation;
		phoneNum=strPhone;
		IMEI=imei;
	}
}
