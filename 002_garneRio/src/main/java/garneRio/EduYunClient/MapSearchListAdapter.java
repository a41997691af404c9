/*
 * Uses the same expandable-list shape as the page adapter, but is fed from the app's
 * searchListVector of search results. Each TerminalPos_st becomes one group entry with one child
 * row of action buttons. When no search vector exists, it builds ten blank entries instead, so
 * both arrays are always filled. Handlers find their row through the group position stored on each
 * MyMenuButton. The map handler also checks live data in mapStudentInfos and refuses to focus a
 * terminal whose latitude or longitude is not positive. The other handlers dial, open the
 * footprint time selector, or hand off to attendance or settings through the owning
 * BaiduMapActivity.
 */
package garneRio.EduYunClient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class MapSearchListAdapter extends BaseExpandableListAdapter {

	private  MapLocationInfo[] group = null; 
	private  MapMenu[] child = null;
	private Context mContext = null;
	
	public MapSearchListAdapter(Context context)
	{
		mContext = context;
		
		EduYunClientApp app = EduYunClientApp.getInstance();
		Vector<TerminalPos_st> vecSearchResult = app.searchListVector;
		// This default of 10 is only used when there is no search vector, as the number of
		// placeholder rows.
		int count = 10;
		if(vecSearchResult != null)
		{
			 count = vecSearchResult.size();
			 group = new MapLocationInfo[count];
			
			 for(int i = 0;i<group.length;++i)
			 {
				 // Entries come straight from the search result records, without a lookup in
				 // mapStudentInfos.
				 TerminalPos_st posInfo = vecSearchResult.elementAt(i);
				
				
					 group[i] = new MapLocationInfo(
							 posInfo.studentId, 
							 posInfo.terminalName,
							 posInfo.myName,
							 posInfo.gradeName,
								 posInfo.className,
								 posInfo.typeName,
								 posInfo.curLocation,
								 posInfo.PhoneNumber(),
								 posInfo.IMEI);
						
			 }
				
		}else
		{
			// Placeholder path: ten entries with student id 0 and empty strings, so rows show
			// blank text.
			group = new MapLocationInfo[count];
			 for(int i = 0;i<group.length;++i)
			 {
				 group[i] = new MapLocationInfo(
						 0, 
						 "",
						 "",
						 "",
							 "",
							 "",
							 "",
							 "",
							 "");
			 }
			
		}
		// Built on both paths with the same count as group, keeping child[groupPosition] valid.
		child = new MapMenu[count];
		for(int i = 0;i<group.length;++i)
		 {
			 child[i] = new MapMenu();
			 
			 child[i].strCall = "\ufffd\ufffd\ufffd\ufffd";
			 child[i].strFootPrint = "\ufffd\u3f23";
			 child[i].strAttend = "\ufffd\ufffd\ufffd\ufffd";
			 child[i].strMap = "\ufffd\ufffd\u037c";
		 }
	}
	
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No null check is needed here, because the constructor assigns both arrays on every path.
		return child[groupPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;// 每个父项就对应一个子项，父项没有展开的时候不去加载子项
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return group.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 初始化RelativeLayout
		RelativeLayout glayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.locationgroups, null);
		TextView textName = (TextView)(glayout.findViewById(R.id.group_text1));
		TextView textClass = (TextView)(glayout.findViewById(R.id.group_text2));
		TextView textType = (TextView)(glayout.findViewById(R.id.group_text3));
		TextView textLocation = (TextView)(glayout.findViewById(R.id.group_text4));
		
		MapLocationInfo groupInfo = (MapLocationInfo)getGroup(groupPosition);
		
		textName.setText(groupInfo.terminalName);
		textClass.setText(groupInfo.className);
		textType.setText(groupInfo.type);
		textLocation.setText(groupInfo.currLocation);
		return glayout;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout clayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.locationitem, null);
		
		// Only position 0 is wired; getChildrenCount returns 1, so no other position is requested.
		if(childPosition == 0) 
		{
		 	MyMenuButton butt = (MyMenuButton)(clayout.findViewById(R.id.item_menu1));
		 	butt.iGroupId = groupPosition;
		 	butt.iChildId = childPosition;
			butt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					MyMenuButton butt = (MyMenuButton)v;
					// A blank placeholder row has an empty phone number, which yields the URI
					// "tel:" with nothing after it.
					String strPhoneNum = group[butt.iGroupId].phoneNum;
					
					Intent intent =new Intent("android.intent.action.VIEW",Uri.parse("tel:"+strPhoneNum));
				    mContext.startActivity(intent);
				}
			}); 

	
		 	MyMenuButton butt1  =(MyMenuButton)(clayout.findViewById(R.id.item_menu_map));
		 	butt1.iGroupId = groupPosition;
		 	butt1.iChildId = childPosition;
			butt1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyMenuButton butt = (MyMenuButton)v;
					
					BaiduMapActivity activity = (BaiduMapActivity)mContext;
					
					MapLocationInfo info = group[butt.iGroupId];
					if(info != null)
					{
						// Reads the live terminal record by IMEI rather than the search snapshot,
						// so the coordinate check uses current values.
						TerminalInfo_st childInfo = (TerminalInfo_st)EduYunClientApp.getInstance().mapStudentInfos.get(info.IMEI);
						// Both coordinates must be strictly positive. For example, lat 31.2 with
						// lon 0.0 shows the toast and returns before the focus changes.
						if((childInfo == null )|| (childInfo.currPosInfo.lat <=0.0) || (childInfo.currPosInfo.lon <=0.0))
						{//如果找不到学生信息或学生信息经纬度为无效值
							activity.ShowToast("该学生终端位置信息无效！");
							return;
						}
						
						// The focus is set only after validation passes, so a rejected row leaves
						// the previous focus in place.
						EduYunClientApp.getInstance().curFocusIMEI = info.IMEI;//记住关注的IMEI
						
						activity.mapViewManager.ShowStudentInfoPanel(info.IMEI);
						activity.ClearMapLayItems();
						
						// This is the same call as in the page adapter, but it passes 5 where that
						// adapter passes 4.
						activity.ShowStudentGeoPoint(EduYunClientApp.getInstance().currPageIndex,5, true, true);
					}
					
				}
			});

		 						 	
			MyMenuButton butt2 =(MyMenuButton)(clayout.findViewById(R.id.item_menu3));
			butt2.iGroupId = groupPosition;
			butt2.iChildId = childPosition;
			butt2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					MyMenuButton butt = (MyMenuButton)v;

					BaiduMapActivity activity = (BaiduMapActivity)mContext;
					// finish() only schedules the activity to close, so the attendance call below
					// still runs on this instance.
					activity.finish();
					MapLocationInfo info = group[butt.iGroupId];
					if(info != null)
					{
						activity.JNIViewAttend(group[butt.iGroupId].studentId,group[butt.iGroupId].studentName);
					}
				}
			});
			
		 	MyMenuButton butt3  =(MyMenuButton)(clayout.findViewById(R.id.item_menu_footprint));
		 	butt3.iGroupId = groupPosition;
		 	butt3.iChildId = childPosition;
			butt3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyMenuButton butt = (MyMenuButton)v;
					
					BaiduMapActivity activity = (BaiduMapActivity)mContext;
					
					MapLocationInfo info = group[butt.iGroupId];
					if(info != null)
					{
						// The footprint time selector opens directly, without hiding a sub-view
						// first.
						EduYunClientApp.getInstance().curFocusIMEI = info.IMEI;//记住关注的IMEI
						activity.mapViewManager.ShowSelectTimeView();
					}
					
				}
			});

	
			MyMenuButton butt4 =(MyMenuButton)(clayout.findViewById(R.id.item_menu5));
			butt4.iGroupId = groupPosition;
		 	butt4.iChildId = childPosition;
			butt4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					MyMenuButton butt = (MyMenuButton)v;
					
					BaiduMapActivity activity = (BaiduMapActivity)mContext;
					// finish() is scheduled first, then settings opens for the row's IMEI and
					// student id.
					activity.finish();
					MapLocationInfo info = group[butt.iGroupId];
					if(info != null)
					{
						activity.JNIViewSetting(group[butt.iGroupId].IMEI,
								group[butt.iGroupId].studentId,0);
						
					}
				}
			});

		}
		return clayout;
	}
	
	
	
}
