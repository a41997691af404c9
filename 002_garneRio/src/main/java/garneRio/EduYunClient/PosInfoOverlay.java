/*
 * Map overlay of position markers. Beside the base overlay's own list, it keeps a vector pairing
 * each item with the index passed to addItem. A tap walks that vector: the tapped item gets the
 * highlighted marker and updates the student info panel, looked up through the focused IMEI, with
 * the item's index. Every other item is reset to the normal marker. SetOwner must be called before
 * any tap, because the handler uses the activity's panel manager, overlay and map view.
 */
package garneRio.EduYunClient;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

import java.util.Vector;

public class PosInfoOverlay extends ItemizedOverlay {

	BaiduMapActivity ownerActivity = null;
	Vector<PosInfo> vcPosInfo = new Vector<PosInfo>();
	public PosInfoOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}
	
	
	public void SetOwner(BaiduMapActivity activity)
	{
		ownerActivity = activity;
	}
	@Override
	protected boolean onTap(int index) {
		OverlayItem onClickItem = getItem(index);
		for(int i = 0;i<vcPosInfo.size();++i)
		{
			PosInfo info = vcPosInfo.get(i);
			if(info == null || info.item == null)
				continue;
			
			if(onClickItem == info.item)
			{
				TerminalInfo_st studentInfo = EduYunClientApp.getInstance().mapStudentInfos.get(EduYunClientApp.getInstance().curFocusIMEI);
				ownerActivity.mapViewManager.UpdateStudentInfoPanel(studentInfo,info.posIndex);
				info.item.setMarker(ownerActivity.getResources().getDrawable(R.drawable.nav_turn_via_2));
			}
			else
			{
				info.item.setMarker(ownerActivity.getResources().getDrawable(R.drawable.nav_turn_via_1));
				
			}
			ownerActivity.mPosOverlay.updateItem(info.item);
		}
	
		
		ownerActivity.mapView.refresh();
		
		return super.onTap(index);
	}
	
	public void addItem(int replayCounter,OverlayItem posItem)
	{
		PosInfo info = new PosInfo(replayCounter,posItem);
		vcPosInfo.add(info);
		super.addItem(posItem);
	}

	@Override
	public boolean removeAll() {
		// The pairing vector is cleared together with the base items, so the two lists stay in
		// step.
		vcPosInfo.clear();
		return super.removeAll();
	}
	
}
