/*
 * Hosts the map screen. It loads a native library whose JNI methods request data, and it takes
 * results back as broadcasts with action "com.eduyun.dynamic", which it routes by the app-wide
 * identity type and a "comm" code. Students, the school, footprints and geofences are drawn onto
 * overlays of one map view. onCreate builds those overlays, the item factory and the search object
 * once (each guarded by a null check), and every drawing method then shares them. Reverse-geocode
 * answers come back in mSearchlistener, and searchState tells it whether each answer belongs to
 * the school marker or to the geofence form. Horizontal swipes on the location list page through
 * data pages.
 */
package garneRio.EduYunClient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.TextOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class BaiduMapActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener{
	/**
	 * Runs when the class is initialised, before any native method below can be called;
	 * System.loadLibrary throws UnsatisfiedLinkError if the library cannot be found, so the class
	 * would fail to load.
	 */
	static
    {
        System.loadLibrary("MainLogic"); 
    }
	
	/**
	 * Match the literal main-type values onFling passes to JNIGetStudentPosDetail: 0 while the
	 * in-school list is selected, 1 otherwise.
	 */
	public static final int IN_SCHOOL_STUDENT_POS_INFO = 0;
	public static final int OUT_SCHOOL_STUDENT_POS_INFO = 1;
	
	/**
	 * Set in onCreate and cleared in onDestroy only when it still points at that same object, so a
	 * newer screen's reference is not wiped by an older one being destroyed; the receiver and
	 * search listener reach the screen through it.
	 */
	public static BaiduMapActivity instance = null;
	/**
	 * True between onStart and onStop; IsActivity exposes it to other code.
	 */
	private static boolean active = false;

	public static boolean IsActivity()
	{
	    return BaiduMapActivity.active;
	}
	
	RelativeLayout rootView = null;

	EduYunMapView mapView = null;
	MapController mapController = null;
	/**
	 * Used only for reverse geocoding in this class; its results arrive in mSearchlistener,
	 * registered when it is created in onCreate.
	 */
	MKSearch mapSearch = null;;
	
	PosInfoOverlay mPosOverlay = null;
	PosItemizedOverlay mItemOverlay = null;
	GraphicsOverlay replayOverlay = null;
	/**
	 * Holds the school radius circle, the footprint start and end dots and the geofence drawings;
	 * nothing removes these items except ClearMapLayItems.
	 */
	GraphicsOverlay graphicsOverlay = null;
	TextOverlay textOverlay = null;
	FootPrintReplay footPrintReplay = null;
	MapItemFactory mapItemFactory = null;
	EnclosureObject enclosureObj = null; // 当前活动的电子围栏对象
	/**
	 * Marker from the latest ShowSchool call; onGetAddrResult writes the geocoded address into its
	 * snippet when searchState is 0, so that path depends on ShowSchool having run first.
	 */
	private OverlayItem schoolItem;
	
	LinearLayout mapLayout = null;
	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	long lExitTime = 0;
	
	public GestureDetector detector = null;
	
	public Animation leftInAnimation = null;
	public Animation leftOutAnimation = null;
	public Animation rightInAnimation = null;
	public Animation rightOutAnimation = null;
	
	/**
	 * Becomes true in onMapLoadFinish; until then zoom calls in ShowStudentFootPrint and
	 * UpdateGeoPoint are skipped, though centring still happens.
	 */
	private boolean mapLoaded = false; 
	
	/**
	 * Degrees (not microdegrees) of the last point clicked while the geofence form was open.
	 */
	public double clickMapLon;
	public double clickMapLat;
	private String searchResultAddr;
	/**
	 * Route results are discarded when their distance is at least twice this value.
	 */
	private double referDistance = 0;

	/**
	 * Set just before each reverseGeocode call, because the answer only comes back later in
	 * onGetAddrResult, and this field is the only thing that tells which request it answers.
	 */
	private int searchState = 0; // 搜索状态，默认0为查询学校地址信息，1为查询点击位置地址信息
	
	public native void JNIViewAttend(long studentId, String imei);
	public native void JNIViewFootPrint(long studentId, long startTime, long endTime, String imei);
	
	public native void JNIClickNavigationbar(int navigationIndex);
	
	public native void JNIMapSearchStudent(String studentName);
	public native void JNIViewSetting(String imei, long studentId, int decive);
	public native void JNISaveEnclosureSetting(int fenceId, String name, double lat, double lon, boolean ifAlarm, int radius);
	public native void JNIGetStudentPosDetail(int pageIndex, int mainType);
	public native void JNICloseScene();
	public native void JNIExit(); // 在注册页面按返回键退出程序
	public native void JNIMapShowRegIMEISetting();

	public void SetReferDistance(double distance)
	{
		referDistance = distance;
	}
	
	/**
	 * Scales a 95-pixel title from a 720-pixel-wide reference to the real screen width; a
	 * 1080-pixel-wide screen gives 95 * 1.5 = 142.5.
	 */
	public double GetTitleHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();  
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double titleHeight = 95*(dm.widthPixels*1.0/720);
		return titleHeight;  
	}
	
	/**
	 * Uses the deprecated Display.getWidth, which reports the current width in pixels.
	 */
	public int GetScreenWideth()
	{
	    WindowManager wm = this.getWindowManager();

	    int width = wm.getDefaultDisplay().getWidth();
	    return width;
	}
	
	/**
	 * Both longs are read as yyyyMMddHHmmss timestamps and compared in whole seconds. The result
	 * is true only when end is not before start and at most 86400 seconds (one day) later: equal
	 * values give 0 and pass, a gap of exactly one day passes, and a gap of one day plus one
	 * second, or any end earlier than start, fails.
	 */
	protected boolean  IfAvailableTime(long start, long end)
	{
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");  
	    ParsePosition pos1 = new ParsePosition(0);
	    ParsePosition pos2 = new ParsePosition(0); 
	    Date dateStart = formatter.parse(Long.toString(start), pos1);  
	    Date dateEnd = formatter.parse(Long.toString(end), pos2);  
	    long day1 = dateStart.getTime()/1000;
	    long day2 = dateEnd.getTime()/1000;  
	    if(day2-day1>=0 && day2-day1<=86400)
		    return true;         

	   return false;
	}

	/**
	 * Keeps only the digit characters of strTime, stopping once lenLimit digits are collected,
	 * then right-pads with '0' to lenLimit and parses the result. For example, "12:34" with
	 * lenLimit 6 gives "1234", then "123400", and returns 123400. With lenLimit 0 the string stays
	 * empty and Long.parseLong throws NumberFormatException; lenLimit above 18 can overflow a
	 * long.
	 */
	protected long ConvertDateFormatToLong(CharSequence strTime,int lenLimit)
	{
		String result = new String();
		char chAppend;
		for(int i = 0; i<strTime.length()&&result.length()<lenLimit; i++)
		{
			if(i<strTime.length())
			{
				chAppend = strTime.charAt(i);
				if(chAppend<='9'&&chAppend>='0')
				    result = result+String.valueOf(chAppend);
			}
			else
			{
				result = result+"0";
			}
		}
		
		// Padding on the right makes a short input such as "1234" stand for the leading fields,
		// with the missing trailing fields set to zero.
		for(int i = result.length(); i<lenLimit;i++)
		{
			result = result+"0";
		}
		
		long ret = Long.parseLong(result);
		return ret;
	}
	
    /**
     * Does nothing unless the location list view is on the stack. When it is, the in-school and
     * out-of-school buttons are relabelled from the app counters, and the list currently shown by
     * the flipper is rebound to a fresh adapter for currPageIndex.
     */
    protected void UpdateLocationInfoListView()
    {
	    final UtilViewInfo_st viewInfo = mapViewManager.FindFirstTopSubUtilViewInfo(MapViewManager.ID_LOCATION_INFO_LIST);
		String str;
		if(viewInfo!=null && viewInfo.viewUtil!=null)
		{
			final View viewLocationInfoList= viewInfo.viewUtil;
			ViewFlipper viewFlipper = (ViewFlipper)viewLocationInfoList.findViewById(R.id.viewFlipper);
			if(viewFlipper!=null)
			{
				Button theButt = (Button)viewLocationInfoList.findViewById(R.id.button_school_out);
				str = "校外"+Integer.toString(EduYunClientApp.getInstance().numOutSchool)+"人";
				theButt.setText(str);
				theButt = (Button)viewLocationInfoList.findViewById(R.id.button_school_in);
				str = "在校"+Integer.toString(EduYunClientApp.getInstance().numInSchool)+"人";
				theButt.setText(str);
				ExpandableListView expandView = (ExpandableListView)viewFlipper.getCurrentView();
				
				expandView.setGroupIndicator(null);
				expandView.setAdapter(new MapLocationInfoAdapter(this, EduYunClientApp.getInstance().currPageIndex));
				expandView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					public void onGroupExpand(int groupPosition) {
						ExpandableListView expandView = (ExpandableListView)viewLocationInfoList.findViewById(R.id.expandableListView1);
						
						// Collapsing every group except the one just opened keeps at most one
						// group expanded.
						for (int i = 0; i < expandView.getExpandableListAdapter().getGroupCount(); i++) {
							if (groupPosition != i) {// 伸开一项的同时收缩其它项
								expandView.collapseGroup(i);
							}
						}
					}
				});
			}
		}
    }
    
	/**
	 * Acts only when the topmost sub-view is the search list. It rebinds the list to a fresh
	 * MapSearchListAdapter, so new search results replace the old ones.
	 */
	protected void UpdateSearchListView()
	{
	    final UtilViewInfo_st viewInfo = mapViewManager.GetTopSubUtilViewInfo();
	    if(viewInfo.viewUtil!=null && viewInfo.viewIdUtil == MapViewManager.ID_SEARCH_LIST)
	    {
		    ExpandableListView expandView = (ExpandableListView)viewInfo.viewUtil.findViewById(R.id.search_expand_List_View);
		    expandView.setGroupIndicator(null);
			expandView.setAdapter(new MapSearchListAdapter(this));
			expandView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				public void onGroupExpand(int groupPosition) {
					ExpandableListView expandView = (ExpandableListView)viewInfo.viewUtil.findViewById(R.id.search_expand_List_View);
					for (int i = 0; i < expandView.getExpandableListAdapter().getGroupCount(); i++) {
						if (groupPosition != i) {// 伸开一项的同时收缩其它项
							expandView.collapseGroup(i);
						}
					}
				}
			});
		}
	}
    
    /**
     * onFling uses this to fill whichever of the flipper's two lists is hidden before it slides
     * that list into view. The adapter reads currPageIndex from the app, so callers update that
     * index first.
     */
    protected void SetPageDataToExpandableListView(int pageIndex, final ExpandableListView expandView)
    {
		expandView.setGroupIndicator(null);
		expandView.setAdapter(new MapLocationInfoAdapter(this, EduYunClientApp.getInstance().currPageIndex));
		expandView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < expandView.getExpandableListAdapter().getGroupCount(); i++) {
					if (groupPosition != i) {// 伸开一项的同时收缩其它项
						expandView.collapseGroup(i);
					}
				}
			}
		});
		
		// Registering the screen as the list's touch listener sends swipes over the list to the
		// gesture detector, so onFling fires even when the list is under the finger.
		expandView.setOnTouchListener(this);   
    }
    
	/**
	 * Closes the waiting view first so it disappears on every path. It stops with a toast if the
	 * IMEI is unknown or has no footprint points. Otherwise it wipes all overlays, redraws the
	 * school, marks the first and last footprint points with dots and time labels, fits the view
	 * to the footprint bounds, centres the map and starts the replay timer.
	 */
	@SuppressWarnings("deprecation")
	protected void ShowStudentFootPrint(String focusIMEI)
	{
		mapViewManager.CloseWaittingView();
		TerminalInfo_st terminalInfo = EduYunClientApp.getInstance().mapStudentInfos.get(focusIMEI);
		if(terminalInfo==null)
		{
			ShowToast("终端信息无效！");
			return;
		}
	   
		if(terminalInfo.vcFootPrint.size()<=0)
		{
			ShowToast("所选时间段无智能学生证轨迹信息！");
			return;
		}

		ClearMapLayItems();
		ShowSchool(terminalInfo.schoolInfo);
		
		TerminalInfo_st.FootPrintRange footRange = terminalInfo.GetFootPrintRange(terminalInfo.vcFootPrint);
		
		// The same two points are given a dot here and a time label just below, so start and end
		// stand out from the replay path.
		graphicsOverlay.setData(mapItemFactory.NewPoint(footRange.startLat,footRange.startLon,10,0,126,255,255));
		graphicsOverlay.setData(mapItemFactory.NewPoint(footRange.endLat,footRange.endLon,10,0,126,255,255));
		
		textOverlay.addText(mapItemFactory.NewTextItem(footRange.startLat, footRange.startLon, footRange.startTime));
		textOverlay.addText(mapItemFactory.NewTextItem(footRange.endLat, footRange.endLon, footRange.endTime));
		if(mapLoaded)
		{
			// Converts the degree span to microdegrees with 10% margin; latitudes from 30.60 to
			// 30.70 give 0.10 * 1E6 * 1.1 = 110000.
			int latDistance = (int)(Math.abs(footRange.maxLat - footRange.minLat)*1E6*1.1);
			int lonDistance = (int)(Math.abs(footRange.maxLot - footRange.minLot)*1E6*1.1);
	    	mapView.getController().zoomToSpanWithAnimation(latDistance, lonDistance, 2);
		}

	    // Centring is not guarded by mapLoaded, so the map is centred on the footprint even before
	    // it has finished loading.
	    mapView.getController().animateTo(terminalInfo.GetFootPrintRangeCenterGeoPoint(footRange));
		mapView.refresh();
		footPrintReplay.StartTimer();
    }
    
	/**
	 * Called before a footprint is drawn, because the overlays keep accumulating items otherwise;
	 * it also resets the replay drawings and the per-student items held by the app.
	 */
	protected void ClearMapLayItems()
	{
		mPosOverlay.removeAll();
		mItemOverlay.removeAll();
		graphicsOverlay.removeAll();
		replayOverlay.removeAll();
		textOverlay.removeAll();
		footPrintReplay.ClearMapLayItems();
   	 	EduYunClientApp.getInstance().ClearStudentOverLayItem();
    }
    
    /**
     * Draws a circle using the school's radius. If the school has no stored address, it starts a
     * reverse geocode with searchState 0, and the address later fills the marker snippet and the
     * school record. Existing items are not removed, so repeated calls add more drawings.
     */
    protected void ShowSchool(SchoolInfo_st info)
    {
    	graphicsOverlay.setData(mapItemFactory.DrawCircle(info.dbLat,info.dbLon,(int)info.dbRadius,0xff,0x33,0x00,0x4d));
	    if(info.location==null || info.location.length()<=0)
	    {
	    	searchState = 0;
	    	mapSearch.reverseGeocode(info.GetGeoPoint());
	    }
		// The marker is created after the geocode request and before any reply can be handled, so
		// onGetAddrResult finds schoolItem already set.
		schoolItem = new OverlayItem(info.GetGeoPoint(),info.name,info.location); 
    	schoolItem.setMarker(getResources().getDrawable(R.drawable.school));
    	mPosOverlay.addItem(schoolItem);
    }
    
    /**
     * Replaces any previous geofence object with a new one built from theInfo, passing in the
     * shared factory and overlays.
     */
    protected void ShowEnclosure(EnclosureInfo theInfo)
    {
		enclosureObj = new EnclosureObject(mapItemFactory,graphicsOverlay,mPosOverlay,theInfo);
    }
    
    /**
     * Silently does nothing while no geofence object exists.
     */
    protected void UpdatreEnclosurePos(EnclosureInfo theInfo)
    {
        if (enclosureObj!=null)
    	    enclosureObj.UpdateGeoPoint(mapItemFactory,graphicsOverlay,mPosOverlay,theInfo);
    }
    
    /**
     * Passes the fence to native code, with the radius converted by GetSelectRadiusMeter.
     */
    public void SaveEnclosureInfo(EnclosureInfo theInfo)
    {
    	JNISaveEnclosureSetting(theInfo.iFenceId, theInfo.name, theInfo.lat ,theInfo.lon, theInfo.ifAlarm,theInfo.GetSelectRadiusMeter());
  	}
    
    /**
     * Works on the IMEIs of one page of the current queue. Each entry with a known terminal and a
     * valid position widens a bounding box and gets its marker created once, restyled and moved to
     * the current point. The centre is the box midpoint when the page lists two or more IMEIs, or
     * the single terminal's point when it lists one. It returns false when the page is missing or
     * empty and true otherwise, even if every entry was skipped.
     */
    protected boolean UpdateGeoPoint(int pageIndex, boolean needFitSize, boolean needAnimateTo)
    {
    	TerminalInfoQueue infoQueue = EduYunClientApp.getInstance().GetCurSelectInfoQueue();
		
		// The box is seeded from the first valid position (setFlag), so these zeros never take
		// part in min/max unless no entry is valid.
		double maxLat = 0, minLat=0, maxLot = 0, minLot = 0;
    	TerminalInfo_st terminalInfo;
    	String termIMEI;
		Vector<String> arryPosOnePage = infoQueue.GetTerminalArrayInOnePage(pageIndex);
		if(arryPosOnePage==null)
		{
			return false;
		}
		
		int iPosSize = arryPosOnePage.size();
		if(iPosSize>0)
		{
			boolean setFlag = false;
			for(int i = 0;i<iPosSize;i++)
			{
				termIMEI = arryPosOnePage.elementAt(i);
				if(termIMEI!=null)
				{
			        terminalInfo = EduYunClientApp.getInstance().mapStudentInfos.get(termIMEI);
			        if(terminalInfo==null)
				        continue;
			        
				    if(!terminalInfo.currPosInfo.IsPosValidate())
				    {
	        			ShowToast("学生定位数据无效");
				    	continue;
				    }
				    
				    // Seeding from a real point instead of from zero keeps a box such as 30.6 to
				    // 30.7 from stretching down to 0.
				    if(setFlag == false)
				    {
				    	maxLat = minLat = terminalInfo.currPosInfo.lat;
				    	maxLot = minLot = terminalInfo.currPosInfo.lon;
				        setFlag = true;
				    }
				    else
				    {
						if(terminalInfo.currPosInfo.lat > maxLat)
							maxLat = terminalInfo.currPosInfo.lat;
						if(terminalInfo.currPosInfo.lat < minLat)
							minLat = terminalInfo.currPosInfo.lat;
						if(terminalInfo.currPosInfo.lon > maxLot)
							maxLot = terminalInfo.currPosInfo.lon;
						if(terminalInfo.currPosInfo.lon < minLot)
							minLot = terminalInfo.currPosInfo.lon;
					}
					
					// A new item is added to the overlay only once; after that only its point and
					// marker change, and updateItem pushes the change.
					boolean needAdd = false;
					if(terminalInfo.item==null)
					{
				        terminalInfo.item = new TerminalOverlayItem(terminalInfo.currPosInfo.GetGeoPoint(),"学生位置","",terminalInfo.currPosInfo.IMEI);
				        needAdd = true;
					}
			        
					if(terminalInfo.currPosInfo.IMEI.equals(EduYunClientApp.getInstance().curFocusIMEI))// 大圆点
						terminalInfo.item.setMarker(getResources().getDrawable(R.drawable.nav_turn_via_0));
					else 
						terminalInfo.item.setMarker(getResources().getDrawable(R.drawable.nav_turn_via_1));
			        
				    if(needAdd)
				    	mItemOverlay.addItem(terminalInfo.item);
				    
				    terminalInfo.item.setGeoPoint(terminalInfo.currPosInfo.GetGeoPoint());
				    mItemOverlay.updateItem(terminalInfo.item);
				}
			}
			
			// Microdegree fallback centre, as GeoPoint expects, used when neither branch below
			// replaces it.
			int defaultLat = 30663527;//默认设置地图中心位置
			int defaultLon = 104072217;
			
			// Counts page entries, including ones skipped above. With latitudes 30.60 and 30.66
			// the span is 0.06 * 1.1 = 0.066, and zoomToSpan receives 66000 microdegrees; a zero
			// span (all points equal) or an out-of-range span skips the zoom.
			if(iPosSize>=2)
			{
				double spanLat = Math.abs(maxLat - minLat)*1.1;
				double spanLon = Math.abs(maxLot - minLot)*1.1;
				defaultLat = (int)((maxLat+minLat)/2*1E6);
				defaultLon = (int)((maxLot+minLot)/2*1E6);

				if(mapLoaded&&needFitSize&&spanLat>0&&spanLat<180&&spanLon>0&&spanLon<360)
			    mapView.getController().zoomToSpan((int)(spanLat*1E6),(int)(spanLon*1E6));
			}
			else if(iPosSize==1)
			{
				termIMEI = arryPosOnePage.elementAt(0);
				terminalInfo = EduYunClientApp.getInstance().mapStudentInfos.get(termIMEI);
				if(terminalInfo!=null)
				{
				    defaultLat = (int)(terminalInfo.currPosInfo.lat*1E6);
				    defaultLon = (int)(terminalInfo.currPosInfo.lon*1E6);
				}
				else
					Log.v("xxt_edu", "找不到当前IMEI对应的学生信息");
				 
				 // A single student gets a fixed zoom level of 16 instead of a fitted span.
				 if(mapLoaded&&needFitSize)
					 mapView.getController().setZoom((float)(16));
			}
			
			if(mapLoaded&&needAnimateTo)
			{
			    mapView.getController().animateTo(new GeoPoint(defaultLat,defaultLon));
			}
			
			mapView.refresh();
			return true;
		}
		return false;
	}
    
	/**
	 * Wraps UpdateGeoPoint and ignores its return value.
	 */
	protected void ShowStudentGeoPoint(int pageIndex, int fromViewId, boolean needFitSize, boolean needAnimateTo)
	{
		UpdateGeoPoint(pageIndex,needFitSize,needAnimateTo);
	}
	
	/**
	 * Posts the text to toastHandler as message what=1; the handler belongs to the thread that
	 * built the screen, so this can be called from other threads.
	 */
	public void ShowToast(String msg)
	{
	    toastHandler.obtainMessage(1, -1, -1, msg).sendToTarget();
	}
	
	/**
	 * Created in onCreate on top of rootView and used by nearly every method to find, show and
	 * close the stacked sub-views.
	 */
	public MapViewManager mapViewManager;
	/**
	 * Handles broadcasts while the identity type is 1. comm 0 refreshes the location list if it is
	 * open (only when the arriving page is the current one) or opens it; 1 shows a footprint; 2
	 * stores attendance counts and relabels the buttons; 3 refreshes search results; 4 copies the
	 * school data, draws it and centres on it.
	 */
	public void onNewBundleForTeacher(Bundle bundle)
	{
        int commType = bundle.getInt("comm");
		if(commType == 0) // 学生位置数据已经就绪
		{
			int pageIndex = bundle.getInt("pageindex");
	        UtilViewInfo_st viewInfo = mapViewManager.FindFirstTopSubUtilViewInfo(MapViewManager.ID_LOCATION_INFO_LIST);
            if(viewInfo!=null && viewInfo.viewUtil!=null)
            {
            	// Data for pages other than the one shown is kept by the queue but not drawn now;
            	// it is used when onFling moves to that page.
            	if (pageIndex == EduYunClientApp.getInstance().currPageIndex) 
				{
            		UpdateLocationInfoListView();
            		Log.v("xxt_edu", "UpdateLocationInfoListView");
            		mapViewManager.CloseWaittingView();
				}
            }
            else
            {
            	mapViewManager.ShowLocationInfoListView(true,true);
            	Log.v("xxt_edu", "ShowLocationInfoListView");
            }
		}
		else if(commType==1)// 学生证轨迹数据已经就绪
		{
			String idIMEI = bundle.getString("imei");
			if(idIMEI.length()>0)
			{
				EduYunClientApp.getInstance().curFocusIMEI = idIMEI;
				ShowStudentFootPrint(idIMEI);
			}
			else
			{
				ShowToast("未能获取到智能终端信息！");
				mapViewManager.CloseWaittingView();
			}
		}
		else if(commType==2)// 考勤信息已经就绪
		{
			EduYunClientApp.getInstance().numException = bundle.getInt("exception");
			EduYunClientApp.getInstance().numInSchool = bundle.getInt("inschool");
			EduYunClientApp.getInstance().numOutSchool = bundle.getInt("outschool");
			String str;
			UtilViewInfo_st topViewInfo = mapViewManager.FindFirstTopSubUtilViewInfo(MapViewManager.ID_LOCATION_INFO_LIST);
			// The extra viewIdUtil check makes sure the view found really is the location list
			// before its buttons are looked up.
			if(topViewInfo!=null && topViewInfo.viewUtil!=null && topViewInfo.viewIdUtil == MapViewManager.ID_LOCATION_INFO_LIST)
			{
			    Button text = (Button)topViewInfo.viewUtil.findViewById(R.id.button_school_out);
                str = "校外"+Integer.toString(EduYunClientApp.getInstance().numOutSchool)+"人";
                text.setText(str);
			    text = (Button)topViewInfo.viewUtil.findViewById(R.id.button_school_in);
                str = "在校"+Integer.toString(EduYunClientApp.getInstance().numInSchool)+"人";
                text.setText(str);
			}
		}
		else if(commType==3) // 学生搜索结果
		{
		    UtilViewInfo_st topViewInfo = mapViewManager.GetTopSubUtilViewInfo();
            if(topViewInfo!=null && topViewInfo.viewIdUtil == MapViewManager.ID_SEARCH_LIST && topViewInfo.viewUtil!=null)
            {
            	UpdateSearchListView();
		    }
            mapViewManager.CloseWaittingView();
		}
		else if(commType==4) // 学校位置信息初始化数据
		{
			EduYunClientApp.getInstance().curSchoolInfo.DoCopy((SchoolInfo_st)bundle.getSerializable("schoolInfo"));
        	ShowSchool(EduYunClientApp.getInstance().curSchoolInfo);
        	mapView.getController().animateTo(EduYunClientApp.getInstance().curSchoolInfo.GetGeoPoint());
        	mapView.refresh();
		}
	}
	
	/**
	 * Handles broadcasts while the identity type is 2 or 4. For comm 0, a page with several IMEIs
	 * uses the location list, and a page with one goes straight to that student's panel. The first
	 * IMEI becomes the focus when none is set, and markers plus the panel are refreshed unless a
	 * time, fence or list view is on top. comm 1 shows a footprint; comm 4 stores and draws the
	 * school without centring on it.
	 */
	public void onNewBundleForParent(Bundle bundle)
	{
	    int commType = bundle.getInt("comm");
		if(commType == 0) // 学生位置数据已经就绪
		{
			int pageIndex =bundle.getInt("pageindex");
        	Vector<String> posVector = EduYunClientApp.getInstance().GetCurSelectInfoQueue().GetTerminalArrayInOnePage(pageIndex);
        	if(posVector!=null && posVector.size()>0)
        	{
        		if(posVector.size()>1) //显示位置信息列表
        		{
        			UtilViewInfo_st viewInfo = mapViewManager.FindFirstTopSubUtilViewInfo(MapViewManager.ID_LOCATION_INFO_LIST);
        			if(viewInfo!=null && viewInfo.viewUtil!=null)
        			{
        				// The list contents are made visible and refreshed only for the page being
        				// viewed; data for other pages waits for a swipe.
        				if(pageIndex == EduYunClientApp.getInstance().currPageIndex) 
        				{
        					UtilViewInfo_st topViewInfo = mapViewManager.GetTopSubUtilViewInfo();
        					if(topViewInfo!=null&&topViewInfo.viewIdUtil==MapViewManager.ID_LOCATION_INFO_LIST)
        					{
        						LinearLayout content = (LinearLayout)viewInfo.viewUtil.findViewById(R.id.location_list_content);
        						content.setVisibility(View.VISIBLE);
        					}
        					
                    		UpdateLocationInfoListView();
                    		Log.v("xxt_edu", "UpdateLocationInfoListView");
                    		mapViewManager.CloseWaittingView();
        				}
            		}
					else
					{
						mapViewManager.ShowLocationInfoListView(false,true);
						Log.v("xxt_edu", "ShowLocationInfoListView");
					}
        		}
        		else // 只有一个学生
        		{
        			mapViewManager.ShowLocationInfoListView(false,false);
        			mapViewManager.ShowStudentInfoPanel(posVector.elementAt(0));
        		}
        		
        		// An empty focus means no student was picked yet, so the first on the page becomes
        		// the default.
        		if(EduYunClientApp.getInstance().curFocusIMEI.length()==0)
				{
					EduYunClientApp.getInstance().curFocusIMEI = posVector.elementAt(0);
				}
        		
        		UtilViewInfo_st topViewInfo = mapViewManager.GetTopSubUtilViewInfo();
        	    if(topViewInfo!=null&&topViewInfo.viewIdUtil!=MapViewManager.ID_SELECT_TIME &&topViewInfo.viewIdUtil!=MapViewManager.ID_TIME_PICKER// 其他界面需要实时更新位置
        	    		&&topViewInfo.viewIdUtil!=MapViewManager.ID_ENCLOSURE_SETTING&&topViewInfo.viewIdUtil!=MapViewManager.ID_RADIUS_SELECT_LIST&&topViewInfo.viewIdUtil!=MapViewManager.ID_LOCATION_INFO_LIST)
        	    {
			    	// Markers move only when no footprint replay is running, so live positions do
			    	// not disturb a replay on the same map.
			    	if(footPrintReplay.GetFootPrintReplayingStatus() == FootPrintReplay.FOOT_PLAYING_CANCLED)
    					UpdateGeoPoint(pageIndex,false,true);
    				
			    	mapViewManager.ShowStudentInfoPanel(EduYunClientApp.getInstance().curFocusIMEI);
        	    }
        	}
        	else
        	{
        		ShowToast("未能获取到终端的位置信息！");
        	}
		}
		else if(commType == 1) // 终端轨迹
		{
			String idIMEI = bundle.getString("imei");
			if(idIMEI.length()>0)
			{
				EduYunClientApp.getInstance().curFocusIMEI = idIMEI;
				ShowStudentFootPrint(EduYunClientApp.getInstance().curFocusIMEI);
			}
			else
			{
				ShowToast("未能获取到智能终端信息！");
				mapViewManager.CloseWaittingView();
			}
		}
		else if(commType==4) // 学校位置信息初始化数据
		{
			EduYunClientApp.getInstance().curSchoolInfo.DoCopy((SchoolInfo_st)bundle.getSerializable("schoolInfo"));
        	ShowSchool(EduYunClientApp.getInstance().curSchoolInfo);
		}
	}

	/**
	 * Handles broadcasts while the identity type is 64. comm 0 sets a default focus, moves markers
	 * when no replay is running, and either opens the student panel or updates the one already
	 * open. comm 1 shows a footprint, and an empty IMEI is ignored without a toast.
	 */
	public void onNewBundleForRegIMEI(Bundle bundle)
	{
		Log.v("xxt_edu", "onNewBundleForRegIMEI:");
	    int commType = bundle.getInt("comm");
		if(commType == 0) // 学生位置数据已经就绪
		{
			int pageIndex =bundle.getInt("pageindex");
        	Vector<String> posVector = EduYunClientApp.getInstance().GetCurSelectInfoQueue().GetTerminalArrayInOnePage(pageIndex);
        	if(posVector!=null && posVector.size()>0)
        	{
        		if(EduYunClientApp.getInstance().curFocusIMEI.length()==0)
				{
					EduYunClientApp.getInstance().curFocusIMEI = posVector.elementAt(0);
				}
				
		    	if(footPrintReplay.GetFootPrintReplayingStatus() == FootPrintReplay.FOOT_PLAYING_CANCLED)
		    		UpdateGeoPoint(pageIndex,false,true);
				
		    	UtilViewInfo_st topViewInfo = mapViewManager.FindFirstTopSubUtilViewInfo(MapViewManager.ID_STUDENT_INFO_PANEL);
		    	if(topViewInfo==null || topViewInfo.viewUtil==null)
		    	{
		    		mapViewManager.ShowStudentInfoPanel(EduYunClientApp.getInstance().curFocusIMEI);
		    	}
		    	else
		    	{
			        mapViewManager.UpdateStudentInfoPanel(EduYunClientApp.getInstance().curFocusIMEI);
		    	}
		    	
		    	mapView.refresh();
        	}
		}
		else if(commType==1) // 学生轨迹提醒
		{
			String idIMEI = bundle.getString("imei");
			if(idIMEI.length()>0)
			{
				EduYunClientApp.getInstance().curFocusIMEI = idIMEI;
				ShowStudentFootPrint(EduYunClientApp.getInstance().curFocusIMEI);
			}
		}
	}
	
	/**
	 * Only message code 1 is handled; it shows a short toast centred on the screen.
	 */
	private final Handler toastHandler = new Handler() {   
		
		 public void handleMessage(Message msg) { 	 
             switch (msg.what) { 	 
			 case 1:   
				 Toast toast = Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
				 //设置toast在屏幕中的位置     
				 toast.setGravity(Gravity.CENTER, 0, 0 );
				     
				 toast.show();
			     break;   
            }     
		 }  
	 }; 
	 
	 /**
	  * onCreate calls this with its launch intent; apart from super it does nothing with it.
	  */
	 @Override  
	 protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
	 } 
	
	/**
	 * Runs for each "com.eduyun.dynamic" broadcast. It first updates the app's identity state,
	 * then handles geofence commands 5 and 6, then passes the same bundle to the handler for the
	 * current identity type. The identity handlers act on no comm value above 4, so commands 5 and
	 * 6 do nothing further there.
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        	Log.e("MainActivity", "接收自定义动态注册广播消息");
            if (intent.getAction().equals("com.eduyun.dynamic")) {
                Bundle bundle = intent.getExtras();
                
                int idType = bundle.getInt("identype");
                // A change of identity type clears the old identity's data before the new type is
                // stored.
                if(idType!=EduYunClientApp.getInstance().curIdType)
                {
                	EduYunClientApp.getInstance().ClearIdentityData();
                }
                EduYunClientApp.getInstance().curIdType = idType;
                int iNum = bundle.getInt("identityNum");
                // getInt returns 0 for a missing key, so a bundle without a count keeps the
                // previous value.
                if(0!=iNum)
                {
                	EduYunClientApp.getInstance().iIdentityNum = iNum;
                }
                
                if(bundle.containsKey("comm"))
                {
                	int comm = bundle.getInt("comm");
                	
                	if(comm == 6)//关闭电子围栏设置
               	    {
                		// Goes through the static instance, which is this screen while it is
                		// alive.
                		instance.CloseEnclosureConfig();
               	    }
                	else if(comm == 5)//电子围栏信息设置
               	    {
                  		// Copies the fence fields from the bundle; the radius goes through
                  		// SetRadius, which SaveEnclosureInfo later reads back with
                  		// GetSelectRadiusMeter.
                  		EnclosureInfo enclosureInfo = new EnclosureInfo();
                  		enclosureInfo.iFenceId = bundle.getInt("fenceid");
                  		enclosureInfo.name = bundle.getString("name");
                  		enclosureInfo.lon = bundle.getDouble("lon");
                  		enclosureInfo.lat = bundle.getDouble("lat");
                  		enclosureInfo.ifAlarm = bundle.getBoolean("ifalarm");
                  		enclosureInfo.SetRadius(bundle.getInt("radius"));
                  		enclosureInfo.studentId = bundle.getLong("studentid");
                  		enclosureInfo.imeiId = bundle.getString("imei");
                   		
					    String log = "id:"+Integer.toString(enclosureInfo.iFenceId)+"name:"+enclosureInfo.name+"lon:"+Double.toString(enclosureInfo.lon)+
			    		            "lat:"+Double.toString(enclosureInfo.lat)+"alarm:"+Boolean.toString(enclosureInfo.ifAlarm)+"radius:"+
			    		            Integer.toString(bundle.getInt("radius"));
					    Log.v("xxt_edu", "--:"+log);
					    
               			mapViewManager.ShowEnclosureSettingView(enclosureInfo);
               			 
               			// The school is drawn before the fence so the fence can be seen next to
               			// it.
               			ShowSchool(EduYunClientApp.getInstance().curSchoolInfo);
               			// A negative id means a new fence, centred on the school; an existing
               			// fence is centred on its own point. Degrees are multiplied by 1e6 because
               			// GeoPoint takes microdegrees.
               			if(enclosureInfo.iFenceId<0) // 新建电子围栏，以学校为中心
               			{
    		                int lat = (int)(EduYunClientApp.getInstance().curSchoolInfo.dbLat*1e6);
    		                int lon = (int)(EduYunClientApp.getInstance().curSchoolInfo.dbLon*1e6);
    		                GeoPoint pos = new GeoPoint(lat,lon);
    		                mapView.getController().animateTo(pos);
               			}
               			else if(enclosureInfo.iFenceId>=0) //修改并以当前电子围栏为中心
               			{
    		                int lat = (int)(enclosureInfo.lat*1e6);
    		                int lon = (int)(enclosureInfo.lon*1e6);
    		                GeoPoint pos = new GeoPoint(lat,lon);
    		                mapView.getController().animateTo(pos);
               			}
               			
               			ShowEnclosure(enclosureInfo);
               			mapView.refresh();
               	    }
                }
                
                // Type 1 goes to the teacher handler, 2 or 4 to the parent handler and 64 to the
                // RegIMEI handler; any other type gets no handling.
                if(EduYunClientApp.getInstance().curIdType == 1)
                {
                	Log.v("xxt_edu", "onNewBundleForTeacher");
                	onNewBundleForTeacher(bundle);
                }
                else if(EduYunClientApp.getInstance().curIdType == 2 ||
                		EduYunClientApp.getInstance().curIdType == 4)
                {
                	Log.v("xxt_edu", "onNewBundleForParent");
                	onNewBundleForParent(bundle);
                }
                else if(EduYunClientApp.getInstance().curIdType == 64)
                {
                	Log.v("xxt_edu", "onNewBundleForRegIMEI");
                	onNewBundleForRegIMEI(bundle);
                }
                
                //发送广播消息
            	if(EduYunClientApp.getInstance().intentBuf.size()>0)
                {
                	// Only one buffered intent is sent per broadcast received; since each sent
                	// intent is handled here in turn, the buffer drains one by one. onStart sends
                	// the first one.
                	Intent theIntent = EduYunClientApp.getInstance().intentBuf.get(0);
                    sendBroadcast(theIntent);
                    EduYunClientApp.getInstance().intentBuf.remove(0);
                }
            }
        }
    };
	/**
	 * With identity type 64, exiting takes two presses within 2000 ms: a press at time t shows the
	 * hint, a second at t+1500 closes the screen and calls JNIExit, and one at t+2500 shows the
	 * hint again. Other types close at once and call JNICloseScene.
	 */
	@Override  
	public void onBackPressed() {
		if(EduYunClientApp.getInstance().curIdType == 64)
		{
			if((System.currentTimeMillis() - lExitTime) > 2000){//System.currentTimeMillis()无论何时调用，肯定大于2000
	            Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();              
	            lExitTime = System.currentTimeMillis();   
	        }
			else{
				super.onBackPressed();
				JNIExit();
	        }
		}
		else
		{
		    super.onBackPressed();
		    JNICloseScene();
		}
    }  

	/**
	 * Order matters here: the window feature is requested before setContentView, the map engine is
	 * set up before the map view and search use app.mBMapManager, and the receiver is registered
	 * last, after mapViewManager exists, because its handlers use that manager.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		// Android requires requestWindowFeature to be called before setContentView, which happens
		// further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		EduYunClientApp app = EduYunClientApp.getInstance();
		app.initEngineManager();
        
        detector = new GestureDetector(this, this);
        leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
        leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
        rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.right_out);
		
		if (mapView == null)
		{
		    mapView = new EduYunMapView(this);
		    mapView.setEnabled(true);
		    mapView.getController().enableClick(true);
		    
            // Only the POI click and map-load callbacks do anything; the others are left empty.
            MKMapViewListener mapListener = new MKMapViewListener() { // 注册监听函数
            	@Override
        		 public void onMapMoveFinish() {
        			// 地图完成拖动
        		 }
        			 
				@Override
				public void onClickMapPoi(MapPoi mapPoiInfo) {
					if(mapPoiInfo != null) {
						String title = mapPoiInfo.strText;
						Toast.makeText(getBaseContext(),title,Toast.LENGTH_SHORT).show();
						mapView.getController().animateTo(mapPoiInfo.geoPt);
					}
				}
				
    			@Override
        		 public void onGetCurrentMap(Bitmap b) {
    				// 当调用过 mMapView.getCurrentMap()后，此处会获取截图
        		}
        		 
        		@Override
        		public void onMapAnimationFinish() {
        			// 动画完成
        		}
        		 
        		@Override
        		 public void onMapLoadFinish() {
        			 Toast.makeText(getBaseContext(), "地图加载完成", Toast.LENGTH_SHORT).show();
        			 mapLoaded = true;
        			 if(EduYunClientApp.getInstance().curFocusIMEI.length()!=0 && (2==EduYunClientApp.getInstance().curIdType
        					 ||4==EduYunClientApp.getInstance().curIdType
        					 ||1==EduYunClientApp.getInstance().curIdType
        					 ||64==EduYunClientApp.getInstance().curIdType))
        			 {
	        			 int defaultLat = 30663527;//默认设置地图中心位置
	        			 int defaultLon = 104072217;
        				 TerminalInfo_st terminalInfo = EduYunClientApp.getInstance().mapStudentInfos.get(EduYunClientApp.getInstance().curFocusIMEI);
        				 if(terminalInfo!=null)
        				 {
     				        defaultLat = (int)(terminalInfo.currPosInfo.lat*1E6);
     				        defaultLon = (int)(terminalInfo.currPosInfo.lon*1E6);
        				 }
	        			 mapView.getController().animateTo(new GeoPoint(defaultLat,defaultLon));
	        			 mapView.refresh();
        			 }
        		 }
        	 };
        	 mapView.regMapViewListener(EduYunClientApp.getInstance().mBMapManager, mapListener);
        	 
        	 // Clicks matter only while the geofence form is on the stack. Each click starts a
        	 // reverse geocode whose address becomes the fence name, and records the point in
        	 // degrees. It then creates a default fence there (id -1, alarm on, radius 500) or
        	 // moves the existing one and updates the form's coordinate fields.
        	 MKMapTouchListener mapViewListener = new MKMapTouchListener(){

				@Override
				public void onMapClick(GeoPoint geoPt) {
					final UtilViewInfo_st viewInfo = mapViewManager.FindFirstTopSubUtilViewInfo(MapViewManager.ID_ENCLOSURE_SETTING);
                    if(viewInfo!= null)
                    {
                    	Log.v("xxt_edu", "onMapClick");
                    	searchState = 1;
                        mapSearch.reverseGeocode(geoPt);
                        // GeoPoint stores microdegrees; dividing by 1e6 turns 30500000 into 30.5
                        // degrees.
                        clickMapLon = geoPt.getLongitudeE6()*1.0/1e6;
                        clickMapLat = geoPt.getLatitudeE6()*1.0/1e6;
                        
                    	if(enclosureObj ==null)
                    	{
                    		EnclosureInfo theInfo = new EnclosureInfo();
                    		theInfo.iFenceId = -1;
                    		theInfo.name = "";
                    		theInfo.lon = geoPt.getLongitudeE6()*1.0/(1e6);
                            theInfo.lat = geoPt.getLatitudeE6()*1.0/(1e6);
                    		theInfo.ifAlarm = true;
                    		theInfo.SetRadius(500);
                    		enclosureObj = new EnclosureObject(mapItemFactory,graphicsOverlay,mPosOverlay,theInfo);
                    		mapViewManager.UpdateEnclosureSettingView(theInfo);
                    	}
                    	else
                        {
                    	    enclosureObj.MoveTo(mapItemFactory,graphicsOverlay,mPosOverlay,geoPt);
                            TextView text = (TextView)viewInfo.viewUtil.findViewById(R.id.enclosure_setting_lontitude);
                            text.setText(Double.toString(geoPt.getLongitudeE6()*1.0/(1e6)));
                            text = (TextView)viewInfo.viewUtil.findViewById(R.id.enclosure_setting_lattitude);
                            text.setText(Double.toString(geoPt.getLatitudeE6()*1.0/(1e6)));
                        }

                    	mapView.refresh();
                    }
				}

				@Override
				public void onMapDoubleClick(GeoPoint arg0) {
					
				}

				@Override
				public void onMapLongClick(GeoPoint geoPoint) {
					
				}
        	 };
        	 mapView.regMapTouchListner(mapViewListener);
        	 
    		 // These starting zoom and centre values apply until data or onMapLoadFinish moves the
    		 // map.
    		 mapView.getController().setZoom(16);
    		 int defaultLat = 30663527;//默认设置地图中心位置
    		 int defaultLon = 104072217;
    		 mapView.getController().setCenter(new GeoPoint(defaultLat,defaultLon));
		}
		// Each overlay is built and attached only once; the null checks keep a repeated onCreate
		// on the same object from adding duplicates.
		if(graphicsOverlay==null)
		{
			graphicsOverlay = new GraphicsOverlay(mapView);
        	mapView.getOverlays().add(graphicsOverlay);
		}
		if(replayOverlay==null)
		{
			replayOverlay = new GraphicsOverlay(mapView);
        	mapView.getOverlays().add(replayOverlay);
		}
		
        if (mPosOverlay == null)
        {
        	mPosOverlay = new PosInfoOverlay(null,mapView);
        	mPosOverlay.SetOwner(this);
        	mapView.getOverlays().add(mPosOverlay);
        }

        if (mItemOverlay == null)
        {
        	EduYunClientApp.getInstance().ClearStudentOverLayItem();
        	mItemOverlay = new PosItemizedOverlay(null,mapView);
        	mItemOverlay.SetOwner(this);
        	mapView.getOverlays().add(mItemOverlay);
        }

		if(textOverlay==null)
		{
			textOverlay = new TextOverlay(mapView);
        	mapView.getOverlays().add(textOverlay);
		}

		// A vertical layout fills the screen with the map view, and rootView wraps it so
		// MapViewManager can place sub-views over the map.
		if(mapLayout==null)
		{
		    mapLayout = new LinearLayout(this);
		    mapLayout.setOrientation(LinearLayout.VERTICAL);
		    
		    final ViewGroup.LayoutParams linearParames = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    mapLayout.setLayoutParams(linearParames);
		    
			mapLayout.addView(mapView);
		}
		
		if(rootView==null)
		{
		    rootView = new RelativeLayout(this);
		    
		    final ViewGroup.LayoutParams relativeParames = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    rootView.setLayoutParams(relativeParames);
		    
			rootView.addView(mapLayout);
		}
		this.setContentView(rootView);
		
		Intent intent = getIntent();
		onNewIntent(intent);
		
		if(footPrintReplay==null)
		{
			footPrintReplay = new FootPrintReplay(this);
		}
		if(mapItemFactory==null)
		{
			mapItemFactory = new MapItemFactory();
		}

        // Search is initialised with mSearchlistener, which receives every geocode and route
        // result handled below.
        if(mapSearch==null)
        {
			mapSearch = new MKSearch();
			mapSearch.init(app.mBMapManager, mSearchlistener);
        }
        
       // Built after rootView exists because it adds its views to it; the title view is shown
       // right away for the current identity.
       mapViewManager = new MapViewManager(this,rootView);
       mapViewManager.ShowMainTitleView(EduYunClientApp.getInstance().curIdType,EduYunClientApp.getInstance().iIdentityNum);
       
       IntentFilter filterDynamic = new IntentFilter();
       filterDynamic.addAction("com.eduyun.dynamic");
       // The export flag exists from API 33 (TIRAMISU); RECEIVER_NOT_EXPORTED limits delivery to
       // broadcasts from this app.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
           registerReceiver(dynamicReceiver, filterDynamic, Context.RECEIVER_NOT_EXPORTED);
       } else {
           registerReceiver(dynamicReceiver, filterDynamic);
       }
       
       Log.v("xxt_edu", "onCreate:"+Integer.toString(EduYunClientApp.getInstance().curIdType));
	}
	
    /**
     * Only the address and the driving and walking route callbacks do any work; the rest exist to
     * satisfy the listener interface.
     */
    MKSearchListener mSearchlistener=new MKSearchListener() {  
    	@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}
        
		@Override  
	    public void onGetAddrResult(MKAddrInfo result, int iError) {  
			if(result != null)
			{
			    searchResultAddr = result.strAddr;
			    if(searchState == 0)
			    {
				    EduYunClientApp.getInstance().curSchoolInfo.location = searchResultAddr;
				    schoolItem.setSnippet(searchResultAddr);
			    }
			    else if(searchState == 1)
			    {
                	UtilViewInfo_st viewInfo = BaiduMapActivity.instance.mapViewManager.FindFirstTopSubUtilViewInfo(MapViewManager.ID_ENCLOSURE_SETTING);
                	if(viewInfo!=null && viewInfo.viewUtil!=null)
                	{
			            TextView settingName = (TextView)viewInfo.viewUtil.findViewById(R.id.enclosure_setting_name);
			            settingName.setText(searchResultAddr);
                	}
			        Log.v("xxt_edu", "onGetAddrResult:"+searchResultAddr);
			    }
			}
	    }

		@Override
	    public void onGetPoiResult(MKPoiResult result, int type, int iError) {  
	    }  

	    // Acts only when footPrintReplay.curRoutePos is 0. Error code 4 sets status 2 without a
	    // toast; any other error or a null result sets 2 and shows a toast. On success the first
	    // route of the first plan is used: if it is at least twice referDistance long, status
	    // becomes 0 and the arrays are left as they were; otherwise all its points are copied into
	    // arrRouteLat/arrRouteLon in degrees and status becomes 0.
	    @Override  
	    public void onGetDrivingRouteResult(MKDrivingRouteResult res,int error) {  
	    	//获取驾车路线详情结果  
	        if(footPrintReplay.curRoutePos == 0) // 只在起始点定位成功后使用
	        {
	        	if (error == 4) {  
	            	footPrintReplay.mapRouteStatus = 2;
	            }
	            else if (error != 0 || res == null) {  
	            	footPrintReplay.mapRouteStatus = 2;
	            	Toast.makeText(BaiduMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
	                return;  
	            }
	            else
	            {
	                MKRoute rout = res.getPlan(0).getRoute(0);  
	                
	                if(rout.getDistance() >= 2*referDistance)
	                {
	                	footPrintReplay.mapRouteStatus = 0;
	                	return;
	                }
	                
	                // Two passes: the first counts points across all segments to size the arrays,
	                // the second fills them in order; segments of 3 and 4 points give arrays of 7.
	                ArrayList<ArrayList<GeoPoint>> arryPoint = rout.getArrayPoints();
	        	    int counter = 0;
	        	    for(int i = 0;i<arryPoint.size();i++)
	        	    {
	        	    	ArrayList<GeoPoint> arryList = arryPoint.get(i);
	        	    	counter = counter + arryList.size();
	        	    }

	        	    footPrintReplay.arrRouteLat = new double[counter];
	        	    footPrintReplay.arrRouteLon = new double[counter];
	        	    counter = 0;
	        	    for(int i = 0;i<arryPoint.size();i++)
	        	    {
	        	    	ArrayList<GeoPoint> arryList = arryPoint.get(i);
	        	    	for(int j = 0; j<arryList.size();j++)
	        	    	{
	        	    		GeoPoint pt = arryList.get(j);
	        	    		// Microdegrees become degrees, so 30500000 becomes 30.5.
	        	    		footPrintReplay.arrRouteLat[counter] = pt.getLatitudeE6()*1.0/1000000;
	        	    		footPrintReplay.arrRouteLon[counter] = pt.getLongitudeE6()*1.0/1000000;
	        	    		counter++;
	        	    	}
	        	    }
	        	    
                    footPrintReplay.mapRouteStatus = 0; 
	            }
	        }
	    }
	    
	    @Override  
	    public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {  
	    	//获取公交换乘路径结果  
	    }  
	  
	    // Same handling as the driving callback, applied to walking routes.
	    @Override  
	    public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {  
	         //获取步行路线路结果  
	        if(footPrintReplay.curRoutePos == 0) // 只在起始点定位成功后使用
	        {
	        	if (error == 4) {  
	            	footPrintReplay.mapRouteStatus = 2;
	            }
	            else if (error != 0 || res == null) {  
	            	footPrintReplay.mapRouteStatus = 2;
	            	Toast.makeText(BaiduMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
	                return;  
	            }
	            else
	            {
	                MKRoute rout = res.getPlan(0).getRoute(0);  
	                
	                if(rout.getDistance() >= 2*referDistance)
	                {
	                	footPrintReplay.mapRouteStatus = 0;
	                	return;
	                }
	                
	                ArrayList<ArrayList<GeoPoint>> arryPoint = rout.getArrayPoints();
	        	    int counter = 0;
	        	    for(int i = 0;i<arryPoint.size();i++)
	        	    {
	        	    	ArrayList<GeoPoint> arryList = arryPoint.get(i);
	        	    	counter = counter + arryList.size();
	        	    }

	        	    footPrintReplay.arrRouteLat = new double[counter];
	        	    footPrintReplay.arrRouteLon = new double[counter];
	        	    counter = 0;
	        	    for(int i = 0;i<arryPoint.size();i++)
	        	    {
	        	    	ArrayList<GeoPoint> arryList = arryPoint.get(i);
	        	    	for(int j = 0; j<arryList.size();j++)
	        	    	{
	        	    		GeoPoint pt = arryList.get(j);
	        	    		footPrintReplay.arrRouteLat[counter] = pt.getLatitudeE6()*1.0/1000000;
	        	    		footPrintReplay.arrRouteLon[counter] = pt.getLongitudeE6()*1.0/1000000;
	        	    		counter++;
	        	    	}
	        	    }
	        	    
                    footPrintReplay.mapRouteStatus = 0; 
	            }
	        }
	    }									

	    // Not used by this screen; left empty.
	    public void onGetBusDetailResult(MKBusLineResult result, int iError) {  
	         //获取公交车详情  
	    }

	    public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {  
	    	
	    }
	        
	    public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {  
	        //在此处理短串请求返回结果.  
	    }

	};  
	
	/**
	 * Releases the map view and search before super; the receiver is unregistered afterwards, and
	 * instance is cleared only if it still refers to this object.
	 */
	@Override
	protected void onDestroy()
	{
		Log.v("xxt_edu", "onDestroy");
		
		if (mapView != null)
		{
			mapView.destroy();
			mapView = null;
		}
		
		if (mapSearch!= null)
		{
			mapSearch.destory();
			mapSearch = null;
		}
		
		super.onDestroy();
		unregisterReceiver(dynamicReceiver);
		if(instance == this)
			instance = null;
	}
	
	/**
	 * Marks the screen active and sends the first buffered intent; the broadcast receiver sends
	 * the rest one by one as each broadcast arrives.
	 */
	@Override
	public void onStart() {
		Log.v("xxt_edu", "onStart");
		
		super.onStart();
		active = true;
		
		if(EduYunClientApp.getInstance().intentBuf.size()>0)
        {
        	Intent intent = EduYunClientApp.getInstance().intentBuf.get(0);
            sendBroadcast(intent);
            EduYunClientApp.getInstance().intentBuf.remove(0);
        }
	}
	
	
    @Override
    public void onStop() {
    	Log.v("xxt_edu", "onStop");
        super.onStop();
        // From here IsActivity reports false until the next onStart.
        active = false;
    }
    
    @Override
	protected void onPause()
	{
    	super.onPause();
    	Log.v("xxt_edu", "onPause");
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.v("xxt_edu", "onResume");
	}
	
	/**
	 * Closes the waiting view and every sub-view, then finishes the screen. finish does not
	 * destroy it at once, so curEnclosureInfo is still readable when the native call asks for the
	 * settings of that fence's IMEI and student with device 0.
	 */
	public void CloseEnclosureConfig()
	{
		Log.v("xxt_edu", "CloseEnclosureConfig");
        mapViewManager.FindFirstTopSubUtilViewInfo(MapViewManager.ID_ENCLOSURE_SETTING);
    	mapViewManager.CloseWaittingView();
    	mapViewManager.PopTopAllUtilView();
    	finish();
    	
    	JNIViewSetting(mapViewManager.curEnclosureInfo.imeiId,mapViewManager.curEnclosureInfo.studentId,0);
	}

	/**
	 * A finger moving left more than 120 px goes to the next page, and moving right more than 120
	 * px goes to the previous one; from x 500 to 350 the difference is 150 (next), to 420 it is 80
	 * (neither, returns false). Both directions return true once past 120 px, even when the
	 * location list is not on top.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		if(e1==null || e2==null)
			return false;
		
		TerminalInfoQueue terminalInfoQueue = EduYunClientApp.getInstance().GetCurSelectInfoQueue();
		int reqType = 1;
    	if((e1.getX() - e2.getX()) > 120)
    	{
    		UtilViewInfo_st viewInfo = mapViewManager.GetTopSubUtilViewInfo();
    		if(viewInfo!=null && viewInfo.viewIdUtil==MapViewManager.ID_LOCATION_INFO_LIST && viewInfo.viewUtil!=null)
    		{
    	    	// The index moves forward only if the queue already holds the next page.
    	    	if(terminalInfoQueue.IfThePageExisted(EduYunClientApp.getInstance().currPageIndex+1))
    	    	{
    	    		EduYunClientApp.getInstance().currPageIndex++;
    	    		
    	    		ViewFlipper viewFlipper = (ViewFlipper)viewInfo.viewUtil.findViewById(R.id.viewFlipper);
    	    		// The flipper holds two lists and alternates between them; filling the hidden
    	    		// one before showNext lets the animation slide from the old page to the new
    	    		// one.
    	    		ExpandableListView expandView = (ExpandableListView)viewFlipper.getCurrentView();
    	    		if(expandView.getId() == R.id.expandableListView1)
    	    		{
    	   	    		expandView = (ExpandableListView)viewInfo.viewUtil.findViewById(R.id.expandableListView2);
    	    		    SetPageDataToExpandableListView(EduYunClientApp.getInstance().currPageIndex,expandView);
    	    		}
    	    		else
    	    		{
    	   	    		expandView = (ExpandableListView)viewInfo.viewUtil.findViewById(R.id.expandableListView1);
    	    		    SetPageDataToExpandableListView(EduYunClientApp.getInstance().currPageIndex,expandView);
    	    		}
    	    		
    	    		viewFlipper.setInAnimation(leftInAnimation);
    	    		viewFlipper.setOutAnimation(leftOutAnimation);
    	    		viewFlipper.showNext();
    	    	}

				if(EduYunClientApp.getInstance().inSchoolStudentList == true)
					 reqType = 0;
				 else
		    		 reqType = 1;
				// The two pages after the current one are requested on every left swipe over the
				// list, even when the page did not change, so data is ready before the user
				// reaches it.
				JNIGetStudentPosDetail(EduYunClientApp.getInstance().currPageIndex+1,reqType);
				JNIGetStudentPosDetail(EduYunClientApp.getInstance().currPageIndex+2,reqType);
    		}
			return true;
    	}
    	else if((e1.getX() - e2.getX()) < -120)
    	{ 
    		UtilViewInfo_st viewInfo = mapViewManager.GetTopSubUtilViewInfo();
    		if(viewInfo!=null && viewInfo.viewIdUtil==MapViewManager.ID_LOCATION_INFO_LIST && viewInfo.viewUtil!=null)
    		{
    			// Page 1 is the first page, so moving back stops there, as it does when the
    			// previous page is missing.
    			if(EduYunClientApp.getInstance().currPageIndex<=1)// 如果已经处于第一页，则不用处理
			            return true;
	
    			if(!terminalInfoQueue.IfThePageExisted(EduYunClientApp.getInstance().currPageIndex-1))
    		            return true;
    			
    			EduYunClientApp.getInstance().currPageIndex--;

	    		ViewFlipper viewFlipper = (ViewFlipper)viewInfo.viewUtil.findViewById(R.id.viewFlipper);
	    		ExpandableListView expandView = (ExpandableListView)viewFlipper.getCurrentView();
	    		if(expandView.getId() == R.id.expandableListView1)
	    		{
	   	    		expandView = (ExpandableListView)viewInfo.viewUtil.findViewById(R.id.expandableListView2);
	    		    SetPageDataToExpandableListView(EduYunClientApp.getInstance().currPageIndex,expandView);
	    		}
	    		else
	    		{
	   	    		expandView = (ExpandableListView)viewInfo.viewUtil.findViewById(R.id.expandableListView1);
	    		    SetPageDataToExpandableListView(EduYunClientApp.getInstance().currPageIndex,expandView);
	    		}			     
	    		
	    		viewFlipper.setInAnimation(rightInAnimation);
	    		viewFlipper.setOutAnimation(rightOutAnimation);
	    		viewFlipper.showPrevious();
    		}
			return true;
    	}
    	
		return false;
	}

	/**
	 * Both screen touches and touches passed on from the list go to the same detector, so onFling
	 * runs for either.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return detector.onTouchEvent(event);  
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return detector.onTouchEvent(event);
	}
	
	/**
	 * The remaining gesture callbacks return false, so those touches are not consumed here and
	 * views such as the list keep their own tap and scroll handling.
	 */
	@Override
	public boolean onDown(MotionEvent arg0)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0)
	{
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3)
	{
	    return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0)
	{
	    return false;
	}
}
