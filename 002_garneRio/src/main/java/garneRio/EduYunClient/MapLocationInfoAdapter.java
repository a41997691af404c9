/*
 * Backs an expandable list for one page of selected terminals. The constructor asks the app
 * singleton for that page's IMEI list and builds one MapLocationInfo per IMEI from the shared
 * mapStudentInfos table. Each group row shows name, class, type and location, and each group has
 * exactly one child row of action buttons. Every button stores its group position, so its click
 * handler can index back into the group array to dial, focus the student on the map, open the
 * footprint time selector, or hand off to attendance or settings. All handlers except dialing cast
 * the context to BaiduMapActivity, so the adapter must be built with that activity.
 */
package garneRio.EduYunClient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class MapLocationInfoAdapter extends BaseExpandableListAdapter {

	private  int iPageIndex = 0;
	/**
	 * Starts at 10 but is replaced by the page size. The arrays are only created when the page
	 * lookup returns a list.
	 */
	private  int iMaxNumInPage = 10;
	/**
	 * Holds one entry per IMEI, in page order. It stays null when the page lookup returns null,
	 * which makes getGroupCount report zero.
	 */
	private  MapLocationInfo[] group = null; 
	/**
	 * Runs parallel to group, with one menu holder per group index.
	 */
	private  MapMenu[] child = null;
	private Context mContext = null;
	
	public MapLocationInfoAdapter(Context context,int pageIndex)
	{
		mContext = context;
		
		EduYunClientApp app = EduYunClientApp.getInstance();
		// A null result leaves both arrays null, so the list shows no rows.
		Vector<String> arryIMEI = app.GetPageFromSelectedTerminaInfoQueue(pageIndex);
		if(arryIMEI != null)
		{
			 iMaxNumInPage = arryIMEI.size();
			 group = new MapLocationInfo[iMaxNumInPage];
			
			 for(int i = 0;i<group.length;++i)
			 {
				 String imei = arryIMEI.elementAt(i);
				 TerminalInfo_st terminalInfo =  (TerminalInfo_st)app.mapStudentInfos.get(imei);
				 if(terminalInfo != null)
				 {
					 // Fields are read from the current position record once, here at
					 // construction.
					 group[i] = new MapLocationInfo(
							 terminalInfo.currPosInfo.studentId, 
							 terminalInfo.currPosInfo.terminalName,
							 terminalInfo.currPosInfo.myName,
							 terminalInfo.currPosInfo.gradeName,
								 terminalInfo.currPosInfo.className,
								 terminalInfo.currPosInfo.typeName,
								 terminalInfo.currPosInfo.curLocation,
								 terminalInfo.currPosInfo.PhoneNumber(),
								 terminalInfo.currPosInfo.IMEI);
						
							 
				 }else
				 {
					 // A missing IMEI still gets a blank entry (student id 0, empty strings). This
					 // keeps group indices aligned with the page's IMEI positions and leaves no
					 // slot null.
					 Log.v("xxt_edu", "---错误：IMEI["+imei+"] 找不到学生信息");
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
				
			 // Uses the same length as group, so child[groupPosition] is valid for every group
			 // row.
			 child = new MapMenu[iMaxNumInPage];
			 for(int i = 0;i<group.length;++i)
			 {
				 child[i] = new MapMenu();
				 
				 child[i].strCall = "呼叫";
				 child[i].strFootPrint = "足迹";
				 child[i].strAttend = "考勤";
				 child[i].strMap = "地图";
			 }
			
			
		}
		
	}
	
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Every child position of a group maps to the one menu holder at that group's index.
		return (child == null)?null:child[groupPosition];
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
		return (group == null)?null:group[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return (group == null)?0:group.length;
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
		
		// Placeholder entries built for unknown IMEIs show as empty text here.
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
		// Buttons are wired only for child position 0. Since getChildrenCount returns 1, that is
		// the only position the list asks for.
		LinearLayout clayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.locationitem, null);
		
		if(childPosition == 0) 
		{
		 	MyMenuButton butt = (MyMenuButton)(clayout.findViewById(R.id.item_menu1));
		 	// The group position is stored on the button itself, so the shared listener code reads
		 	// it back from the clicked view.
		 	butt.iGroupId = groupPosition;
		 	butt.iChildId = childPosition;
			butt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					MyMenuButton butt = (MyMenuButton)v;
					
					// A placeholder row has an empty phone number, which yields the URI "tel:"
					// with nothing after it.
					String strPhoneNum = group[butt.iGroupId].phoneNum;
					
					// A VIEW action with a tel: URI opens the dialer with the number filled in,
					// rather than placing the call.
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
					
					// This cast throws ClassCastException if the adapter was built with any other
					// context.
					BaiduMapActivity activity = (BaiduMapActivity)mContext;
					
					MapLocationInfo info = group[butt.iGroupId];
					if(info != null)
					{
						// The focus is stored on the app singleton before the map calls below. The
						// marker tap handler compares against this same field.
						EduYunClientApp.getInstance().curFocusIMEI = info.IMEI;//记住关注的IMEI
						
						activity.mapViewManager.ShowStudentInfoPanel(info.IMEI);
						// Existing map overlay items are cleared before the points for the current
						// page are drawn again.
						activity.ClearMapLayItems();
						
						activity.ShowStudentGeoPoint(EduYunClientApp.getInstance().currPageIndex,4, true, true);
					}
				}
			});

		 	MyMenuButton butt2  =(MyMenuButton)(clayout.findViewById(R.id.item_menu_footprint));
		 	butt2.iGroupId = groupPosition;
		 	butt2.iChildId = childPosition;
			butt2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					MyMenuButton butt = (MyMenuButton)v;
					
					BaiduMapActivity activity = (BaiduMapActivity)mContext;
					MapLocationInfo info = group[butt.iGroupId];
					if(info != null)
					{
						EduYunClientApp.getInstance().curFocusIMEI = info.IMEI;//记住关注的IMEI
						
						// The top sub-view found for id 4 is hidden and disabled before the time
						// selector opens. A null view info or view is skipped.
						UtilViewInfo_st viewInfo = activity.mapViewManager.FindFirstTopSubUtilViewInfo(4);
						if(viewInfo != null && viewInfo.viewUtil != null)
						{
							viewInfo.viewUtil.setVisibility(View.INVISIBLE);
							viewInfo.viewUtil.setEnabled(false);
						}
							
						activity.mapViewManager.ShowSelectTimeView();
					}
				}
			});

		 	
			MyMenuButton butt3 =(MyMenuButton)(clayout.findViewById(R.id.item_menu3));
			butt3.iGroupId = groupPosition;
			butt3.iChildId = childPosition;
			butt3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					MyMenuButton butt = (MyMenuButton)v;

					// finish() only schedules the activity to close, so the call below still runs
					// on this instance.
					BaiduMapActivity activity = (BaiduMapActivity)mContext;
					activity.finish();
					MapLocationInfo info = group[butt.iGroupId];
					if(info != null)
					{
						activity.JNIViewAttend(group[butt.iGroupId].studentId,group[butt.iGroupId].studentName);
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
					activity.finish();
					MapLocationInfo info = group[butt.iGroupId];
					if(info != null)
					{
						// Opens settings for the row's IMEI and student id.
						activity.JNIViewSetting(group[butt.iGroupId].IMEI,
								group[butt.iGroupId].studentId,0);
						
					}
				}
			});

		}
		return clayout;
	}
	
	
	
}
