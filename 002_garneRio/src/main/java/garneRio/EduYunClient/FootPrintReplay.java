/*
 * Animates the footprint history of the student selected by curFocusIMEI on a Baidu map, one timer
 * tick at a time. A Handler reposts one Runnable every TIME milliseconds. Each tick either moves
 * the replay marker one step along a straight-line interpolation between two consecutive footprint
 * points and draws that step, or, once the interpolation runs out, pins a marker for the reached
 * point and builds the next interpolation. replayCounter, arrRouteLat/arrRouteLon and curRoutePos
 * carry the position from tick to tick. StartTimer, SuspendTimer and Cancel post or remove the
 * pending tick and change the replay button.
 */
package garneRio.EduYunClient;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class FootPrintReplay {
	/**
	 * Values held in footPrintReplaying; at the last point the tick sets STOPPED and then calls
	 * SuspendTimer, so the value read afterwards is SUSPENDING.
	 */
	public static final int FOOT_PLAYING_STOPPED =0;
	public static final int FOOT_PLAYING_PLAYING =1;
	public static final int FOOT_PLAYING_SUSPENDING =2;
	public static final int FOOT_PLAYING_CANCLED =3;
	
	//轨迹播放定时器，单位为毫秒
	private int TIME = 200;
	//轨迹播放系列变量
	long lWaitTime=0;
	//对象mapActivity, 是MapActivity类的实例
	private BaiduMapActivity mapActivity=null;
	//用于覆盖物定位的变量
	private TerminalOverlayItem replayItem=null;

	//轨迹播放是否暂停，0表示停止，1表示播放，2表示暂停播放，3表示播放被取消
	private int footPrintReplaying=FOOT_PLAYING_CANCLED;
	//轨迹播放计数器
	private int replayCounter=0;
	//两点之间插值插出多少点
	public double[] arrRouteLat = null;
	/**
	 * Together with arrRouteLat, this holds the interpolated points toward the current target;
	 * null means none is built yet, and curRoutePos is the index of the next point to show.
	 */
	public double[] arrRouteLon = null;
	public int curRoutePos = 0;
	/**
	 * Number of equal steps per footprint pair; ProduceRoute turns 10 into 11 points, so one pair
	 * takes about 11 ticks of 200 ms plus one end tick.
	 */
	private int devideTimeByTest=10;//测试
	//轨迹回放路线状态，0表示继续，1表示等待，2表示异常
	public static final int MAP_ROUTE_STATUS_CONTINUE = 0;
	public static final int MAP_ROUTE_STATUS_WAIT = 1;
	public static final int MAP_ROUTE_STATUS_EXCEPTION = 2;
	/**
	 * Set to WAIT after a route search is issued; ticks then idle until lWaitTime is more than
	 * 1000 ms old.
	 */
	public int mapRouteStatus = MAP_ROUTE_STATUS_CONTINUE;
	//是否使用虚线
	private boolean useDottedLine=false;
	//定时播放程序定义
	
	private Handler handler = new Handler();
	
	private Runnable runnable=new Runnable() {
		@Override
		public void run(){
			TerminalInfo_st student ;
			// While waiting, the tick only polls every TIME ms; clearing the wait still reposts
			// and returns, so movement resumes on the tick after that.
			if(mapRouteStatus==MAP_ROUTE_STATUS_WAIT){//等待1秒钟左右再启动下一次
				if(System.currentTimeMillis()-lWaitTime>1000){
					mapRouteStatus = MAP_ROUTE_STATUS_CONTINUE;
				}
				handler.postDelayed(this, TIME);
				return;
			}
			try {
				// The student is looked up again on every tick, so changing curFocusIMEI
				// mid-replay changes the data being played.
				student =EduYunClientApp.getInstance().mapStudentInfos.get(EduYunClientApp.getInstance().curFocusIMEI);
				// Returning without reposting ends the tick chain; fewer than two points leave no
				// pair to interpolate.
				if(student==null||student.vcFootPrint.size()<2)
				{//足迹无足够数据，直接退出
					return;
				}
				// replayCounter is 0 before the first replay and again after the last point wraps
				// it, so each fresh replay clears the overlays and redraws the school.
				if(replayCounter==0)//第一次启动足迹播放
				{//此处初始化，播放紧跟在后面第一次执行
					mapActivity.mPosOverlay.removeAll();
					mapActivity.graphicsOverlay.removeAll();
					mapActivity.replayOverlay.removeAll();
					//画出学校固定点和范围
					mapActivity.ShowSchool(student.schoolInfo);
					mapActivity.mapView.refresh();

					ResetReplay();
					//由于第一次是初始化，所以下面大部分代码略去
					replayCounter=((replayCounter+1) % student.vcFootPrint.size());
					//播放轨迹定时器立刻被唤醒
					handler.postDelayed(this, 1);		
				}
				else
				{		
					boolean startRouteNow=false,advancedPoint=false;
					int tmpTime =TIME;//用于控制延迟启动的延迟时间
					if(arrRouteLat==null)
					{
						startRouteNow =true;
						tmpTime = 1;
					}
					if((arrRouteLat!=null)&&(curRoutePos>=arrRouteLat.length))//插值轨迹已播放完，停在终点
					{
						curRoutePos = arrRouteLat.length - 1;
						
						// GeoPoint takes microdegrees and the cast truncates, e.g. 39.9123456
						// becomes 39912345.
						int lat_e6 = (int) (arrRouteLat[curRoutePos] * 1e6);
						int lon_e6 = (int) (arrRouteLon[curRoutePos] * 1e6);
						GeoPoint point = new GeoPoint(lat_e6, lon_e6);
						if(replayItem == null){//向地图添加定位点
							replayItem = new TerminalOverlayItem(point, "学生位置", "", student.currPosInfo.IMEI);
							Drawable marker=mapActivity.getResources().getDrawable(R.drawable.nav_turn_via_0);  //得到需要标在地图上的资源
							replayItem.setMarker(marker);   //把图片设置给OverlayItem
							mapActivity.mItemOverlay.addItem(replayItem);
						}
						else{//修改地图上的定位点位置
							replayItem.setGeoPoint(point);
						}
						mapActivity.mapViewManager.UpdateStudentInfoPanel(student,replayCounter);		    
						
						//更新兴趣点图标
						OverlayItem poi;
						poi = new OverlayItem(point, 
								student.GetAddressFromArry(replayCounter),
								student.GetTimeFromArry(replayCounter)
								);
						Drawable poiPointMarker = mapActivity.getResources().getDrawable(R.drawable.nav_turn_via_1);
						poi.setMarker(poiPointMarker);
						mapActivity.mPosOverlay.addItem(replayCounter,poi);
						// Only the final footprint point ends the replay; earlier points just
						// advance the counter.
						if(replayCounter == (student.vcFootPrint.size() - 1))
						{//最后一个点，恢复回放按钮
							UtilViewInfo_st info = mapActivity.mapViewManager.GetTopSubUtilViewInfo();
							if(info!=null&&info.viewIdUtil == 1)
							{
								if(info.viewUtil != null){
									Button button = (Button)info.viewUtil.findViewById(R.id.button_footprint);
									button.setBackgroundResource(R.drawable.playback);	
								}
								
							}
							//坐标点播放结束
							SetFootPrintReplayingStatus(FOOT_PLAYING_STOPPED);
						}
						//调整计数
						replayCounter=((replayCounter+1) % student.vcFootPrint.size());
						advancedPoint =true;
						tmpTime = TIME;
						if(GetFootPrintReplayingStatus()==FOOT_PLAYING_STOPPED)
						{//足迹回放结束，停止定时器
							SuspendTimer();
							Toast.makeText(mapActivity, "足迹回放结束！", Toast.LENGTH_SHORT).show();
							mapActivity.mapView.refresh();
							return;
						}
					}
					
					// A route exists and still has points left, so this tick moves the marker one
					// step.
					if((!startRouteNow) && (!advancedPoint))//已经有新轨迹数据可用
					{
						//沿插值轨迹移动定位点
						int lat_e6 = (int) (arrRouteLat[curRoutePos] * 1e6);
						int lon_e6 = (int) (arrRouteLon[curRoutePos] * 1e6);
						GeoPoint point = new GeoPoint(lat_e6, lon_e6);
						if(replayItem == null){//向地图添加定位点
							replayItem = new TerminalOverlayItem(point, "学生位置", "", student.currPosInfo.IMEI);
							Drawable marker=mapActivity.getResources().getDrawable(R.drawable.nav_turn_via_0);  //得到需要标在地图上的资源
							replayItem.setMarker(marker);   //把图片设置给OverlayItem
							mapActivity.mItemOverlay.addItem(replayItem);
						}
						else{//修改地图上的定位点位置
							replayItem.setGeoPoint(point);  
						}
						mapActivity.mItemOverlay.updateItem(replayItem);
						mapActivity.mapView.getController().animateTo(point);
						//画线
						if((useDottedLine == false&&curRoutePos>0)
								||(useDottedLine == true&&curRoutePos>0&&(curRoutePos%2)==1))
						{
							double[] lat,lon;
							lat = new double[2];
							lon = new double[2];
							lat[0] = arrRouteLat[curRoutePos-1];
							lon[0] = arrRouteLon[curRoutePos-1];
							lat[1] = arrRouteLat[curRoutePos];
							lon[1] = arrRouteLon[curRoutePos];
							
							// Step length in degrees; a step shorter than 1e-6, as between two
							// identical footprint points, draws nothing.
							double tmpDist=Math.sqrt((lat[1]-lat[0])*(lat[1]-lat[0])+(lon[1]-lon[0])*(lon[1]-lon[0]));
							if(tmpDist>1e-6)
							{
								Graphic graphic ;
								// Solid and dotted segments differ only in the numeric arguments
								// passed to NewLines.
								if(useDottedLine==false){
									graphic = mapActivity.mapItemFactory.NewLines(lat, lon, 6,  255,0 , 0,255);
								}else{
									graphic = mapActivity.mapItemFactory.NewLines(lat, lon, 6,  125, 125,0, 255);
								}
								mapActivity.replayOverlay.setData(graphic);
							}
						}
						// Once this passes the last index, the next tick takes the end branch
						// above.
						curRoutePos++;
					}else{//此时已经播放了终点，需要重新设置
						// Reached on the first playing tick and right after each footprint point
						// is pinned; builds the interpolation toward replayCounter and picks the
						// line style.
						double[] lat,lon;
						lat = new double[2];
						lon = new double[2];
						String[] tmpAddr = new String[2];
						long[] tmpRptTime = new long[2];
						double [] tmpSp= new double[2];
						lat[0] = student.vcFootPrint.get(replayCounter-1).lat;
						lon[0] = student.vcFootPrint.get(replayCounter-1).lon;
						tmpAddr[0] = student.vcFootPrint.get(replayCounter-1).locationType;
						tmpRptTime[0] = student.vcFootPrint.get(replayCounter-1).reportTime;
						tmpSp[0] = student.vcFootPrint.get(replayCounter-1).speed;
						
						lat[1] = student.vcFootPrint.get(replayCounter).lat;
						lon[1] = student.vcFootPrint.get(replayCounter).lon;
						tmpAddr[1] = student.vcFootPrint.get(replayCounter).locationType;
						tmpRptTime[1] = student.vcFootPrint.get(replayCounter).reportTime;
						tmpSp[1] = student.vcFootPrint.get(replayCounter).speed;
						ProduceRoute(lat, lon, devideTimeByTest);

						useDottedLine = false;
						// The line is solid only when both ends are 卫星 fixes, 0 to 30 minutes
						// apart by GetMinitesFromNum and within 1000 m of each other; any other
						// pair is dotted.
						if(tmpAddr[0].contains("卫星")&&tmpAddr[1].contains("卫星"))
						{
							int dt = GetMinitesFromNum(tmpRptTime[1])-GetMinitesFromNum(tmpRptTime[0]);
							if(dt<0||dt>30)
							{
								useDottedLine = true;
							}
							//距离超出1000米时，直接画虚线
							double disDst = getDistance(lat[1], lon[1], lat[0], lon[0]);
							if(disDst>1000)
							{
								useDottedLine = true;
							}
							//产生实线常规路线,用去骑车或走路,画虚线不涉及产生Route路线
							if (useDottedLine==false) {
								int lat_e61 = (int) (lat[0] * 1e6);
								int lon_e61 = (int) (lon[0] * 1e6);
								GeoPoint pointStt = new GeoPoint(lat_e61, lon_e61);
								lat_e61 = (int) (lat[1] * 1e6);
								lon_e61 = (int) (lon[1] * 1e6);
								GeoPoint pointEnd = new GeoPoint(lat_e61, lon_e61);
								double tmpSpdRef = 15;
								// A speed above 15 at either end asks for a driving route,
								// otherwise a walking one; both first pass the straight-line
								// distance to SetReferDistance.
								if(tmpSp[0]>tmpSpdRef||tmpSp[1]>tmpSpdRef)
								{
									GetSearchDrivingRout(pointStt,pointEnd,disDst);	
								}else{
									GetSearchRout(pointStt,pointEnd,disDst);
								}
								// Pauses the marker for about one second after the search is
								// issued.
								mapRouteStatus = MAP_ROUTE_STATUS_WAIT;
								lWaitTime = System.currentTimeMillis();
							}
						}
						else
						{			
							useDottedLine = true;
						}
						curRoutePos=0;
					}	
					mapActivity.mapView.refresh();
					handler.postDelayed(this, tmpTime);
				}					
			} catch (Exception e) {  

				// No repost happens here, so any exception inside a tick stops the replay.
				e.printStackTrace();    
			}
		}
	};
	//轨迹播放系列函数
	public FootPrintReplay(BaiduMapActivity mapActivity) {
		this.mapActivity = mapActivity;
	}
	/**
	 * With replayItem dropped, the next drawn step creates and adds a new marker instead of moving
	 * the old one.
	 */
	public void ClearMapLayItems(){
		replayItem=null;
		mapRouteStatus = MAP_ROUTE_STATUS_CONTINUE;
	}

	/**
	 * Reads the last six decimal digits as HHMMSS and drops seconds, e.g. a value ending in 143025
	 * gives 14*60+30 = 870.
	 */
	public int GetMinitesFromNum(long dt)
	{
		int tmpDt = (int)(dt%1000000);
		int hour = tmpDt/10000;
		int minite = (tmpDt%10000)/100;
		return hour*60+minite;
	}
	public int GetFootPrintReplayingStatus(){
		return footPrintReplaying;
	}
	public void SetFootPrintReplayingStatus(int value){
		footPrintReplaying = value;
	}

	/**
	 * replayCounter is not reset here, so after SuspendTimer or Cancel playback continues from the
	 * current point; the first tick runs after TIME ms.
	 */
	public void StartTimer() {
		SetFootPrintReplayingStatus(FOOT_PLAYING_PLAYING);
		mapRouteStatus = MAP_ROUTE_STATUS_CONTINUE;
		handler.postDelayed(runnable, TIME);
		UtilViewInfo_st info = mapActivity.mapViewManager.GetTopSubUtilViewInfo();
		if(info!=null&&info.viewIdUtil == 1&&info.viewUtil != null){
			Button button = (Button)info.viewUtil.findViewById(R.id.button_footprint);
			button.setBackgroundResource(R.drawable.stop);
		}
	}
	/**
	 * Removing the pending callback stops the ticks but keeps the position for StartTimer.
	 */
	public void SuspendTimer() {
		SetFootPrintReplayingStatus(FOOT_PLAYING_SUSPENDING);
		mapRouteStatus = MAP_ROUTE_STATUS_CONTINUE;
		handler.removeCallbacks(runnable);
		UtilViewInfo_st info = mapActivity.mapViewManager.GetTopSubUtilViewInfo();
		if(info!=null&&info.viewIdUtil == 1&&info.viewUtil != null){
			Button button = (Button)info.viewUtil.findViewById(R.id.button_footprint);
			button.setBackgroundResource(R.drawable.continueplay);
		}
	}
	public void Cancel(){
		SetFootPrintReplayingStatus(FOOT_PLAYING_CANCLED);
		mapRouteStatus = MAP_ROUTE_STATUS_CONTINUE;
		handler.removeCallbacks(runnable);
		UtilViewInfo_st info = mapActivity.mapViewManager.GetTopSubUtilViewInfo();
		if(info!=null&&info.viewIdUtil == 1&&info.viewUtil != null){
			Button button = (Button)info.viewUtil.findViewById(R.id.button_footprint);
			button.setBackgroundResource(R.drawable.playback);
		}
	}
	/**
	 * Setting the arrays to null makes the next playing tick build a new interpolation instead of
	 * moving along an old one.
	 */
	public void ResetReplay() {
		replayCounter = 0;
		arrRouteLat = null;
		arrRouteLon = null;
		curRoutePos = 0;
	}

	/**
	 * Each pair gives devidsection+1 points, both ends included, so adjacent pairs repeat their
	 * shared point; e.g. 30.0 to 30.1 with 10 steps yields 30.00, 30.01, …, 30.10.
	 */
	private void ProduceRoute(double[] lat, double[] lon, int devidsection) {
		int len = lat.length;
		if(len<2)
			return;
		arrRouteLat = new double[(len-1)*(devidsection+1)];
		arrRouteLon = new double[(len-1)*(devidsection+1)];
		curRoutePos = 0;
		for(int i=0;i<(len-1);i++)
		{
			double tmpDiffLat = (lat[i+1]-lat[i])/(devidsection);
			double tmpDiffLon = (lon[i+1]-lon[i])/(devidsection);
			for(int j=0;j<=devidsection;j++)
			{
				arrRouteLat[i*(devidsection+1)+j] = lat[i]+tmpDiffLat*j;
				arrRouteLon[i*(devidsection+1)+j] = lon[i]+tmpDiffLon*j;
			}
		}

	}

	private void GetSearchDrivingRout(GeoPoint pointStt, GeoPoint pointEnd,double disDst) {
		//mapSearch是BaiduMapActivity的变量
		MKPlanNode stNode = new MKPlanNode();
		stNode.pt = pointStt;
		MKPlanNode enNode = new MKPlanNode();
		enNode.pt = pointEnd;
		mapActivity.SetReferDistance(disDst);
		mapActivity.mapSearch.drivingSearch(null, stNode, null, enNode);
	}
	private void GetSearchRout(GeoPoint pointStt, GeoPoint pointEnd,double disDst) {
		//mapSearch是BaiduMapActivity的变量
		MKPlanNode stNode = new MKPlanNode();
		stNode.pt = pointStt;
		MKPlanNode enNode = new MKPlanNode();
		enNode.pt = pointEnd;
		mapActivity.SetReferDistance(disDst);
		mapActivity.mapSearch.walkingSearch(null, stNode, null, enNode);
	}
	
	/**
	 * Spherical law of cosines on a sphere of radius 6371.004 km, converted to metres; points
	 * 0.01° of latitude apart come out at about 1112 m.
	 */
	public double getDistance(double lat1, double lon1, double lat2, double lon2){//lat：纬度，lon：经度
		double R=6371.004;//km,地球半径
		double d=Math.acos( Math.sin(lat1*(Math.PI/180))*Math.sin(lat2*(Math.PI/180))+ 
				Math.cos(lat1*(Math.PI/180))*Math.cos(lat2*(Math.PI/180)) *Math.cos(lon2*(Math.PI/180)-lon1*(Math.PI/180))
				)*R;
		return d*1000;//米
	}

}
