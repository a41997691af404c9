/*
 * Plain holder for four menu label strings, one per list group.
 */
package garneRio.EduYunClient;

public class MapMenu {

	String strCall;
	String strFootPrint;
	String strAttend;
	String strMap;
	
}
