/*
 * Map marker item that also carries the IMEI of the terminal it shows, so it can be matched to a
 * record keyed by IMEI.
 */
package garneRio.EduYunClient;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class TerminalOverlayItem extends OverlayItem {
	public String IMEI;

	public TerminalOverlayItem(GeoPoint arg0, String arg1, String arg2,String imei) {
		super(arg0, arg1, arg2);
		IMEI = imei;
	}
	
	public void SetIMEI(String imei)
	{
		IMEI = imei;
	}

}
