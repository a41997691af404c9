/*
 * Overlay with one marker per terminal. A tap looks up the student in the shared mapStudentInfos
 * by the item's IMEI and ignores unknown IMEIs. Tapping a student who is not the current focus
 * highlights that marker, resets the others, opens the info panel, zooms to at least level 16,
 * centers the map and records the new focus. Tapping the focused student again toggles the info
 * panel body when the top sub-view has id 1; otherwise it reopens the panel and recenters.
 * SetOwner must run before any tap, and the items must be TerminalOverlayItem.
 */
package garneRio.EduYunClient;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class PosItemizedOverlay extends ItemizedOverlay {
	
	BaiduMapActivity ownerActivity;
	
	public PosItemizedOverlay(Drawable marker, MapView mapView) {
		super(marker,mapView);
	}

	public void SetOwner(BaiduMapActivity activity)
	{
		ownerActivity = activity;
	}
	
	@Override
	protected boolean onTap(int index) {
		TerminalOverlayItem tmpItem = (TerminalOverlayItem)getItem(index);
		TerminalInfo_st studentInfo = EduYunClientApp.getInstance().mapStudentInfos.get(tmpItem.IMEI);
		if(studentInfo == null)
		{
			Log.v("xxt_edu","学生信息无效");
			return super.onTap(index);
		}
		
		float zoomLevel = ownerActivity.mapView.getZoomLevel();
		UtilViewInfo_st utilViewInfo = ownerActivity.mapViewManager.GetTopSubUtilViewInfo();
		// TextUtils.equals treats a null curFocusIMEI as different from any IMEI, so the first tap
		// with nothing focused takes this branch.
		if(!TextUtils.equals(EduYunClientApp.getInstance().curFocusIMEI, tmpItem.IMEI))
		{
			ArrayList<TerminalOverlayItem> arrItems = getAllItem();
			for(int i = 0;i<arrItems.size();++i)
			{	
				TerminalOverlayItem item = arrItems.get(i);
				if(item == null)
					continue;
				
				if(item.IMEI == tmpItem.IMEI)
				{
					ownerActivity.mapViewManager.ShowStudentInfoPanel(tmpItem.IMEI);
					// This only zooms in; a level above 16 is kept.
					if(zoomLevel<16)
					{//当前级别比16考前时，放大到16级
						ownerActivity.mapView.getController().setZoom(16);
					}
					
					// Degrees are scaled by 1E6 and truncated to int, as GeoPoint takes them. For
					// example, lat 31.234567 becomes 31234567.
					GeoPoint p = new GeoPoint((int)(studentInfo.currPosInfo.lat * 1E6), (int)(studentInfo.currPosInfo.lon * 1E6));
					ownerActivity.mapView.getController().animateTo(p);
					
					item.setMarker(ownerActivity.getResources().getDrawable(R.drawable.nav_turn_via_0));
				}
				else
				{
					item.setMarker(ownerActivity.getResources().getDrawable(R.drawable.nav_turn_via_1));
				}
				ownerActivity.mItemOverlay.updateItem(item);
			}
			ownerActivity.mapView.refresh();
			
			// Saved after the markers are updated, so a second tap on the same marker reaches the
			// toggle branch.
			EduYunClientApp.getInstance().curFocusIMEI = tmpItem.IMEI;//记住关注的IMEI
		}else if(utilViewInfo != null && utilViewInfo.viewIdUtil == 1)
		{
			//如果当前是显示学生信息面板，则点击此学生图表时隐藏学生信息面板，如果再次点击此学生图标，则显示学生信息面板
			LinearLayout lineLayout = (LinearLayout)utilViewInfo.viewUtil.findViewById(R.id.info_panel_body);
			// The toggle flips only the panel body's visibility and leaves the focus and map
			// position unchanged.
			if(lineLayout.getVisibility() == View.VISIBLE)
			{
				lineLayout.setVisibility(View.INVISIBLE);
			}else
			{
				lineLayout.setVisibility(View.VISIBLE);
			}
		}else
		{
			// Reached when the focused student is tapped but the top sub-view is not the info
			// panel. It reopens the panel and recenters without changing any markers.
			ownerActivity.mapViewManager.ShowStudentInfoPanel(tmpItem.IMEI);
			if(zoomLevel<16)
			{//当前级别比16考前时，放大到16级
				ownerActivity.mapView.getController().setZoom(16);
			}
			
			GeoPoint p = new GeoPoint((int)(studentInfo.currPosInfo.lat * 1E6), (int)(studentInfo.currPosInfo.lon * 1E6));
			ownerActivity.mapView.getController().animateTo(p);
		}
		
		return super.onTap(index);
	}

}
