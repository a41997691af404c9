/*
 * Manages a stack of overlay panels inflated into the map activity's root layout: a time-range
 * form and time picker, the student info panel, a search list, a location list with 校外/在校 tabs, a
 * radius list, fence settings, a main title and a waiting view. ShowSubUtilView either brings an
 * already open panel to the top or inflates a new one, and can hide and disable the panel beneath
 * it. Each Show method then wires buttons whose handlers call back into the owning activity, its
 * JNI-prefixed methods and fields of the application singleton. PopupTopUtilView and the other pop
 * methods remove panels while keeping the layout's child order and the internal list in step. The
 * waiting view arms one shared 30 second timer, which CloseWaittingView cancels and replaces, and
 * curEnclosureInfo and timeSelect carry state between panels that open each other.
 */
package garneRio.EduYunClient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Holds no panels until a Show method runs. Every method touches views, and views must be changed
 * on the UI thread, which is why the timeout task hands its work to runOnUiThread before closing
 * the waiting view.
 */
public class MapViewManager {

	/**
	 * Panel IDs are the keys of currViewVector. ShowSubUtilView has a layout for 1 through 9 and
	 * returns null for any other value, ID_SUB_VIEW_NONE (0) included.
	 */
	public static final int ID_SUB_VIEW_NONE = 0;
	public static final int ID_STUDENT_INFO_PANEL = 1;
	public static final int ID_TIME_PICKER = 2;//时间选择
	public static final int ID_SELECT_TIME = 3;//时间查询界面
	public static final int ID_LOCATION_INFO_LIST = 4;//位置信息列表
	public static final int ID_SEARCH_LIST = 5;//搜索列表
	public static final int ID_ENCLOSURE_SETTING = 6;//电子围栏设置
	public static final int ID_MAIN_TITLE = 7;//地图界面标题
	public static final int ID_RADIUS_SELECT_LIST = 8;//半径选择列表
	public static final int ID_VIEW_WAITTING = 9; //等待界面

	/**
	 * Owning activity. The handlers below reach the map view, both overlays, footPrintReplay and
	 * the JNI-prefixed calls through it.
	 */
	private BaiduMapActivity mOwnerActivity;
	private RelativeLayout mRootView;//根容器 
	/**
	 * Panel stack kept in the same order as the children added to mRootView, so the last element
	 * is the top panel. Each entry pairs a panel ID with its inflated view, and there is at most
	 * one entry per ID because ShowSubUtilView reuses an existing entry instead of adding another.
	 */
	private Vector<UtilViewInfo_st> currViewVector = new Vector<UtilViewInfo_st>();//当前子界面列表

	/**
	 * Working copy shared by the fence settings, the radius list and the save button. The radius
	 * list writes the selected index, UpdateEnclosureSettingView copies incoming data into it, and
	 * save fills in the remaining fields from the form before passing it to the activity.
	 */
	public EnclosureInfo curEnclosureInfo = new EnclosureInfo();//当前正在设置中的围栏信息

	/**
	 * Set by the start or end button just before ShowTimePickerView opens, and read by the
	 * picker's confirm handler to choose which button receives the chosen time.
	 */
	public boolean timeSelect = false;//false表示选择开始时间，true表示选择结束时间
	
	/**
	 * One timer is shared by every waiting view. A cancelled java.util.Timer cannot schedule
	 * again, so CloseWaittingView replaces it after cancelling.
	 */
	private Timer waittingTimer = new Timer();//等待界面的定时器

	/**
	 * Package-private constructor. It stores the activity and the root layout without inflating
	 * anything, so the stack starts empty.
	 */
	MapViewManager(BaiduMapActivity context,RelativeLayout rootView)
	{
		mOwnerActivity = context;
		mRootView = rootView;
	}
	
	//显示指定的子界面，参数分别是子界面ID、是否隐藏当前界面
	protected View ShowSubUtilView(int viewId,boolean ifHideParent)
	{
		// Returns the panel's view. An ID already on the stack is moved to the top in both the
		// layout and the vector and is returned as is, without reinflating it and without hiding
		// anything; callers that wire listeners again therefore do so on the same view. Otherwise
		// the layout for the ID is inflated, added above the other panels and pushed.
		View subUtilView = null;
		//判断是不是已经显示了
		UtilViewInfo_st currViewInfo = null;
		try
		{
			// Searches from the top, so the reorder below runs only when the match is buried; a
			// match already on top is returned at once.
			for(int i = currViewVector.size() - 1;i >= 0;i--)
			{
				currViewInfo = currViewVector.elementAt(i);
				if(currViewInfo != null && currViewInfo.viewIdUtil == viewId)
				{
					if(i != currViewVector.size() - 1)
					{
						// bringChildToFront changes the drawing order in mRootView. The remove and
						// add that follow keep the vector's last element equal to that front
						// child, which PopupTopUtilView relies on.
						mRootView.bringChildToFront(currViewInfo.viewUtil);//放到最顶层	
						currViewVector.removeElementAt(i);//list里面也得放到最顶层
						currViewVector.addElement(currViewInfo);
					}
					subUtilView = currViewInfo.viewUtil;
					return subUtilView;//直接返回
				}
			}
		}
		catch (NoSuchElementException e) {
		}
		//不存在，需要创建新的
		//转成视图
		LayoutInflater inflater = (LayoutInflater) mOwnerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each known ID maps to exactly one layout, inflated without a parent; addView below
		// attaches it. An unknown ID returns before the stack or the layout is touched.
		switch(viewId)
		{
		case MapViewManager.ID_STUDENT_INFO_PANEL:
			subUtilView = inflater.inflate(R.layout.footprintinfopanel,null);
			break;
		case MapViewManager.ID_TIME_PICKER:
			subUtilView = inflater.inflate(R.layout.timepicker,null);
			break;
		case MapViewManager.ID_SELECT_TIME:
			subUtilView = inflater.inflate(R.layout.selecttime,null);
			break;
		case MapViewManager.ID_LOCATION_INFO_LIST:
			subUtilView = inflater.inflate(R.layout.locationlist,null);
			break;
		case MapViewManager.ID_SEARCH_LIST:
			subUtilView = inflater.inflate(R.layout.searchlist,null);
			break;
		case MapViewManager.ID_ENCLOSURE_SETTING:
			subUtilView = inflater.inflate(R.layout.enclosuresetting,null);
			break;
		case MapViewManager.ID_MAIN_TITLE:
			subUtilView = inflater.inflate(R.layout.maintitle,null);
			break;
		case MapViewManager.ID_RADIUS_SELECT_LIST:
			subUtilView = inflater.inflate(R.layout.radiuslist,null);
			break;
		case MapViewManager.ID_VIEW_WAITTING:
			subUtilView = inflater.inflate(R.layout.loadingview,null);
			break;
		default:
			return null;//不存在
		}
		
		// The current top is disabled and made invisible only when ifHideParent is true. The
		// waiting view passes false, so the panel under it stays visible. PopupTopUtilView later
		// re-enables whichever panel becomes the top.
		if(currViewVector.size() > 0)
		{
			UtilViewInfo_st topViewInfo = currViewVector.elementAt(currViewVector.size() - 1);
			if(topViewInfo.viewUtil != null && ifHideParent == true)
			{
				//禁止触屏并隐藏
				topViewInfo.viewUtil.setEnabled(false);
				topViewInfo.viewUtil.setVisibility(View.INVISIBLE);
			}
		}
		// Example: with [MAIN_TITLE] on the stack, showing LOCATION_INFO_LIST with true hides the
		// title and leaves [MAIN_TITLE, LOCATION_INFO_LIST], with the list view drawn last.
		if(subUtilView != null)
		{
			currViewInfo = new UtilViewInfo_st(viewId, subUtilView);
			mRootView.addView(subUtilView);
			currViewVector.addElement(currViewInfo);
		}
		return subUtilView;
	}
	
	//关闭最上面的界面
	protected void PopupTopUtilView() 
	{
		
		// Removes the top panel from both the layout and the stack, then re-enables and shows the
		// new top, undoing what ShowSubUtilView did when the removed panel hid it. On an empty
		// stack nothing happens.
		if(currViewVector.size() > 0)
		{
			try
			{
				UtilViewInfo_st currViewInfo = currViewVector.elementAt(currViewVector.size() - 1);
				if(currViewInfo != null)
				{
					if(currViewInfo.viewUtil != null)
						mRootView.removeView(currViewInfo.viewUtil);//从容器移除
					currViewVector.remove(currViewVector.size() - 1);//从列表移除
				}
				//	显示下面一层
				if(currViewVector.size() > 0)
				{
					
					// The panel below is re-shown even when the removed panel had been opened
					// without hiding its parent; a panel that is already visible simply stays
					// visible.
					currViewInfo = currViewVector.elementAt(currViewVector.size() - 1);
					
					currViewInfo.viewUtil.setEnabled(true);
					currViewInfo.viewUtil.setVisibility(View.VISIBLE);
				}
			}
			catch (NoSuchElementException e) {
			}
		}
	}
	 
	
	//关闭全部界面
	protected void PopTopAllUtilView() 
	{
		// Detaches every panel from mRootView, working from the top down, and then empties the
		// stack. No panel is re-shown, so only the bare root layout remains.
		UtilViewInfo_st currViewInfo;
		try
		{
			for(int i = currViewVector.size() - 1;i >= 0;i--)
			{
				currViewInfo = currViewVector.elementAt(i);
				if(currViewInfo != null)
				{
					if(currViewInfo.viewUtil != null)
						mRootView.removeView(currViewInfo.viewUtil);//从容器移除
				}
			}
			currViewVector.clear();
		}
		catch (NoSuchElementException e) {
		}
	}

	
	//获取最上层界面信息，没有打开子界面的时候返回为NULL，需要做非空判断
	protected UtilViewInfo_st GetTopSubUtilViewInfo()
	{
		// Returns the last stack entry, or null when no panel is open.
		try
		{
			if(currViewVector.size() > 0)
				return currViewVector.elementAt(currViewVector.size() - 1);
		}
		catch (NoSuchElementException e) {
		}
		return null;
	}

	//关闭指定的子界面，参数是该界面的信息
	protected void PopUpSubUtilViewByInfo(UtilViewInfo_st viewInfo) 
	{	
		// Matches on panel ID rather than on object identity and removes only the highest entry
		// with that ID. Unlike PopupTopUtilView, it does not re-enable or re-show the panel below;
		// that panel is only hidden if the removed panel was opened with ifHideParent true.
		try
		{
			//只关闭最上层一个
			for(int i = currViewVector.size() - 1;i >= 0;i--)
			{
				UtilViewInfo_st currViewInfo = currViewVector.elementAt(i);
				if(currViewInfo.viewIdUtil == viewInfo.viewIdUtil)
				{
					mRootView.removeView(currViewInfo.viewUtil);//从容器移除
					currViewVector.removeElementAt(i);//从列表移除
					return;
				}
			}
		}
		catch (NoSuchElementException e) {
		}
	}
	
	//查找第一个指定id的类型
	protected UtilViewInfo_st FindFirstTopSubUtilViewInfo(int viewId) 
	{
		try
		{
			// Scans from the top down and returns the first entry with the ID, even one buried
			// under other panels, or null when none is open. Because each ID has at most one
			// entry, this is the only match.
			for(int i = currViewVector.size() - 1;i >= 0;i--)
			{
				UtilViewInfo_st currViewInfo = currViewVector.elementAt(i);
				if(currViewInfo.viewIdUtil == viewId)
					return currViewInfo;
			}
		}
		catch (NoSuchElementException e) {
		}
		return null;
	}
	
	//在字符串前面补零的函数，参数分别为原字符串和要达到的位数
	protected String PadNumHead(String origStr,int expSize)
	{
		// Prepends zeros until the length reaches expSize; a string that is already long enough
		// passes through unchanged. Example: ("7", 2) gives "07", ("12", 2) stays "12", and ("5",
		// 4) gives "0005".
		String retStr = origStr;
		if(retStr.length() < expSize)
		{
			int count = expSize - retStr.length();
			for(int i = 0;i < count;i++)
				retStr = "0" + retStr;
			return retStr;
		}
		return retStr;
	}

	//显示等待界面，为了防止返回等待超时，启用一个定时器
	protected void ShowWaittingView()
	{	
		// Passes false so the panel under the waiting view stays visible. If a waiting view is
		// already open it is reused and moved to the top, and the new timeout task is added to the
		// same timer.
		View viewWaitting = ShowSubUtilView(MapViewManager.ID_VIEW_WAITTING,false);
		//loading_image
		ImageView image = (ImageView)viewWaitting.findViewById(R.id.loading_image); 
        // The cast requires the background of loading_image to be an AnimationDrawable; start()
        // runs its frames while the view is shown.
        AnimationDrawable animation = (AnimationDrawable)image.getBackground();
        animation.start();
		//启动定时器
		TimerTask task=new TimerTask()
        {  
            public void run()
            {	
                // Runs only if the timer has not been cancelled within the delay. It then shows
                // the network toast and calls CloseWaittingView, whose cancel() also drops any
                // other timeout tasks still pending on the shared timer.
                mOwnerActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mOwnerActivity.ShowToast("网络不给力,请重试！");
                        CloseWaittingView();//关闭等待界面，并退出等待界面
                    }
                });
                
            }  
        };  
        // The timeout is 1000 * 30 = 30000 ms. The task runs on the Timer's own background thread
        // and hands its UI work to the UI thread.
        waittingTimer.schedule(task, 1000 * 30);
        // Tapping the waiting view closes it and cancels the timeout as well, so the user can end
        // a wait early.
        viewWaitting.setOnClickListener( new View.OnClickListener() 
        {
    		@Override
    		public void onClick(View v)
    		{
    			CloseWaittingView();//关闭等待界面，并退出等待界面
    		}
        });
	}
	
	//关闭等待界面
	protected void CloseWaittingView()
	{
		// Does nothing when no waiting view is open, so a repeated call leaves the current timer
		// alone. Otherwise cancel() discards every pending timeout on the shared timer, and the
		// fresh Timer is ready for the next ShowWaittingView.
		UtilViewInfo_st viewInfo = FindFirstTopSubUtilViewInfo(MapViewManager.ID_VIEW_WAITTING);
		if(viewInfo != null)
		{
			if (viewInfo.viewUtil != null)
			{
				waittingTimer.cancel();//取消定时器
				waittingTimer = new Timer();//重新启用一个
				PopUpSubUtilViewByInfo(viewInfo);//关闭等待界面
			}
		}        
	}
	
	//显示时间选择界面
	protected void ShowTimePickerView(String dateTime)
	{
		// Expects dateTime in the yyyy-MM-dd HH:mm layout that ShowSelectTimeView and this
		// picker's confirm handler write: year at 0-4, month at 5-7, day at 8-10, hour at 11-13
		// and minute at 14-16. The time-range form beneath is hidden while the picker is open.
		View viewTimePicker = ShowSubUtilView(MapViewManager.ID_TIME_PICKER,true);
		String m_year = dateTime.substring(0, 4);
		String m_month = dateTime.substring(5,7);
		String m_day = dateTime.substring(8,10);
		String m_hour =  dateTime.substring(11,13);
		String m_minute =  dateTime.substring(14,16);
		//ID_DATE
		int year = Integer.parseInt(m_year);
		// DatePicker months are zero-based, so the two-digit month is lowered by one here and
		// raised by one again when it is read back.
		int monthOfYear = Integer.parseInt(m_month) - 1;
		int dayOfMonth = Integer.parseInt(m_day);
		int hour = Integer.parseInt(m_hour);
		int minute = Integer.parseInt(m_minute);
		DatePicker datePicker = (DatePicker)viewTimePicker.findViewById(R.id.datePicker);
		datePicker.updateDate(year, monthOfYear, dayOfMonth);
		//ID_TIME
		TimePicker timePicker =  (TimePicker) viewTimePicker.findViewById(R.id.timePicker);
		// 24-hour mode keeps the hour within 0-23, matching the HH field that was read above and
		// is written back below.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		
		Button button = (Button)viewTimePicker.findViewById(R.id.pickButton);
		button.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取年月日
				DatePicker datePicker = (DatePicker)viewTimePicker.findViewById(R.id.datePicker);
				String year = Integer.toString(datePicker.getYear());
				String month = Integer.toString(datePicker.getMonth() + 1);
				String mday = Integer.toString(datePicker.getDayOfMonth());
				month = PadNumHead(month,2);//月日补零
				mday = PadNumHead(mday,2);
				//获取时分
				TimePicker timePicker =  (TimePicker) viewTimePicker.findViewById(R.id.timePicker);
				String hour = Integer.toString(timePicker.getCurrentHour());
				String minute = Integer.toString(timePicker.getCurrentMinute());
				hour = PadNumHead(hour,2);
				minute = PadNumHead(minute,2);
				
				String strTime = year + "-" + month + "-" + mday + " " + hour + ":" + minute;
				
				//将数据设置回时间查询界面的按钮中
				PopupTopUtilView();//关闭当前界面
				UtilViewInfo_st viewInfo = FindFirstTopSubUtilViewInfo(MapViewManager.ID_SELECT_TIME);//查找时间查询界面的id
				if (viewInfo.viewUtil != null)
				{
					if(timeSelect == false)
					{
						Button buttTime = (Button) viewInfo.viewUtil.findViewById(R.id.button_start_time);
						buttTime.setText(strTime);
					}
					else
					{
						Button buttTime = (Button) viewInfo.viewUtil.findViewById(R.id.button_end_time);
						buttTime.setText(strTime);
					}
				}
			}
		});
	}
	
	//时间查询界面
	protected void ShowSelectTimeView()
	{
		// Builds the range form with two time buttons that default to a one-day window and open
		// ShowTimePickerView. The begin button validates the range, starts the footprint query and
		// switches to the info panel.
		View viewSelectTime = ShowSubUtilView(MapViewManager.ID_SELECT_TIME,true);
		
		//设置标题高度
		FrameLayout selectTimeTitel = (FrameLayout)viewSelectTime.findViewById(R.id.select_time_title);
		ViewGroup.LayoutParams layoutParam = (ViewGroup.LayoutParams)selectTimeTitel.getLayoutParams();
		layoutParam.height = (int)mOwnerActivity.GetTitleHeight();
		selectTimeTitel.setLayoutParams(layoutParam);
		//设置返回按钮宽度
		Button buttBack = (Button)viewSelectTime.findViewById(R.id.baidumap_back);
		if(buttBack != null)
		{
			buttBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupTopUtilView();//相当于点击了返回按钮
				}
				});
			// The back button keeps a 130:95 ratio of width to title height. Example: a title
			// height of 95 gives a width of 130, and a height of 190 gives 260.
			double backWidth = 130.0 * ((mOwnerActivity.GetTitleHeight() / 95.0));
			layoutParam = (ViewGroup.LayoutParams)buttBack.getLayoutParams();
			layoutParam.width = (int)backWidth;
			buttBack.setLayoutParams(layoutParam);
		}
		//开始查询按钮的事件处理
		Button buttBegin = (Button)viewSelectTime.findViewById(R.id.baidumap_begin);
		buttBegin.setOnClickListener( new View.OnClickListener() 
        {
            public void onClick(View v)
            {  
            	Button buttStartTime = (Button) viewSelectTime
						.findViewById(R.id.button_start_time);
            	Button buttEndTime = (Button) viewSelectTime
						.findViewById(R.id.button_end_time);
            	String startText = buttStartTime.getText().toString();
            	String endText = buttEndTime.getText().toString();
            	
            	// Both button texts are converted with ConvertDateFormatToLong(…, 14), and
            	// IfAvailableTime decides whether the range is accepted. A refused range only
            	// shows the toast and leaves the form open.
            	long longBeginTime = mOwnerActivity.ConvertDateFormatToLong(startText,14);
            	long longEndTime = mOwnerActivity.ConvertDateFormatToLong(endText,14);
            	//判断时间的合法性
            	if (mOwnerActivity.IfAvailableTime(longBeginTime,longEndTime) == false)
            	{
            		mOwnerActivity.ShowToast("请选择24小时内的时间段进行查询！");
            		
            	}
            	else
            	{
            		String currentIMEI = EduYunClientApp.getInstance().curFocusIMEI;
            		TerminalInfo_st studInfo = EduYunClientApp.getInstance().mapStudentInfos.get(currentIMEI);
            		if(studInfo != null)
            		{
            			// The query is issued for the student of the focused IMEI. The end time is
            			// stored in preStartTime, so the next time this form opens its default
            			// window ends there.
            			mOwnerActivity.JNIViewFootPrint(studInfo.currPosInfo.studentId,longBeginTime,longEndTime,studInfo.currPosInfo.IMEI);
            			EduYunClientApp.getInstance().preStartTime = longEndTime;
            		}
            		// The order matters: the form is popped first, replay state is reset, and the
            		// info panel is then shown or brought to the top with its replay button set to
            		// the stop icon. The waiting view is raised last, so it is the top panel while
            		// the query runs.
            		PopupTopUtilView();
            		mOwnerActivity.footPrintReplay.ResetReplay();//重置回放数据，确保能够重新回放
            		ShowStudentInfoPanel(studInfo.currPosInfo.IMEI);
            		UtilViewInfo_st utilInfo = GetTopSubUtilViewInfo();
            		if (utilInfo != null)
        			{
            			if(utilInfo.viewIdUtil == MapViewManager.ID_STUDENT_INFO_PANEL)
            			{
            				if (utilInfo.viewUtil != null)
            				{
            					Button buttReplay = (Button) utilInfo.viewUtil
    									.findViewById(R.id.button_footprint);
            					buttReplay.setBackgroundResource(R.drawable.stop);//设置停止图标
            				}
            			}
	        		}
            		ShowWaittingView();//显示等待界面
            	}
            }
        });
		
		// The default end time is now, unless preStartTime holds a 14-digit value that parses as
		// yyyyMMddHHmmss with a year of at least 1970, in which case that moment is used. A parse
		// failure keeps the current time.
		long currTime = System.currentTimeMillis();
		if (EduYunClientApp.getInstance().preStartTime > 0)
		{
			String strTime = Long.toString(EduYunClientApp.getInstance().preStartTime);
			if(strTime.length() == 14)
			{
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
				try {
					Date kTime = (Date) formatter.parse(strTime);
					Calendar ca = Calendar.getInstance();
					ca.setTime(kTime);
					int year = ca.get(Calendar.YEAR);
					if(year >= 1970)
					{
						currTime = kTime.getTime();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// 1000 * 60 * 60 * 24 = 86,400,000 ms, so the start button defaults to exactly one day
		// before the end button, in the yyyy-MM-dd HH:mm layout that ShowTimePickerView slices.
		Date startDate = new Date(currTime - 1000 * 60 * 60 * 24);
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
		String strText = formatter.format(startDate);
		Button buttStartTime = (Button) viewSelectTime.findViewById(R.id.button_start_time);
		buttStartTime.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener reads the button text at click time, so the picker opens on
						// the last chosen value rather than on this default.
						timeSelect = false;//触发时间选择
						Button buttStartTime = (Button) viewSelectTime.findViewById(R.id.button_start_time);
						String dateTime = buttStartTime.getText().toString();
						ShowTimePickerView(dateTime);
					}
				});
        buttStartTime.setText(strText);//设置缺省值
        
        Date endDate = new Date(currTime);
		
		strText = formatter.format(endDate);
		Button buttEndTime = (Button) viewSelectTime.findViewById(R.id.button_end_time);
		buttEndTime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						timeSelect = true;//触发时间选择
						Button buttEndTime = (Button) viewSelectTime.findViewById(R.id.button_end_time);
						String dateTime = buttEndTime.getText().toString();
						ShowTimePickerView(dateTime);
					}
				});
        buttEndTime.setText(strText);//设置缺省值
        
	}
	
	protected void ShowStudentInfoPanel(String focusIMEI)
	{
		//显示学生信息面板,通过IMEI查找出最新的数据（确保显示的数据最新）
		TerminalInfo_st childInfo = EduYunClientApp.getInstance().mapStudentInfos.get(focusIMEI);
		// Looks up the latest record for focusIMEI in the application's map. When there is none,
		// the method returns before any panel is shown, leaving the stack unchanged.
		if (childInfo == null)
		{
			Log.v("xxt_edu", "找不到学生信息，IMEI：[" + focusIMEI + "]");
			return;
		}
		//将数据设置到显示界面
		View viewStudentInfoPanel = ShowSubUtilView(MapViewManager.ID_STUDENT_INFO_PANEL,true);
		//设置标题高度
		FrameLayout selectTimeTitel = (FrameLayout)viewStudentInfoPanel.findViewById(R.id.info_panel_title);
		ViewGroup.LayoutParams layoutParam = (ViewGroup.LayoutParams)selectTimeTitel.getLayoutParams();
		layoutParam.height = (int)mOwnerActivity.GetTitleHeight();
		selectTimeTitel.setLayoutParams(layoutParam);
		
		//设置返回按钮宽度
		Button buttBack = (Button)viewStudentInfoPanel.findViewById(R.id.info_panel_back);
		if(buttBack != null)
		{
			double backWidth = 130.0 * ((mOwnerActivity.GetTitleHeight() / 95.0));
			layoutParam = (ViewGroup.LayoutParams)buttBack.getLayoutParams();
			layoutParam.width = (int)backWidth;
			buttBack.setLayoutParams(layoutParam);
			// The back button's label and visibility depend on curIdType and iIdentityNum. For
			// type 64 it appears, labelled 切换身份, only when there is more than one identity; for
			// every other type it reads 返回 and is visible.
			if(64 == EduYunClientApp.getInstance().curIdType)
			{
				if (EduYunClientApp.getInstance().iIdentityNum > 1)
				{
					buttBack.setTextColor(Color.parseColor("#FFFFFF"));
					buttBack.setText("切换身份");
					buttBack.setVisibility(View.VISIBLE);
				}
				else
					buttBack.setVisibility(View.INVISIBLE);
			}
			else
			{
				buttBack.setText("返回");	
				buttBack.setVisibility(View.VISIBLE);
			}
			//设置事件
			buttBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v("xxt_edu", "StudentInfoPanel::OnClick");
					// For type 64 this button leaves the map scene entirely: it closes the scene,
					// pops the panel, clears both overlays and finishes. finish() does not end
					// this handler, so a replay that is playing is still suspended afterwards.
					if(64 == EduYunClientApp.getInstance().curIdType)
					{
					
						mOwnerActivity.JNICloseScene();
						PopupTopUtilView();//相当于点击了返回按钮
						mOwnerActivity.replayOverlay.removeAll();;
						mOwnerActivity.graphicsOverlay.removeAll();;
						mOwnerActivity.finish();
						if (mOwnerActivity.footPrintReplay.GetFootPrintReplayingStatus() == FootPrintReplay.FOOT_PLAYING_PLAYING)//处于播放状态
						{
							mOwnerActivity.footPrintReplay.SuspendTimer();
						}
					}
					else
					{
						// Other types only pop this panel. For types 2 and 4, if the panel now on
						// top is the location list and the current page holds exactly one
						// terminal, the scene is also closed and the activity finishes.
						PopupTopUtilView();//相当于点击了返回按钮
						
						if ((2 == EduYunClientApp.getInstance().curIdType) || (4 == EduYunClientApp.getInstance().curIdType))//可以返回至位置列表
						{
							Vector<String> posVector = EduYunClientApp.getInstance().GetCurSelectInfoQueue().GetTerminalArrayInOnePage(EduYunClientApp.getInstance().currPageIndex);
							UtilViewInfo_st viewInfo = GetTopSubUtilViewInfo();
							if(viewInfo != null)
							{
								if(viewInfo.viewIdUtil == MapViewManager.ID_LOCATION_INFO_LIST)
								{
									//需要判断一下当前这一页是不是只有1个，如果只有一个可以直接退出
									if(posVector != null)
									{
										if(posVector.size() == 1)
										{
											mOwnerActivity.JNICloseScene();
											PopupTopUtilView();//相当于点击了返回按钮
											mOwnerActivity.replayOverlay.removeAll();;
											mOwnerActivity.graphicsOverlay.removeAll();;
											mOwnerActivity.finish();
											if (mOwnerActivity.footPrintReplay.GetFootPrintReplayingStatus() == FootPrintReplay.FOOT_PLAYING_PLAYING)//处于播放状态
											{
												mOwnerActivity.footPrintReplay.SuspendTimer();
											}
										}
									}
								}
							}
						}
						
					}
				}
			});
		}
		//设置
		Button buttSetting = (Button)viewStudentInfoPanel.findViewById(R.id.info_panel_right);
		// The right title button changes role with curIdType. Type 64 calls
		// JNIMapShowRegIMEISetting and finishes; types 2 and 4 finish and call JNIViewSetting for
		// the focused IMEI and student; any other type opens the search list, although its button
		// is invisible for those types.
		if( buttSetting != null)
		{
			buttSetting.setTextColor(Color.parseColor("#FFFFFF"));
			if (64 == EduYunClientApp.getInstance().curIdType)
			{
				buttSetting.setText("设置");		
				buttSetting.setVisibility(View.VISIBLE);
			}
			else
			{
				if ((2 == EduYunClientApp.getInstance().curIdType) || (4 == EduYunClientApp.getInstance().curIdType))
				{
					buttSetting.setText("设定");
					buttSetting.setVisibility(View.VISIBLE);
				}
				else
				{
					buttSetting.setText("搜索");
					buttSetting.setVisibility(View.INVISIBLE);
				}
			}
			//设置事件
			buttSetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (64 == EduYunClientApp.getInstance().curIdType)
					{
						mOwnerActivity.JNIMapShowRegIMEISetting();
						mOwnerActivity.replayOverlay.removeAll();;
						mOwnerActivity.graphicsOverlay.removeAll();;
						mOwnerActivity.finish();
					}
					else
					{
						if((2 == EduYunClientApp.getInstance().curIdType) || (4 == EduYunClientApp.getInstance().curIdType))
						{
							mOwnerActivity.finish();//返回
							mOwnerActivity.JNIViewSetting(EduYunClientApp.getInstance().curFocusIMEI,EduYunClientApp.getInstance().curStudentId,0);
						}
						else
						{
							mOwnerActivity.mapViewManager.ShowSearchListView();
						}
					}
				}
			});
		}
		TextView text;
		// The text fields are filled from currPosInfo of the record looked up above. The distance
		// row is hidden for type 64 and filled for every other type.
		text = (TextView) viewStudentInfoPanel.findViewById(R.id.text_person_info);
		text.setText(childInfo.currPosInfo.PersonInfo());
		text.setTextColor(Color.BLACK);
		
		if(64 == EduYunClientApp.getInstance().curIdType)
		{
			LinearLayout lineLayout = (LinearLayout)viewStudentInfoPanel.findViewById(R.id.linear_distance);
			lineLayout.setVisibility(View.GONE);
		}
		else
		{
			LinearLayout layout = (LinearLayout)viewStudentInfoPanel.findViewById(R.id.linear_distance);
			
			text.setVisibility(View.VISIBLE);
			text = (TextView) viewStudentInfoPanel.findViewById(R.id.text_distance);
			text.setText(childInfo.currPosInfo.Distance());
			text.setTextColor(Color.BLACK);
		}
		
		text = (TextView) viewStudentInfoPanel.findViewById(R.id.text_location_type);
		text.setText(childInfo.currPosInfo.LocationType());
		text.setTextColor(Color.BLACK);
		
		text = (TextView) viewStudentInfoPanel.findViewById(R.id.text_power);
		text.setText(childInfo.currPosInfo.Power());
		text.setTextColor(Color.BLACK);
		
		text = (TextView) viewStudentInfoPanel.findViewById(R.id.text_time);
		text.setText(childInfo.currPosInfo.TimeShow());
		text.setTextColor(Color.BLACK);
		
		text = (TextView) viewStudentInfoPanel.findViewById(R.id.text_address);
		text.setText(childInfo.currPosInfo.Location());
		text.setTextColor(Color.BLACK);
		

		//设置回放或停止等按钮的事件
		//通话按钮
		Button buttCall = (Button)viewStudentInfoPanel.findViewById(R.id.button_call);
		// Reads curFocusIMEI at click time rather than the focusIMEI argument, so a reused panel
		// dials the terminal currently in focus. ACTION_VIEW with a tel: URI opens the dialer with
		// the number; it does not place the call.
		buttCall.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)
				        {  
							TerminalInfo_st studiInfo = EduYunClientApp.getInstance().mapStudentInfos.get(EduYunClientApp.getInstance().curFocusIMEI);
							if(studiInfo != null)
							{
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + studiInfo.currPosInfo.PhoneNumber()));
								mOwnerActivity.startActivity(intent);
							}
				        }
		});
		//当前位置按钮
		Button buttCurrentPos = (Button)viewStudentInfoPanel.findViewById(R.id.button_curr_position);
		// Cancels any replay before redrawing, then centres the map on the focused terminal.
		// GeoPoint takes integer microdegrees, so a latitude of 31.25 becomes 31250000, and the
		// cast truncates any finer fraction.
		buttCurrentPos.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)
				        {  
							//需要强制停止轨迹回放
							mOwnerActivity.footPrintReplay.Cancel();//停止轨迹回放
							mOwnerActivity.ClearMapLayItems();
							mOwnerActivity.ShowStudentGeoPoint(EduYunClientApp.getInstance().currPageIndex, 1, false,false);
							TerminalInfo_st terminalInfo = EduYunClientApp.getInstance().mapStudentInfos.get(EduYunClientApp.getInstance().curFocusIMEI);
							if(terminalInfo != null)
							{
								GeoPoint p = new GeoPoint((int)(terminalInfo.currPosInfo.lat * 1E6), (int)(terminalInfo.currPosInfo.lon * 1E6));
								mOwnerActivity.mapView.getController().animateTo(p);
							}
				        }
		});
		//到校按钮
		Button buttAttend = (Button)viewStudentInfoPanel.findViewById(R.id.button_attend);
		// Acts only when the focused record exists. It passes the student ID and name to
		// JNIViewAttend, then clears both overlays and finishes the activity.
		buttAttend.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)
				        {  
							TerminalInfo_st studiInfo = EduYunClientApp.getInstance().mapStudentInfos.get(EduYunClientApp.getInstance().curFocusIMEI);
							if(studiInfo != null)
							{
								mOwnerActivity.JNIViewAttend(studiInfo.currPosInfo.studentId,studiInfo.currPosInfo.myName);
								//关闭场景
								mOwnerActivity.replayOverlay.removeAll();;
								mOwnerActivity.graphicsOverlay.removeAll();;
								mOwnerActivity.finish();
							}
				        }
		});
		
		//轨迹回放按钮，状态：0、3空闲，1播放中，2暂停
		final Button buttReplay = (Button)viewStudentInfoPanel.findViewById(R.id.button_footprint);
		// Steps the replay according to its current status. Stopped or cancelled opens the
		// time-range form (only if the focused record exists); suspended resumes with StartTimer;
		// playing pauses with SuspendTimer. Each resume or pause swaps the icon so the button
		// shows the next action.
		buttReplay.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)
				        {  
							int status = mOwnerActivity.footPrintReplay.GetFootPrintReplayingStatus();
							if ((status == FootPrintReplay.FOOT_PLAYING_STOPPED)||(status == FootPrintReplay.FOOT_PLAYING_CANCLED))//打开选择时间段界面
							{
								TerminalInfo_st currStuInfo = EduYunClientApp.getInstance().mapStudentInfos.get(EduYunClientApp.getInstance().curFocusIMEI);
								if(currStuInfo != null)
								{
									ShowSelectTimeView();
								}				
							}
							else if(status == FootPrintReplay.FOOT_PLAYING_SUSPENDING)//恢复回放
							{
								mOwnerActivity.footPrintReplay.StartTimer();
								buttReplay.setBackgroundResource(R.drawable.stop);//设置停止图标
							}
							else if(status == FootPrintReplay.FOOT_PLAYING_PLAYING)//暂停回放
							{
								mOwnerActivity.footPrintReplay.SuspendTimer();
								buttReplay.setBackgroundResource(R.drawable.continueplay);//设置恢复图标
							}
				        }
		});
		
		//设置按钮显示的图标，以便能够做到切换图标的现象
		int status = mOwnerActivity.footPrintReplay.GetFootPrintReplayingStatus();
		if((status == FootPrintReplay.FOOT_PLAYING_STOPPED)||(status == FootPrintReplay.FOOT_PLAYING_CANCLED))
		{
			buttReplay.setBackgroundResource(R.drawable.playback);//设置播放图标
		}
		else if(status == FootPrintReplay.FOOT_PLAYING_SUSPENDING)//暂停中
		{
			buttReplay.setBackgroundResource(R.drawable.continueplay);//设置继续图标
		}
		else if(status == FootPrintReplay.FOOT_PLAYING_PLAYING)//播放中
		{
			buttReplay.setBackgroundResource(R.drawable.stop);//设置停止图标
		}
	}

	//显示搜索列表
	protected void ShowSearchListView() {
		//显示搜索列表
		View viewSearchList = ShowSubUtilView(MapViewManager.ID_SEARCH_LIST,true);
		//搜索输入搜索内容的标题
		LinearLayout title = (LinearLayout)viewSearchList.findViewById(R.id.search_layout_title);
		if (title != null)
		{
			//设置高度
			ViewGroup.LayoutParams layoutParam = (ViewGroup.LayoutParams)title.getLayoutParams();
			// The height of the search-box bar scales with screen width at 88/640. A 640 px wide
			// screen gives 88, and a 1080 px screen gives 148 after 148.5 is truncated.
			layoutParam.height = (int)(mOwnerActivity.GetScreenWideth() * 88.0 / 640.0);
			title.setLayoutParams(layoutParam);
		}

		//搜索列表内容的标题
		FrameLayout linear = (FrameLayout)viewSearchList.findViewById(R.id.search_list_title);
		if (linear != null)
		{
			//设置高度
			ViewGroup.LayoutParams layoutParam = (ViewGroup.LayoutParams)linear.getLayoutParams();
			layoutParam.height = (int)mOwnerActivity.GetTitleHeight();
			linear.setLayoutParams(layoutParam);
		}
		Button butBack = (Button)viewSearchList.findViewById(R.id.search_back);
		//后退按钮事件处理，与返回按钮一样的效果
		butBack.setOnClickListener( new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				PopupTopUtilView();//关闭当前界面，返回到上一个界面
			}
        });	
		ViewGroup.LayoutParams backLayParam = (ViewGroup.LayoutParams)butBack.getLayoutParams();
		// Uses the same 130:95 width rule as the other back buttons, with the height set to the
		// full title height.
		backLayParam.width = (int)(130.0 * mOwnerActivity.GetTitleHeight() / 95.0);
		backLayParam.height = (int)mOwnerActivity.GetTitleHeight();
		butBack.setLayoutParams(backLayParam);
		
		final Button butClearSearch = (Button)viewSearchList.findViewById(R.id.button_clear_search);
		butClearSearch.setOnClickListener( new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				EditText edit = (EditText)viewSearchList.findViewById(R.id.edit_search_name);
				edit.setText("");//清空搜索栏
			}
        });	
		//EditText动态监测改变记录
		final EditText searchEditText = (EditText)viewSearchList.findViewById(R.id.edit_search_name);
		// The clear button is shown only while the box holds text. The watcher is attached before
		// the setText call at the end of this method, so restoring the saved name also sets the
		// button's initial visibility.
		searchEditText.addTextChangedListener(
				new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						//需要做的事情是根据字符长度做相应处理
						String text = searchEditText.getText().toString();
						//字符串不为空时显示清空按钮，否则隐藏清空按钮
						if ((text != null) && (text.length() > 0))
						{
							butClearSearch.setVisibility(View.VISIBLE);
						}
						else
						{
							butClearSearch.setVisibility(View.INVISIBLE);
						}
					}
				});
		searchEditText.setOnKeyListener(
				new View.OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean handle = false;
						// Enter starts a search for a non-empty name, stores the name in searName
						// for the next opening and shows the waiting view. Returning true consumes
						// Enter even when the box is empty.
						if (keyCode == KeyEvent.KEYCODE_ENTER)//回车键
						{
							//触发搜索
							Log.v("xxt_edu","onKey");
							String studentName = searchEditText.getText().toString();
							if ((studentName != null) && (studentName.length() > 0))
							{
								mOwnerActivity.JNIMapSearchStudent(studentName);
								EduYunClientApp.getInstance().searName = studentName;
								ShowWaittingView();
							}
							handle = true;
						}
						return handle;
					}
				});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handle = false;
				// The IME Done action hides the soft keyboard and searches the same way, but
				// without a waiting view. Any other action returns false, so the default handling
				// runs.
				if (actionId == EditorInfo.IME_ACTION_DONE)//完成键
				{
					//触发搜索
					Log.v("xxt_edu","onEditorAction");
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
					String studentName = searchEditText.getText().toString();
					if ((studentName != null) && (studentName.length() > 0))
					{
						mOwnerActivity.JNIMapSearchStudent(studentName);
						EduYunClientApp.getInstance().searName = studentName;
					}
					handle = true;
				}
				return handle;
			}
		});
		
		// Restores the last searched name, so a reopened panel shows the previous query.
		searchEditText.setText(EduYunClientApp.getInstance().searName);
	}

	//显示定位列表，参数分别是是否显示列表头、是否显示列表内容
	protected void ShowLocationInfoListView(boolean ifShowListHead,boolean ifShowListBody) 
	{	
		//显示位置信息列表
		View viewLocationInfoList = ShowSubUtilView(MapViewManager.ID_LOCATION_INFO_LIST,true);
		
		// The title height follows GetTitleHeight, as it does on the other panels.
		LinearLayout locationListTitle = (LinearLayout)viewLocationInfoList.findViewById(R.id.location_list_title);
		
		ViewGroup.LayoutParams layOutParam = (ViewGroup.LayoutParams)locationListTitle.getLayoutParams();
		layOutParam.height = (int)mOwnerActivity.GetTitleHeight();
		locationListTitle.setLayoutParams(layOutParam);
		// Touches on the flipper are delivered to the activity, and long-press detection is
		// switched on in its detector, so the activity handles gestures on this list.
		ViewFlipper viewFlipper = (ViewFlipper) viewLocationInfoList.findViewById(R.id.viewFlipper);
		
		viewFlipper.setOnTouchListener(mOwnerActivity);
		viewFlipper.setLongClickable(true);
		mOwnerActivity.detector.setIsLongpressEnabled(true);//激活检测长按手势
		
		// The flipper's current list receives page currPageIndex, and the other of the two lists
		// is preloaded with currPageIndex + 1. Example: on page 3 the visible list shows page 3
		// and the hidden one page 4.
		ExpandableListView expandView = (ExpandableListView) viewFlipper.getCurrentView();

		
		mOwnerActivity.SetPageDataToExpandableListView(EduYunClientApp.getInstance().currPageIndex, expandView);
		
		//另一个列表加载下一页数据
		ExpandableListView expandView1;
		if (expandView.getId() == R.id.expandableListView1)
			expandView1 = (ExpandableListView) viewLocationInfoList.findViewById(R.id.expandableListView2);
		else
			expandView1 = (ExpandableListView) viewLocationInfoList.findViewById(R.id.expandableListView1);
		
		
		mOwnerActivity.SetPageDataToExpandableListView(EduYunClientApp.getInstance().currPageIndex + 1, expandView1);
		
		
		LinearLayout linearView = (LinearLayout) viewLocationInfoList.findViewById(R.id.location_list_content);
		
		// A true ifShowListBody leaves the body INVISIBLE, so it still takes up its space; false
		// removes it from the layout with GONE. The tab handlers below make it VISIBLE.
		if(ifShowListBody == true)
			linearView.setVisibility(View.INVISIBLE);
		else
			linearView.setVisibility(View.GONE);
		//返回按钮事件处理
		Button butBack = (Button)viewLocationInfoList.findViewById(R.id.baidumap_back);
		// Leaves the map scene: it calls JNICloseScene, pops this panel, clears both overlays and
		// finishes.
		butBack.setOnClickListener( new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				mOwnerActivity.JNICloseScene();
				PopupTopUtilView();//关闭当前界面
				mOwnerActivity.replayOverlay.removeAll();;
				mOwnerActivity.graphicsOverlay.removeAll();;
				mOwnerActivity.finish();
			}
        });	
		
		
		//处理搜索按钮的事件
		Button butSearch = (Button)viewLocationInfoList.findViewById(R.id.baidumap_location_search);
		// The search button appears and gets a listener only for curIdType 1.
		if (EduYunClientApp.getInstance().curIdType == 1)
		{
			butSearch.setVisibility(View.VISIBLE);
			butSearch.setOnClickListener( new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					ShowSearchListView();
				}
	        });
		}
		else
			butSearch.setVisibility(View.INVISIBLE);
		//处理校外按钮事件处理
		final Button butOut = (Button)viewLocationInfoList.findViewById(R.id.button_school_out);
		// The tab labels embed counts from the application singleton; for example, numOutSchool 3
		// gives 校外3人. The handlers below do not change these labels.
		String str = "校外";
		str += Integer.toString(EduYunClientApp.getInstance().numOutSchool) + "人";
		butOut.setText(str);
		butOut.setOnClickListener( new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				
				// Each tap resets to page 1 and requests pages 1 and 2 with a second argument of 1
				// (the 在校 tab passes 0). This happens even when the tap only hides the list.
				EduYunClientApp.getInstance().currPageIndex = 1;
				mOwnerActivity.JNIGetStudentPosDetail(EduYunClientApp.getInstance().currPageIndex,1);
				mOwnerActivity.JNIGetStudentPosDetail(EduYunClientApp.getInstance().currPageIndex + 1,1);
				LinearLayout linearView = (LinearLayout) viewLocationInfoList.findViewById(R.id.location_list_content);
				butOut.setBackgroundResource(R.drawable.tab_left_2);//设置按钮背景
				Button butt = (Button)viewLocationInfoList.findViewById(R.id.button_school_in);
				butt.setBackgroundResource(R.drawable.tab_right);//设置按钮背景
				int visible = linearView.getVisibility();
				// A tap on this tab while its own list is visible hides it. Otherwise the flag moves to
				// this tab, the list is shown from cached data and the waiting view waits for the reply.
				if(visible == View.VISIBLE && (EduYunClientApp.getInstance().inSchoolStudentList == false))//如果可见的话那么直接设置不可见
					linearView.setVisibility(View.INVISIBLE);
				else
				{
					EduYunClientApp.getInstance().inSchoolStudentList = false;
					//需要向后台重新请求数据，并显示等待界面
					linearView.setVisibility(View.VISIBLE);
					//先立即刷新以前数据，然后显示等待界面，等到数据回来后界面关闭，数据刷新
					mOwnerActivity.UpdateLocationInfoListView();
					ShowWaittingView();
				}
			}
        });
		
		//处理在校按钮事件处理
		final Button butIn = (Button)viewLocationInfoList.findViewById(R.id.button_school_in);
		str = "在校";
		str += Integer.toString(EduYunClientApp.getInstance().numInSchool) + "人";
		butIn.setText(str);
		butIn.setOnClickListener( new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				
				// Mirrors the 校外 tab. The requests pass 0, and the backgrounds swap the other way.
				// A tap hides the list only when it is visible and already showing the 在校 list;
				// otherwise inSchoolStudentList becomes true, the list is shown from cached data
				// and the waiting view is raised.
				EduYunClientApp.getInstance().currPageIndex = 1;
				mOwnerActivity.JNIGetStudentPosDetail(EduYunClientApp.getInstance().currPageIndex,0);
				mOwnerActivity.JNIGetStudentPosDetail(EduYunClientApp.getInstance().currPageIndex + 1,0);
				LinearLayout linearView = (LinearLayout) viewLocationInfoList.findViewById(R.id.location_list_content);
				butIn.setBackgroundResource(R.drawable.tab_right_2);//设置按钮背景
				Button butt = (Button)viewLocationInfoList.findViewById(R.id.button_school_out);
				butt.setBackgroundResource(R.drawable.tab_left);//设置按钮背景
				int visible = linearView.getVisibility();
				if(visible == View.VISIBLE && (EduYunClientApp.getInstance().inSchoolStudentList == true))//如果可见的话那么直接设置不可见
					linearView.setVisibility(View.INVISIBLE);
				else
				{
					EduYunClientApp.getInstance().inSchoolStudentList = true;
					linearView.setVisibility(View.VISIBLE);
					//先立即刷新以前数据，然后显示等待界面，等到数据回来后界面关闭，数据刷新
					mOwnerActivity.UpdateLocationInfoListView();
					ShowWaittingView();
				}
			}
        });	
		
		
		// The tab header is shown only when ifShowListHead is true. ShowMainTitleView passes true
		// for type 1 and false for types 2 and 4.
		final TabHost tabHost = (TabHost)viewLocationInfoList.findViewById(R.id.tabhost);
		if(ifShowListHead)//显示列表头
			tabHost.setVisibility(View.VISIBLE);
		else
			tabHost.setVisibility(View.GONE);

		
	}
	
	//显示半径选择界面，参数是默认选中项
	protected void ShowRadiusSelectListView(int selectIndex) 
	{
		//显示半径选择列表
		View radiusSeleListView = ShowSubUtilView(MapViewManager.ID_RADIUS_SELECT_LIST,true);
		
		// Opens the radius list over the fence settings with selectIndex pre-checked. The same
		// index is stored in curEnclosureInfo, so closing without tapping a row keeps it.
		final ListView radiusSeleList = (ListView)radiusSeleListView.findViewById(R.id.radius_list);
		
		curEnclosureInfo.SetCurSelectIndex(selectIndex);
		
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();   
		// Builds one row per entry of EnclosureInfo.radiusArray. SimpleAdapter binds the String
		// under "radius" to the text view and the Boolean under "check" to the checkbox through
		// setChecked. Only the row equal to selectIndex starts checked, or no row if selectIndex
		// is out of range.
		for (int i = 0; i < EnclosureInfo.radiusArray.length; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();   
			
			map.put("radius", curEnclosureInfo.GetRadiusTextFromIndex(i));//成员
			if(i == selectIndex)
				map.put("check",true); //默认选中
			else
				map.put("check",false); //默认不选中
				
			lists.add(map);
		}
		String[] from = new String[]{"radius","check"};   
		int[] to = new int[]{R.id.radius_text,R.id.radius_checkbox};//放到的XML文件里面
		SimpleAdapter adapter = new SimpleAdapter(mOwnerActivity, lists, R.layout.radiuslistitem, from, to);   
		radiusSeleList.setAdapter(adapter);
		Button btn = (Button)radiusSeleListView.findViewById(R.id.radiuslist_close);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Pops the list, which re-shows the settings panel, and then writes the chosen
				// radius text into it. An empty text leaves the field as it was.
				PopupTopUtilView();//相当于点击了返回按钮
				//将数据设置回围栏设置界面中
				UtilViewInfo_st viewInfo = FindFirstTopSubUtilViewInfo(MapViewManager.ID_ENCLOSURE_SETTING);
				if (viewInfo.viewUtil != null)
				{
					//获取当前选择的半径
					TextView radiusText = (TextView)viewInfo.viewUtil.findViewById(R.id.enclosure_setting_radius);
					String text = curEnclosureInfo.GetRadiusText();
					if (text.length() > 0)
						radiusText.setText(text);
				}
			}
		});
		//事件处理
		radiusSeleList.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(
							AdapterView<?> parent, 
							View view,
							int itemIndex, 
							long id)
					{
						// Stores the tapped index, then walks the rows so that only the tapped
						// checkbox stays checked. For the tapped row, the fence on the graphics
						// overlay takes the selected radius in metres, the map is centred on the
						// clicked point, and the map is redrawn.
						curEnclosureInfo.SetCurSelectIndex(itemIndex);
						for(int i = 0;i < radiusSeleList.getCount();i++)
						{
							
							View selectView = radiusSeleList.getChildAt(i);
							CheckBox checkBox = (CheckBox)selectView.findViewById(R.id.radius_checkbox);
							if(i == itemIndex)
							{
								checkBox.setChecked(true);
								//设置半径
								mOwnerActivity.enclosureObj.SetRadius(mOwnerActivity.mapItemFactory,mOwnerActivity.graphicsOverlay,curEnclosureInfo.GetSelectRadiusMeter());
								//居中
								int lon = (int) (mOwnerActivity.clickMapLon * 1e6);
								int lat = (int) (mOwnerActivity.clickMapLat * 1e6);
								if (lon > 0 && lat > 0)
								{
									GeoPoint pos = new GeoPoint(lat, lon);
									mOwnerActivity.mapView.getController().animateTo(pos);
								}
								mOwnerActivity.mapView.refresh();
							}
							else
								checkBox.setChecked(false);
								
						}
					}
				});
	}

	//显示电子围栏设置界面，参数是电子围栏信息，界面要用这个信息显示出来
	protected void ShowEnclosureSettingView(EnclosureInfo enclosureInfo) 
	{
		//显示电子围栏界面
		View viewSetting = ShowSubUtilView(MapViewManager.ID_ENCLOSURE_SETTING,true);
		// The IMEI and student ID are copied into finals here, so the back handler sends the
		// values this panel was opened with even after curEnclosureInfo is overwritten.
		final String imeiId = enclosureInfo.imeiId;
		final long studentId = enclosureInfo.studentId;
		//设置标题高度
		LinearLayout settingTitel = (LinearLayout)viewSetting.findViewById(R.id.enclosure_setting_title);
		
		ViewGroup.LayoutParams layoutParam = (ViewGroup.LayoutParams)settingTitel.getLayoutParams();
		layoutParam.height = (int)mOwnerActivity.GetTitleHeight();
		settingTitel.setLayoutParams(layoutParam);
		
		//设置半径按钮事件
		Button btn = (Button)viewSetting.findViewById(R.id.enclosure_setting_btn);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
			
				// Reopens the radius list at the index currently held in curEnclosureInfo, so the
				// previous choice stays checked.
				ShowRadiusSelectListView(curEnclosureInfo.curSelectIndex);//弹出半径选择界面
			}
		});
		//设置返回按钮的事件
		Button btn1 = (Button)viewSetting.findViewById(R.id.enclosure_setting_back);
		btn1.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Back closes every panel, not just this one. It then finishes and calls
				// JNIViewSetting with the captured IMEI and student ID.
				PopTopAllUtilView();//全部关闭
				mOwnerActivity.finish();//返回
				mOwnerActivity.JNIViewSetting(imeiId,studentId,0);
			}
		});
		//设置保存按钮的事件
		Button btn2 = (Button)viewSetting.findViewById(R.id.enclosure_setting_save);
		btn2.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// A negative index means no radius has been chosen, and only a toast is shown.
				// Otherwise the name, coordinates and alarm state are read from the form into
				// curEnclosureInfo. The coordinate fields go through Double.parseDouble, so they
				// must hold numeric text, such as the values UpdateEnclosureSettingView writes
				// with Double.toString. The waiting view is raised before SaveEnclosureInfo runs.
				if (curEnclosureInfo.curSelectIndex < 0)
					mOwnerActivity.ShowToast("请选择围栏半径！");
				else
				{
					//获取当前设定值
					//获取围栏的名字
					TextView textView = (TextView) viewSetting.findViewById(R.id.enclosure_setting_name);
					curEnclosureInfo.name = textView.getText().toString();
					
					
					textView = (TextView) viewSetting.findViewById(R.id.enclosure_setting_lontitude);
					
					curEnclosureInfo.lon = Double.parseDouble(textView.getText().toString());

					
					textView = (TextView) viewSetting.findViewById(R.id.enclosure_setting_lattitude);
					curEnclosureInfo.lat = Double.parseDouble(textView.getText().toString());
					
					ToggleButton but = (ToggleButton) viewSetting.findViewById(R.id.slideSwitch);
					curEnclosureInfo.ifAlarm = but.isChecked();
					
					ShowWaittingView();
					mOwnerActivity.SaveEnclosureInfo(curEnclosureInfo);
				}
			}
		});
		//设置开关按钮
		final ToggleButton toggleBtn = (ToggleButton)viewSetting.findViewById(R.id.slideSwitch);
		
		// Keeps the alarm flag in curEnclosureInfo in step with each toggle, so it matches the
		// switch even before save reads the switch again.
		toggleBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				curEnclosureInfo.SetIfAlarm(toggleBtn.isChecked());
			}
		});
		//设置4个按钮的事件
		Button btn3 = (Button)viewSetting.findViewById(R.id.enclosure_setting_phone);
		// The four bottom buttons differ only in the number passed to JNIClickNavigationbar (1 to
		// 4). Each one closes the scene, clears both overlays and finishes.
		btn3.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				mOwnerActivity.JNICloseScene();
				mOwnerActivity.JNIClickNavigationbar(1);
				mOwnerActivity.replayOverlay.removeAll();;
				mOwnerActivity.graphicsOverlay.removeAll();;
				mOwnerActivity.finish();
			}
		});
		
		Button btn4 = (Button)viewSetting.findViewById(R.id.enclosure_setting_clock);
		btn4.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				mOwnerActivity.JNICloseScene();
				mOwnerActivity.JNIClickNavigationbar(2);
				mOwnerActivity.replayOverlay.removeAll();;
				mOwnerActivity.graphicsOverlay.removeAll();;
				mOwnerActivity.finish();
			}
		});
		
		Button btn5 = (Button)viewSetting.findViewById(R.id.enclosure_setting_silence);
		btn5.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				mOwnerActivity.JNICloseScene();
				mOwnerActivity.JNIClickNavigationbar(3);
				mOwnerActivity.replayOverlay.removeAll();;
				mOwnerActivity.graphicsOverlay.removeAll();;
				mOwnerActivity.finish();
			}
		});
		
		Button btn6 = (Button)viewSetting.findViewById(R.id.enclosure_setting_closure);
		btn6.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				mOwnerActivity.JNICloseScene();
				mOwnerActivity.JNIClickNavigationbar(4);
				mOwnerActivity.replayOverlay.removeAll();;
				mOwnerActivity.graphicsOverlay.removeAll();;
				mOwnerActivity.finish();
			}
		});
		//初始化，显示对应的信息
		UpdateEnclosureSettingView(enclosureInfo);
	}

	//更新电子围栏设置界面，参数是电子围栏对应的对象
	protected void UpdateEnclosureSettingView(EnclosureInfo enclosureInfo) 
	{
		// Copies the given data into curEnclosureInfo whenever it is non-null, but rewrites the
		// form only when the settings panel is the top panel. With the radius list on top, only
		// the working copy changes. A null argument changes nothing.
		if (enclosureInfo != null )
		{
			curEnclosureInfo.DoCopy(enclosureInfo);
			UtilViewInfo_st viewInfo = GetTopSubUtilViewInfo();
			if (viewInfo != null)
			{
				if (viewInfo.viewIdUtil == MapViewManager.ID_ENCLOSURE_SETTING)
				{
					if (viewInfo.viewUtil != null)
					{
						TextView text;
						//名称
						text = (TextView) viewInfo.viewUtil.findViewById(R.id.enclosure_setting_name);
						text.setText(curEnclosureInfo.name);
						text.setTextColor(Color.BLACK);
						//经度
						text = (TextView) viewInfo.viewUtil.findViewById(R.id.enclosure_setting_lontitude);
						text.setText(Double.toString(curEnclosureInfo.lon));
						text.setTextColor(Color.BLACK);
						//纬度
						text = (TextView) viewInfo.viewUtil.findViewById(R.id.enclosure_setting_lattitude);
						text.setText(Double.toString(curEnclosureInfo.lat));
						text.setTextColor(Color.BLACK);
						//半径
						text = (TextView) viewInfo.viewUtil.findViewById(R.id.enclosure_setting_radius);
						// The radius text comes from the selected index in curEnclosureInfo, which
						// DoCopy has just replaced.
						String itemText = curEnclosureInfo.GetRadiusText();
						text.setText(itemText);
						text.setTextColor(Color.BLACK);
						//设置报警开关
						ToggleButton toggleBut = (ToggleButton) viewInfo.viewUtil.findViewById(R.id.slideSwitch);
						toggleBut.setChecked(curEnclosureInfo.ifAlarm);
					}
				}
			}
		}
	}
	
	//参数identType当前用户使用的身份类型，identsSum身份个数
	public void ShowMainTitleView(int identType,int identsSum) 
	{
		
		// Shows the title bar. For identType 1 it then pushes the location list with header and
		// body, and for 2 or 4 it pushes the list without them; because that push hides its
		// parent, the title stays hidden until the list is popped. Other types keep the title on
		// top and show the 切换身份 back button only when more than one identity exists.
		View viewMainTitle = ShowSubUtilView(MapViewManager.ID_MAIN_TITLE,true);
		FrameLayout titleLayout = (FrameLayout)viewMainTitle.findViewById(R.id.main_title_title);
		Button buttBack = (Button)viewMainTitle.findViewById(R.id.main_title_back);
		Button buttSearch = (Button)viewMainTitle.findViewById(R.id.main_title_replay);
		//设置标题高度
		ViewGroup.LayoutParams layoutParam = (ViewGroup.LayoutParams)titleLayout.getLayoutParams();
		layoutParam.height = (int)mOwnerActivity.GetTitleHeight();
		titleLayout.setLayoutParams(layoutParam);
		//设置颜色
		buttBack.setTextColor(Color.parseColor("#FFFFFF"));
		buttSearch.setTextColor(Color.parseColor("#FFFFFF"));
		if (identType == 1)
		{
			buttBack.setText("返回");
			buttSearch.setText("搜索");
			ShowLocationInfoListView(true,true);//显示位置列表
			
		}
		else if (identType == 2 || identType == 4)
		{
			buttBack.setText("返回");
			buttSearch.setText("搜索");
			
			ShowLocationInfoListView(false,false);//显示位置列表
		}
		else
		{
			if (EduYunClientApp.getInstance().iIdentityNum > 1)
			{
				buttBack.setText("切换身份");
				buttBack.setVisibility(View.VISIBLE);
				buttBack.setEnabled(true);
			}
			else//不存在切换机制，不允许使用
			{
				buttBack.setVisibility(View.INVISIBLE);
				buttBack.setEnabled(false);
			}
			buttSearch.setText("设置");
		}
		//设置事件
		buttBack.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Log.v("xxt_edu","MainTitleView::OnClick");
				// Closes every panel and the scene before finishing. finish() does not stop this
				// handler, so a replay that is playing is then suspended.
				PopTopAllUtilView();//关闭全部界面
				mOwnerActivity.JNICloseScene();
				
				mOwnerActivity.replayOverlay.removeAll();;
				mOwnerActivity.graphicsOverlay.removeAll();;
				mOwnerActivity.finish();
				if (mOwnerActivity.footPrintReplay.GetFootPrintReplayingStatus() == FootPrintReplay.FOOT_PLAYING_PLAYING)//处于播放状态
				{
					mOwnerActivity.footPrintReplay.SuspendTimer();//播放状态的情况下返回按钮，代表暂停
				}
			}
		});
		
		buttSearch.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Log.v("xxt_edu","MainTitleView::OnClick");
				// Reads curIdType at click time rather than the identType argument. Type 64 calls
				// JNIMapShowRegIMEISetting and finishes; any other type opens the search list.
				if (EduYunClientApp.getInstance().curIdType == 64)
				{
					mOwnerActivity.JNIMapShowRegIMEISetting();
					mOwnerActivity.replayOverlay.removeAll();;
					mOwnerActivity.graphicsOverlay.removeAll();;
					mOwnerActivity.finish();
				}
				else
				{
					ShowSearchListView();//显示搜索列表
				}
			}
		});
	}
	
	protected void UpdateStudentInfoPanel(String theIMEI)
	{
		//需要通过地图界面对应的IMEI找出需要的学生信息
		TerminalInfo_st terminalInfo = EduYunClientApp.getInstance().mapStudentInfos.get(theIMEI);
		
		// Refreshes the info panel wherever it sits in the stack, even under other panels, from
		// the live record for theIMEI. A missing record or a closed panel leaves everything
		// unchanged.
		if(terminalInfo != null)
		{
			TerminalPos_st posInfo;
			posInfo = terminalInfo.currPosInfo;
			UtilViewInfo_st viewInfo = FindFirstTopSubUtilViewInfo(MapViewManager.ID_STUDENT_INFO_PANEL);
			if(viewInfo != null)
			{
				if(viewInfo.viewUtil != null)
				{
					TextView text;
					text = (TextView) viewInfo.viewUtil.findViewById(R.id.text_person_info);
					text.setText(posInfo.PersonInfo());
					text.setTextColor(Color.BLACK);
					
					text = (TextView) viewInfo.viewUtil.findViewById(R.id.text_time);
					text.setText(posInfo.TimeShow());
					text.setTextColor(Color.BLACK);
					
					text = (TextView) viewInfo.viewUtil.findViewById(R.id.text_distance);
					text.setText(posInfo.Distance());
					text.setTextColor(Color.BLACK);
					
					text = (TextView) viewInfo.viewUtil.findViewById(R.id.text_location_type);
					text.setText(posInfo.LocationType());
					text.setTextColor(Color.BLACK);
					
					text = (TextView) viewInfo.viewUtil.findViewById(R.id.text_power);
					text.setText(posInfo.Power());
					text.setTextColor(Color.BLACK);
					
					text = (TextView) viewInfo.viewUtil.findViewById(R.id.text_address);
					text.setText(posInfo.Location());
					text.setTextColor(Color.BLACK);
				}
			}	
		}
	}
	//使用回放缓存中的数据更新 ,这个接口在使用缓存的过程中需要被使用
	protected void UpdateStudentInfoPanel(TerminalInfo_st studentInfo,int pos)
	{
		// Shows one cached footprint point, and only when pos is below vcFootPrint.size(). The
		// person line still comes from currPosInfo, while time, distance, location type, power and
		// address come from the arrays at pos.
		if (studentInfo != null && studentInfo.vcFootPrint.size() > pos)
		{
			UtilViewInfo_st viewInfo = FindFirstTopSubUtilViewInfo(MapViewManager.ID_STUDENT_INFO_PANEL);
			if(viewInfo != null)
			{
				if(viewInfo.viewUtil != null)
				{
					TextView text;
					text = (TextView) viewInfo.viewUtil.findViewById(R.id.text_person_info);
					text.setText(studentInfo.currPosInfo.PersonInfo());
					text.setTextColor(Color.BLACK);
					
					text = (TextView) viewInfo.viewUtil.findViewById(R.id.text_time);
					text.setText(studentInfo.GetTimeFromArry(pos));
					text.setTextColor(Color.BLACK);
					
					text = (TextView) viewInfo.viewUtil.findViewById(R.id.text_distance);
					text.setText(studentInfo.GetDistanceFromArry(pos));
					text.setTextColor(Color.BLACK);
					
					text = (TextView) viewInfo.viewUtil.findViewById(R.id.text_location_type);
					text.setText(studentInfo.GetLocationTypeFromArry(pos));
					text.setTextColor(Color.BLACK);
					
					text = (TextView) viewInfo.viewUtil.findViewById(R.id.text_power);
					text.setText(studentInfo.GetPowerFromArry(pos));
					text.setTextColor(Color.BLACK);
					
					text = (TextView) viewInfo.viewUtil.findViewById(R.id.text_address);
					text.setText(studentInfo.GetAddressFromArry(pos));
					text.setTextColor(Color.BLACK);
				}
			}
		}
	}
}
