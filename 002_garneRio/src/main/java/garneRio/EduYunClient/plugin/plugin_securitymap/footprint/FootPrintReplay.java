/*
 * Replays a recorded track on a Baidu map. Start filters the points, and a Handler-driven Runnable
 * then ticks through states that Resume, Suspend and Stop request through playingCommand. While
 * playing, each tick calls DoWorkProc, which splits the segment between consecutive points into
 * interpolated positions. It then draws one sub-line per tick, moves a ReplayingItem, and drops a
 * marker at each reached point. When a segment qualifies, a route search is issued and ticks pause
 * in a wait state until SetMapRouteStatus restores NORMAL or a timeout passes. drawProLine jumps
 * playback to a dragged position by drawing whole segments at once.
 */
package garneRio.EduYunClient.plugin.plugin_securitymap.footprint;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_securitymap.beans.PosInfo;
import garneRio.EduYunClient.plugin.plugin_securitymap.beans.StudentsPoint;

public class FootPrintReplay {

	/**
	 * Callbacks into the hosting screen, which supplies the map, map view and route search and
	 * receives playback events.
	 */
	interface onFootPrintReplay
	{
		/**
		 * Receives replayCounter, the index of the point currently being approached, after every
		 * tick in the playing state.
		 */
		public void OnProgress_Updata(int iPos);
		public void OnPlayBackStart();
		public void OnPlayBackSuspend();
		public void OnPlayBackResume();
		public void OnPlayBackStop();

		/**
		 * Called with 16.0f when centering on the first point and with -1.0f while following the
		 * moving item.
		 */
		public void AnimateTo(LatLng loc,float fAcc);
		/**
		 * A non-null result is kept in playOverlays so ClearMapLayItems can remove it.
		 */
		public Overlay DrawLines(LatLng []pos,int iWidth,int iColor);
		/**
		 * Receives the straight-line distance in meters between the two points just before a route
		 * search is issued.
		 */
		public void SetReferDistance(double dDis);
		
		public void showRePlayMessage(int messageId);
		public BaiduMap GetBaiduMap();
		public MapView GetMapView();
		public RoutePlanSearch GetRoutePlanSearch();
	}
	
	/**
	 * Every map operation and notification goes through this host; it must be non-null before
	 * Start is called.
	 */
	private onFootPrintReplay mapActivity = null;
	//播放状态
	public static final int PLAYING_STATUS_STOPPED = 0;
	public static final int PLAYING_STATUS_PLAYING = 1;
	public static final int PLAYING_STATUS_SUSPENDED = 2;

	//地图路径规划命令
	public static final int MAP_ROUTE_STATUS_NORMAL = 0;
	/**
	 * While in this state, the tick loop skips DoWorkProc until SetMapRouteStatus sets NORMAL or
	 * routPlanTimeOut elapses.
	 */
	public static final int MAP_ROUTE_STATUS_WAIT = 1;
	public static final int MAP_ROUTE_STATUS_EXCEPTION = 2;
	
	//播放命令
	public static final int FOOT_PLAYING_NONE = 0;
	/**
	 * Commands are only requests; the Runnable compares them with playingStatus on its next tick
	 * and moves the status accordingly.
	 */
	public static final int FOOT_PLAYING_STOP = 1;
	public static final int FOOT_PLAYING_PLAY = 2;
	public static final int FOOT_PLAYING_SUSPEND = 3;

	private ReplayingItem replayMoveItem = null;
	private BitmapDescriptor icon;
	
	private Context context = null;
	
	/**
	 * Milliseconds between ticks. DoWorkProc returns 1 instead for bookkeeping steps so the next
	 * tick follows almost at once.
	 */
	private int DELAY_TIME = 100;
	
	private int playingStatus = PLAYING_STATUS_STOPPED;
	private int mapRouteStatus = MAP_ROUTE_STATUS_NORMAL;
	
	private int playingCommand = FOOT_PLAYING_STOP;
	/**
	 * Index into vcFootPrint of the end point of the segment being played. A value of 0 makes the
	 * next tick clear the map and start from point 1.
	 */
	private int replayCounter = 0;              //足迹点总的播放个数
	/**
	 * Index into posPlayArray of the next interpolated position to draw. Once it reaches the array
	 * size, a new segment is built.
	 */
	private int curPlayPos = 0;
	/**
	 * ProduceRoute divides each segment into this many steps, so 10 yields 11 positions, both
	 * endpoints included.
	 */
	private int devideTimeByTest = 10;           //剖分10份

	/**
	 * Interpolated positions of the current segment; ProduceRoute replaces them, and SetProgress
	 * and Reset empty them.
	 */
	public List<LatLng> posPlayArray = new ArrayList<>();
	/**
	 * Set per segment. When true, only sub-lines at odd positions are drawn, giving a dashed look
	 * in the lighter color.
	 */
	private boolean usingDottedLine = false;
	private long lastDoWorkTime = System.currentTimeMillis();
	private StudentsPoint studentInfo;
	
	/**
	 * Milliseconds after which a pending route search stops blocking playback.
	 */
	private int routPlanTimeOut = 1000;
	
	private int markerCounter = 0;
	/**
	 * Maps each placed point marker to its placement order, starting at 0 for the start marker.
	 */
	public Map<Marker,Integer> markerMap = new HashMap<>();       //记录放置点
	
	/**
	 * Every line and marker added during playback, so they can all be removed together.
	 */
	private List<Overlay> playOverlays = new ArrayList<>();
	/**
	 * The points being replayed, in order, after Start has applied the satellite filter.
	 */
	private Vector<PosInfo> vcFootPrint = new Vector<>();
	private boolean showLines = true;
	
	public FootPrintReplay(Context context,onFootPrintReplay activity, boolean showLines, String baiduKey)
	{
		mapActivity = activity;
		this.showLines = showLines;
		this.context = context;
	}
	
	public void setIcon(BitmapDescriptor icon)
	{
		this.icon = icon;

	}

	/**
	 * Removes every tracked overlay and the moving item from the map. It also restarts marker
	 * numbering and clears any pending route wait, so the next segment is not blocked.
	 */
	public void ClearMapLayItems()
	{
		for (int i=0;i<playOverlays.size();i++)
			playOverlays.get(i).remove();
		playOverlays.clear();

		markerMap.clear();
		markerCounter = 0;
				
		if (replayMoveItem != null)
			replayMoveItem.Remove();
		replayMoveItem = null;
		mapRouteStatus = MAP_ROUTE_STATUS_NORMAL;
	}
	
	/**
	 * Reads the last six digits as HHMMSS and returns minutes since midnight, dropping seconds.
	 * For example, ...143025 gives 14*60 + 30 = 870.
	 */
	public int GetMinitesFromNum(long lTm)
	{
		int minutes = 0;
		int val = (int)(lTm % 1000000);
		minutes = (val/10000) * 60;
		int val2 = val % 10000;
		minutes += val2 / 100;
		
		return minutes;
	}
	
	public int GetStatus()
	{
		return playingStatus;
	}
	
	public void SetStatus(int iStatus)
	{
		playingStatus = iStatus;
	}
	
	/**
	 * Clearing posPlayArray forces the next tick to build a new segment ending at point iPos; iPos
	 * 0 instead clears the map and restarts.
	 */
	public void SetProgress(int iPos)
	{
		replayCounter = iPos;
		posPlayArray.clear();
	}

	//传入参数lstInfo，src：正在播放的学生
	public void Start(boolean onlySatellite, List<PosInfo> lstInfo,StudentsPoint src)
	{
		// Reset clears counters but not the drawn overlays; those are removed when the first tick
		// sees replayCounter 0.
		Reset();
		
		studentInfo = src;     //src为正在播放的学生
		//将足迹信息lstInfo赋值给vcFootPrint，选择卫星播放时只取定位方式为卫星的信息
		vcFootPrint.clear();
		// With onlySatellite, only points whose locationType contains the satellite text are kept;
		// otherwise every point is kept in order.
		for (int i=0;i<lstInfo.size();i++)
		{
			PosInfo posInfo = lstInfo.get(i);
			if (onlySatellite)    //选择卫星播放
			{
				if (posInfo.LocationType().contains("卫星"))
				    vcFootPrint.add(posInfo);
			}
			else
				vcFootPrint.add(posInfo);
		}
		playingCommand = FOOT_PLAYING_PLAY;
		// Removing pending callbacks first keeps a second tick loop from running alongside an
		// earlier one.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, DELAY_TIME);
		mapActivity.OnPlayBackStart();
	}
	
	/**
	 * Only sets the command; a suspended loop polling every DELAY_TIME switches back to playing on
	 * its next tick.
	 */
	public void Resume() {
		playingCommand = FOOT_PLAYING_PLAY;
		if (replayMoveItem != null)
			replayMoveItem.Run();
		mapActivity.OnPlayBackResume();
	}
	
	public void Suspend()
	{
		playingCommand = FOOT_PLAYING_SUSPEND;
		if (replayMoveItem != null)
			replayMoveItem.Stop();
		mapActivity.OnPlayBackSuspend();
	}
	
	/**
	 * If the tick loop is running, its next tick turns this into the stopped status and shows the
	 * end message. The following tick then does not repost, so the loop ends.
	 */
	public void Stop(){
		playingCommand = FOOT_PLAYING_STOP;
		if (replayMoveItem != null)
			replayMoveItem.Stop();
		mapActivity.OnPlayBackStop();
	}

	public void SetMapRouteStatus(int iStatus)
	{
		mapRouteStatus = iStatus;
	}
	
	/**
	 * Leaves playingCommand and the drawn overlays unchanged.
	 */
	public void Reset()
	{
		playingStatus = PLAYING_STATUS_STOPPED;
		mapRouteStatus = MAP_ROUTE_STATUS_NORMAL;
		curPlayPos = 0;
		replayCounter = 0;
		posPlayArray.clear();
		if (replayMoveItem != null)
			replayMoveItem.Remove();
		replayMoveItem = null;
		lastDoWorkTime = System.currentTimeMillis();
	}

	private Handler handler = new Handler();

	/**
	 * Performs one playback step and returns the delay before the next tick. Each call does
	 * exactly one of the following: stop, initialise, build a segment, place the start marker, or
	 * draw one sub-line. Any exception is printed and the normal DELAY_TIME is returned.
	 */
	private int DoWorkProc()
	{
		LatLng posZong[] = new LatLng[2];
		String[] typeZong = new String[2];
		long[] timeZong = new long[2];
		double[] speedZong = new double[2];
		int iWaitTime = DELAY_TIME;
		
		try{
		if (vcFootPrint.size() <= 0 || curPlayPos < 0)
		{
			Stop();
			return 1;
		}
	
		// First tick after a reset: clear the map and target point 1, because 1 % (size + 1) is 1
		// whenever there is at least one point.
		if (replayCounter == 0)
		{
			ClearMapLayItems();
			replayCounter = (replayCounter+1) % (vcFootPrint.size()+1);
			return 1;
		}
			
		// Reached after the last point's marker has advanced replayCounter to size.
		if (replayCounter >= vcFootPrint.size())
		{
			Stop();
			mapActivity.showRePlayMessage(R.string.tips_foot_replay_over);
			return 1;
		}
			
		// All positions of the previous segment have been drawn, so the segment from replayCounter
		// - 1 to replayCounter is interpolated and classified before anything is drawn.
		if (curPlayPos >= posPlayArray.size())
		{
			posZong[0] = new LatLng(vcFootPrint.get(replayCounter - 1).baiduLat, vcFootPrint.get(replayCounter - 1).baiduLon);
			posZong[1] = new LatLng(vcFootPrint.get(replayCounter).baiduLat, vcFootPrint.get(replayCounter).baiduLon);

			typeZong[0] = vcFootPrint.get(replayCounter - 1).locationType;
			typeZong[1] = vcFootPrint.get(replayCounter).locationType;
			timeZong[0] = vcFootPrint.get(replayCounter - 1).reportTime;
			timeZong[1] = vcFootPrint.get(replayCounter).reportTime;
			speedZong[0] = vcFootPrint.get(replayCounter - 1).speed;
			speedZong[1] = vcFootPrint.get(replayCounter).speed;
			
			//剖分距离
			ProduceRoute(posZong,devideTimeByTest);

			curPlayPos = 0;
			usingDottedLine = false;
			if (typeZong[0].contains("卫星") && typeZong[1].contains("卫星"))
			{
				// A solid line needs both points to be satellite fixes, less than or equal to 30
				// minutes apart on the same clock day, and at most 5000 m apart. A negative gap,
				// such as after midnight, also counts as dotted.
				int dwTimeMinutesGap = GetMinitesFromNum(timeZong[1]) - GetMinitesFromNum(timeZong[0]);
				if (dwTimeMinutesGap < 0 || dwTimeMinutesGap > 30)
					usingDottedLine = true;
				//距离
				double dis = getDistance(posZong[1],posZong[0]);
				if (dis > 5000)    //两个间隔5000米
					usingDottedLine = true;
				
				if (!usingDottedLine)
				{
					LatLng start = posZong[0];
					LatLng end = posZong[1];
					// A speed above 20 at either end selects a driving search; otherwise a walking
					// search is used.
					if ((speedZong[0] > 20) || (speedZong[1] > 20))
						GetSearchDrivingRout(start, end, dis);   //汽车路径规划
					else
						GetSearchWalkingRout(start, end, dis);  //步行路径规划
					// The search answers asynchronously, so playback waits here; lastDoWorkTime
					// starts the routPlanTimeOut clock.
					SetMapRouteStatus(MAP_ROUTE_STATUS_WAIT);   //等待
					lastDoWorkTime = System.currentTimeMillis();
				}
			}
			else {
				usingDottedLine = true;
			}
			
			return 1;
		}
		
		if (curPlayPos == 0)
		{
			//直接添加标志
			if (replayCounter == 1)
			{
					
				// Only the very first segment places a marker at its start; later segments start
				// at the previous segment's end marker.
				LatLng posTmp = posPlayArray.get(curPlayPos);
				Marker marker = (Marker)mapActivity.GetBaiduMap().addOverlay(
						new MarkerOptions().position(posTmp)
								.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
										R.drawable.locationdoteonehundredpercent)))
								.anchor(0.5f, 0.5f).zIndex(9));
				
				
				playOverlays.add(marker);
				markerMap.put(marker, markerCounter);
				markerCounter++;
				
				LatLng posStart = posPlayArray.get(curPlayPos);
				mapActivity.AnimateTo(posStart,16.0f);
			}
			
			// Position 0 is never drawn as a line, so drawing begins with the pair (0, 1).
			curPlayPos++;
			return 1;
		}
		
		//开始绘制路线
		LatLng posTwo[] = new LatLng[2];
		posTwo[0] = posPlayArray.get(curPlayPos - 1);
		posTwo[1] = posPlayArray.get(curPlayPos);

		//开始画线
		if (true == showLines)
		{
			boolean bDraw = false;
			// For dotted segments only odd positions draw. With 10 steps that gives sub-lines
			// ending at 1, 3, 5, 7 and 9.
			if (!usingDottedLine || (usingDottedLine && (curPlayPos % 2) != 0))
			{
				double distanceLat = posTwo[1].latitude - posTwo[0].latitude;
				double distanceLon = posTwo[1].longitude - posTwo[0].longitude;
				double dis = Math.sqrt(distanceLat*distanceLat + distanceLon*distanceLon);
				// Planar distance in degrees; near-zero steps, as when both points coincide, draw
				// nothing.
				if (dis > 0.000001)
					bDraw = true;
			}
			
			if (bDraw)
			{
				Overlay line;
				if (usingDottedLine)
					line = mapActivity.DrawLines(posTwo, 8, 0xffffe0b2);
				else
					line = mapActivity.DrawLines(posTwo, 8, 0xffff9900);
				if (line != null)
					playOverlays.add(line);
			}
		}

		// The view follows every interpolated position, and the moving item is created once and
		// then repositioned.
		mapActivity.AnimateTo(posTwo[1], -1.0f);
		if (replayMoveItem == null){
			replayMoveItem = new ReplayingItem(mapActivity.GetBaiduMap(), mapActivity.GetMapView(), posTwo[1], 1, icon);
		}
		else
		{
			replayMoveItem.UpdateImage(icon);
			replayMoveItem.UpdatePos(posTwo[1]);
		}
			
		//如果为最后一个点
		if (curPlayPos >= (posPlayArray.size() - 1))
		{
			// At the final interpolated position, point replayCounter is marked, and its PosInfo
			// is attached under "posInfo" for later lookup.
			LatLng posTmp = posPlayArray.get(curPlayPos);
			Marker marker = null;
			if (replayCounter != (vcFootPrint.size()-1))
			{
				marker = (Marker)mapActivity.GetBaiduMap().addOverlay(
						new MarkerOptions().position(posTmp)
								.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
										R.drawable.locationdoteonehundredpercent)))
								.anchor(0.5f,0.5f).zIndex(8));
			}
			else
			{
				marker = (Marker)mapActivity.GetBaiduMap().addOverlay(
						new MarkerOptions().position(posTmp)
								.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
										R.drawable.locationdoteonehundredpercent)))
								.anchor(0.5f,0.5f).zIndex(8));
			}
			
			Bundle b = new Bundle();
			b.putSerializable("posInfo", vcFootPrint.get(replayCounter));
			marker.setExtraInfo(b);
			
			playOverlays.add(marker);
			markerMap.put(marker, markerCounter);
			markerCounter++;
						
			// replayCounter is below size here, so the modulo never wraps. It only advances, and
			// at size the next tick stops.
			replayCounter = (replayCounter+1) % (vcFootPrint.size()+1);
		}
		
		curPlayPos++;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Ticks that draw a sub-line wait DELAY_TIME, so a 10-step segment takes about one second.
		return iWaitTime;
	}

	//拖动进度的起始位置
	private int mDropCounter = 0;

	/**
	 * Records the point index where a drag began; drawProLine uses it to decide whether existing
	 * overlays can be kept.
	 */
	public void setDropCounter(int value){
		this.mDropCounter = value;
	}

	//拖动进度后直接绘制到指定位置并继续播放
	public void drawProLine(int iCounter) {
		// A forward jump keeps existing overlays and draws whole segments from mDropCounter up to
		// iCounter. Otherwise the map is cleared and everything from point 0 is redrawn. Either
		// way playback then resumes after DELAY_TIME.
		replayCounter = iCounter;
		// Each pass reads element i - 1, so this branch relies on mDropCounter being at least 1.
		if(mDropCounter < iCounter) {
			handler.removeCallbacks(runnable);
			// Jumping to or past the last point ends playback instead of drawing.
			if (replayCounter < vcFootPrint.size()) {
				for (int i = mDropCounter; i < replayCounter; i++) {
					//分别对应于两个点的经纬度
					LatLng posZong[] = new LatLng[2];
					//分别对应于类型
					String[] typeZong = new String[2];
					//分别对应于两个点对应的时分秒
					long[] timeZong = new long[2];
					//分别对应于两个点对应的速度
					double[] speedZong = new double[2];
					// Each segment is classified and may issue a route search as in DoWorkProc.
					// The line is drawn in one piece without dashing, and a marker with its
					// PosInfo is placed at point i.
					posZong[0] = new LatLng(vcFootPrint.get(i - 1).baiduLat, vcFootPrint.get(i - 1).baiduLon);
					posZong[1] = new LatLng(vcFootPrint.get(i).baiduLat, vcFootPrint.get(i).baiduLon);

					typeZong[0] = vcFootPrint.get(i - 1).locationType;
					typeZong[1] = vcFootPrint.get(i).locationType;
					timeZong[0] = vcFootPrint.get(i - 1).reportTime;
					timeZong[1] = vcFootPrint.get(i).reportTime;
					speedZong[0] = vcFootPrint.get(i - 1).speed;
					speedZong[1] = vcFootPrint.get(i).speed;

					//剖分距离
					ProduceRoute(posZong, devideTimeByTest);

					usingDottedLine = false;

					if (typeZong[0].contains("卫星") && typeZong[1].contains("卫星")) {
						int dwTimeMinutesGap = GetMinitesFromNum(timeZong[1]) - GetMinitesFromNum(timeZong[0]);
						if (dwTimeMinutesGap < 0 || dwTimeMinutesGap > 30) {
							usingDottedLine = true;
						}
						//距离
						double dis = getDistance(posZong[1], posZong[0]);
						//两个间隔5000米
						if (dis > 5000)
							usingDottedLine = true;

						if (!usingDottedLine) {
							LatLng start = posZong[0];
							LatLng end = posZong[1];
							if ((speedZong[0] > 20) || (speedZong[1] > 20))
								GetSearchDrivingRout(start, end, dis);   //汽车路径规划
							else
								GetSearchWalkingRout(start, end, dis);  //步行路径规划
							SetMapRouteStatus(MAP_ROUTE_STATUS_WAIT);   //等待状态
							lastDoWorkTime = System.currentTimeMillis();
						}
					} else {
						usingDottedLine = true;
					}
					//连接两个点
					double distanceLat = posZong[1].latitude - posZong[0].latitude;
					double distanceLon = posZong[1].longitude - posZong[0].longitude;
					double dis = Math.sqrt(distanceLat * distanceLat + distanceLon * distanceLon);
					// Unlike DoWorkProc, this drawing does not check showLines.
					if (dis > 0.000001) {
						//添加线路的覆盖物
						Overlay line;
						if (usingDottedLine)
							line = mapActivity.DrawLines(posZong, 8, 0xffffe0b2);
						else
							line = mapActivity.DrawLines(posZong, 8, 0xffff9900);

						if (line != null) {
							//播放覆盖物的集合
							playOverlays.add(line);
						}
					}
					//拖拽点
					if (replayMoveItem == null) {
						replayMoveItem = new ReplayingItem(mapActivity.GetBaiduMap(), mapActivity.GetMapView(), posZong[1], 1, icon);
					} else {
						replayMoveItem.UpdateImage(icon);
						replayMoveItem.UpdatePos(posZong[1]);
					}

					Marker marker;

					marker = (Marker) mapActivity.GetBaiduMap().addOverlay(
							new MarkerOptions().position(posZong[1])
									.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
											R.drawable.locationdoteonehundredpercent)))
									.anchor(0.5f, 0.5f).zIndex(8));

					Bundle b = new Bundle();
					b.putSerializable("posInfo", vcFootPrint.get(i));
					marker.setExtraInfo(b);

					playOverlays.add(marker);
					markerMap.put(marker, markerCounter);
					markerCounter++;

					curPlayPos++;
				}
				// The next tick compares curPlayPos with the size of posPlayArray, which still
				// holds the last segment built in the loop.
				curPlayPos++;
				playingCommand = FOOT_PLAYING_PLAY;
				handler.postDelayed(runnable, DELAY_TIME);
				mapActivity.OnPlayBackStart();
			} else {
				//播放完成
				Stop();
				mapActivity.showRePlayMessage(R.string.tips_foot_replay_over);
			}
		}else {

			//停止滚动
			handler.removeCallbacks(runnable);
			//清除覆盖物
			ClearMapLayItems();

			// When iCounter is at or past the end, only the map is cleared and the tick loop stays
			// stopped.
			if (replayCounter < vcFootPrint.size()) {
				for (int i = 0; i < replayCounter; i++) {
					//分别对应于两个点的经纬度
					LatLng posZong[] = new LatLng[2];
					//分别对应于类型
					String[] typeZong = new String[2];
					//分别对应于两个点对应的时分秒
					long[] timeZong = new long[2];
					//分别对应于两个点对应的速度
					double[] speedZong = new double[2];
					// Redraws segment i to i + 1 and marks point i + 1; point 0 gets no marker on
					// this path.
					posZong[0] = new LatLng(vcFootPrint.get(i).baiduLat, vcFootPrint.get(i).baiduLon);
					posZong[1] = new LatLng(vcFootPrint.get(i + 1).baiduLat, vcFootPrint.get(i + 1).baiduLon);

					typeZong[0] = vcFootPrint.get(i).locationType;
					typeZong[1] = vcFootPrint.get(i + 1).locationType;
					timeZong[0] = vcFootPrint.get(i).reportTime;
					timeZong[1] = vcFootPrint.get(i + 1).reportTime;
					speedZong[0] = vcFootPrint.get(i).speed;
					speedZong[1] = vcFootPrint.get(i + 1).speed;

					//剖分距离
					ProduceRoute(posZong, devideTimeByTest);

					usingDottedLine = false;

					if (typeZong[0].contains("卫星") && typeZong[1].contains("卫星")) {
						int dwTimeMinutesGap = GetMinitesFromNum(timeZong[1]) - GetMinitesFromNum(timeZong[0]);
						if (dwTimeMinutesGap < 0 || dwTimeMinutesGap > 30)
							usingDottedLine = true;
						//距离
						double dis = getDistance(posZong[1], posZong[0]);
						//两个间隔5000米
						if (dis > 5000)
							usingDottedLine = true;

						if (!usingDottedLine) {
							LatLng start = posZong[0];
							LatLng end = posZong[1];
							if ((speedZong[0] > 20) || (speedZong[1] > 20))
								GetSearchDrivingRout(start, end, dis);   //汽车路径规划
							else
								GetSearchWalkingRout(start, end, dis);  //步行路径规划
							SetMapRouteStatus(MAP_ROUTE_STATUS_WAIT);   //等待状态
							lastDoWorkTime = System.currentTimeMillis();
						}
					} else {
						usingDottedLine = true;
					}
					//连接两个点
					double distanceLat = posZong[1].latitude - posZong[0].latitude;
					double distanceLon = posZong[1].longitude - posZong[0].longitude;
					double dis = Math.sqrt(distanceLat * distanceLat + distanceLon * distanceLon);
					if (dis > 0.000001) {
						//添加线路的覆盖物
						Overlay line;
						if (usingDottedLine)
							line = mapActivity.DrawLines(posZong, 8, 0xffffe0b2);
						else
							line = mapActivity.DrawLines(posZong, 8, 0xffff9900);

						if (line != null) {
							//播放覆盖物的集合
							playOverlays.add(line);
						}
					}
					//拖拽点
					if (replayMoveItem == null) {
						replayMoveItem = new ReplayingItem(mapActivity.GetBaiduMap(), mapActivity.GetMapView(), posZong[1], 1, icon);
					} else {
						replayMoveItem.UpdateImage(icon);
						replayMoveItem.UpdatePos(posZong[1]);
					}

					Marker marker;

					marker = (Marker) mapActivity.GetBaiduMap().addOverlay(
								new MarkerOptions().position(posZong[1])
										.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
												R.drawable.locationdoteonehundredpercent)))
										.anchor(0.5f, 0.5f).zIndex(8));

					Bundle b = new Bundle();
					b.putSerializable("posInfo", vcFootPrint.get(i + 1));
					marker.setExtraInfo(b);

					playOverlays.add(marker);
					markerMap.put(marker, markerCounter);
					markerCounter++;

					curPlayPos++;
				}
				// Same resume step as the forward branch: command PLAY, one tick posted after
				// DELAY_TIME, host notified.
				curPlayPos++;
				playingCommand = FOOT_PLAYING_PLAY;
				handler.postDelayed(runnable, DELAY_TIME);
				mapActivity.OnPlayBackStart();
			}
		}
	}
	
	//pos为两点的经纬度，num为剖分份数
	private void ProduceRoute(LatLng[] pos,int num)
	{
		// Produces num + 1 evenly spaced positions per input pair, endpoints included. For
		// latitudes 30.0 to 30.1 with num 10, that is 30.00, 30.01, …, 30.10.
		posPlayArray.clear();
		int size = pos.length;
		// Zero points leaves the array empty and one point yields that single position.
		if (size <= 1)
		{
			if (size == 1)
				posPlayArray.add(pos[0]);
			return;
		}
		
		for (int i=0;i<size - 1;i++)
		{
			double startLat = pos[i].latitude;
			double startLon = pos[i].longitude;
			double stepLat = ((pos[i + 1].latitude) - startLat) / num;
			double stepLon = ((pos[i + 1].longitude) - startLon) / num;

			// With more than two inputs, each shared endpoint is added twice, once as an end and
			// once as the next start.
			for (int j = 0; j <= num ;j++)
				posPlayArray.add(new LatLng(startLat + stepLat * j,startLon + stepLon * j));
		}
		
	}
	
	/**
	 * Builds start and end nodes from coordinates and starts a driving search on the host's
	 * RoutePlanSearch, then passes the straight-line distance to the host.
	 */
	private void GetSearchDrivingRout(LatLng start,LatLng end,double dis)
	{
		PlanNode nodeStart = PlanNode.withLocation(start);
		PlanNode nodeEnd = PlanNode.withLocation(end);
		DrivingRoutePlanOption option = new DrivingRoutePlanOption();
		option.from(nodeStart);
		option.to(nodeEnd);
		mapActivity.GetRoutePlanSearch().drivingSearch(option);
		
		mapActivity.SetReferDistance(dis);
	}
	
	private void GetSearchWalkingRout(LatLng start,LatLng end,double dis)
	{
		PlanNode nodeStart = PlanNode.withLocation(start);
		PlanNode nodeEnd = PlanNode.withLocation(end);
		WalkingRoutePlanOption option = new WalkingRoutePlanOption();
		option.from(nodeStart);
		option.to(nodeEnd);
		mapActivity.GetRoutePlanSearch().walkingSearch(option);
		
		mapActivity.SetReferDistance(dis);
	}
	
	/**
	 * Returns meters as computed by the Baidu DistanceUtil.
	 */
	public static double getDistance(LatLng start,LatLng end)
	{
		 return DistanceUtil.getDistance(start, end);   //返回米
	}

	/**
	 * Converts meters and minutes to km/h. For example, 5000 m in 30 minutes gives 5000 / 0.5 /
	 * 1000 = 10. Non-positive minutes give 0.
	 */
	public double GetAverageSpeed(double dwDis,int iMinutes)
	{
		if (iMinutes <= 0)
			return 0.0;
		return dwDis / ((iMinutes*1.0) / 60.0) / 1000.0;
	}

	/**
	 * One tick of the state machine that moves playingStatus toward playingCommand. Only the
	 * stopped state with no play command skips reposting, which ends the loop.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			switch(GetStatus())
			{	
			case PLAYING_STATUS_STOPPED:
				// Switches to playing and ticks again after 1 ms so playback starts immediately.
				if (playingCommand == FOOT_PLAYING_PLAY)
				{
					SetStatus(PLAYING_STATUS_PLAYING);
					handler.postDelayed(this, 1);
				}
				break;
			case PLAYING_STATUS_PLAYING:
				//播放
				int iWaitTime = DELAY_TIME;
				// Stopping reports no footprint when vcFootPrint is empty, and otherwise that the
				// replay is over.
				if (playingCommand == FOOT_PLAYING_STOP)
				{
					SetStatus(PLAYING_STATUS_STOPPED);
					int messageId = vcFootPrint.size() <= 0 ? R.string.tips_no_foot : R.string.tips_foot_replay_over;
					mapActivity.showRePlayMessage(messageId);
				}
				else if (playingCommand == FOOT_PLAYING_SUSPEND)
				{
					if (GetStatus() == PLAYING_STATUS_PLAYING)
						mapActivity.showRePlayMessage(R.string.tips_foot_replay_suspend);
					SetStatus(PLAYING_STATUS_SUSPENDED);
				}
				else
				{
					//路径规划超时后恢复正常状态
					if ((mapRouteStatus == MAP_ROUTE_STATUS_WAIT) && ((System.currentTimeMillis() - lastDoWorkTime) > routPlanTimeOut))
						mapRouteStatus = MAP_ROUTE_STATUS_NORMAL;
					// DoWorkProc runs only when no route search is pending, and its return value
					// sets the delay of the next tick.
					if (mapRouteStatus == MAP_ROUTE_STATUS_NORMAL)
					{
						iWaitTime = DoWorkProc();
						lastDoWorkTime = System.currentTimeMillis();
					}
				}
				mapActivity.OnProgress_Updata(replayCounter);
				// Progress is reported on every playing tick, even while waiting on a route
				// search.
				handler.postDelayed(this, iWaitTime);
				break;
			case PLAYING_STATUS_SUSPENDED:
				if (playingCommand == FOOT_PLAYING_PLAY)
					SetStatus(PLAYING_STATUS_PLAYING);
				else if (playingCommand == FOOT_PLAYING_STOP)
					SetStatus(PLAYING_STATUS_STOPPED);
				
				// The suspended state keeps polling every DELAY_TIME until a play or stop command
				// arrives.
				handler.postDelayed(this, DELAY_TIME);
				break;
			}
		}
	};
}
