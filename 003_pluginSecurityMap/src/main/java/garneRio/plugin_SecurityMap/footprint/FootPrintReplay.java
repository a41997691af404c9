/*
 * Replays a recorded track on a Baidu map by moving a marker from point to point and drawing the
 * path behind it. Start filters the track into vcFootPrint and posts a Handler runnable that works
 * as a state machine. The public Resume, Suspend and Stop only set playingCommand, and the
 * runnable brings playingStatus in line with it on its next tick. While playing, each tick calls
 * DoWorkProc for one step: building the interpolated positions for the next pair of track points,
 * placing the start marker, or drawing one short line piece and moving the marker. A route-plan
 * request puts the loop into a wait state until the owner calls SetMapRouteStatus or a timeout
 * passes.
 */
package garneRio.plugin_SecurityMap.footprint;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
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

import garneRio.plugin_SecurityMap.R;
import garneRio.plugin_SecurityMap.beans.PosInfo;
import garneRio.plugin_SecurityMap.beans.StudentsPoint;

public class FootPrintReplay {
    /**
     * Callbacks the owning screen supplies: the map objects and route search used for drawing and
     * planning, plus notifications for playback start, suspend, resume, stop, progress and
     * messages.
     */
    interface onFootPrintReplay {
        BaiduMap GetBaiduMap();

        MapView GetMapView();

        RoutePlanSearch GetRoutePlanSearch();

        void OnPlayBackStart();

        void OnPlayBackSuspend();

        void OnPlayBackResume();

        void OnPlayBackStop();

        void AnimateTo(LatLng geo, float zoomLevel);

        Overlay DrawLines(LatLng[] arryGeo, int width, int RGB_Color);

        void SetReferDistance(double referDistance);

        void OnProgress_Updata(int pos);

        void showRePlayMessage(String string);

    }

    ;

    /**
     * Removes every overlay this replay added, forgets the markers and the moving item, and resets
     * route waiting. DoWorkProc calls it when replayCounter is 0, so a restarted replay begins on
     * a clean map; Reset alone leaves drawn overlays in place.
     */
    public void ClearMapLayItems() {

        for (int i = 0; i < playOverlays.size(); i++) {
            Overlay overlay = playOverlays.get(i);
            overlay.remove();
        }
        playOverlays.clear();
        markerMap.clear();
        markerCounter = 0;
        if (replayMoveItem != null)
            replayMoveItem.Remove();
        replayMoveItem = null;
        mapRouteStatus = MAP_ROUTE_STATUS_NORMAL;
    }

    private onFootPrintReplay mapActivity = null;
    private ReplayingItem replayMoveItem = null;
    private Context context = null;
    /**
     * Milliseconds between drawing steps. Setup steps in DoWorkProc return 1 instead, so they pass
     * almost at once.
     */
    private int DELAY_TIME = 100;

    public final static int FOOT_PLAYING_NONE = 0;
    public final static int FOOT_PLAYING_STOP = 1;
    public final static int FOOT_PLAYING_PLAY = 2;
    public final static int FOOT_PLAYING_SUSPEND = 3;

    /**
     * The status the runnable has actually applied, as opposed to playingCommand, which holds what
     * the public methods asked for.
     */
    private int playingStatus = PLAYING_STATUS_STOPPED;
    public final static int PLAYING_STATUS_STOPPED = 0;
    public final static int PLAYING_STATUS_PLAYING = 1;
    public final static int PLAYING_STATUS_SUSPENDED = 2;

    /**
     * WAIT keeps DoWorkProc from running while a route-plan request is pending. It returns to
     * NORMAL after routPlanTimeOut ms or when the owner calls SetMapRouteStatus.
     */
    private int mapRouteStatus = MAP_ROUTE_STATUS_NORMAL;
    public final static int MAP_ROUTE_STATUS_NORMAL = 0;
    public final static int MAP_ROUTE_STATUS_WAIT = 1;
    public final static int MAP_ROUTE_STATUS_EXCEPTION = 2;

    private int playingCommand = FOOT_PLAYING_STOP;

    /**
     * replayCounter is the index in vcFootPrint of the end point of the segment being played; the
     * segment starts at replayCounter - 1. curPlayPos is the index in posPlayArray of the next
     * interpolated position to show.
     */
    private int replayCounter = 0;
    private int curPlayPos = 0;

    /**
     * Number of equal steps each segment is split into, giving devideTime + 1 positions. With 10,
     * a segment takes about ten 100 ms drawing ticks, roughly one second.
     */
    private int devideTime = 10;
    /**
     * Interpolated positions for the current segment. Emptying this list makes DoWorkProc rebuild
     * the segment on its next step.
     */
    public List<LatLng> posPlayArray = new ArrayList<LatLng>();

    /**
     * Set for each segment where the jump between two fixes is shown as a gap. Then only every
     * other line piece is drawn, in a lighter colour.
     */
    private boolean usingDottedLine = false;

    private long lastDoWorkTime = System.currentTimeMillis();

    private int routPlanTimeOut = 1000;

    private int markerCounter = 0;
    /**
     * Maps each placed marker to its order of placement, counted from 0 by markerCounter.
     */
    public Map<Marker, Integer> markerMap = new HashMap<Marker, Integer>();
    /**
     * Every overlay added during replay, kept so that ClearMapLayItems can remove them all.
     */
    private List<Overlay> playOverlays = new ArrayList<Overlay>();

    /**
     * The filtered copy of the track that the replay walks through.
     */
    private Vector<PosInfo> vcFootPrint = new Vector<PosInfo>();

    private boolean showLines = true;


    /**
     * Only the callbacks, the line flag and the context are kept. The Handler field is created
     * with the instance, so it binds to the looper of the constructing thread, and that thread
     * runs every replay step.
     */
    public FootPrintReplay(Context context, onFootPrintReplay ownerActivity, boolean showLine, String avatarStr) {
        this.mapActivity = ownerActivity;
        this.showLines = showLine;
        this.context = context;
    }

    private BitmapDescriptor icon;

    /**
     * Image used for the moving item. It is reapplied on every drawing step, so a change shows on
     * the next step.
     */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public int GetCurPlayPos() {
        return curPlayPos;

    }

    public int GetDevideTime() {
        return devideTime;
    }

    /**
     * Reads the last six decimal digits of a packed time as hours, minutes and seconds, and
     * returns minutes since midnight without the seconds. For example, 1083015 keeps 83015, which
     * gives hour 8 and minute 30, so the result is 510.
     */
    public int GetMinitesFromNum(long i) {
        int value = (int) (i % (1000000));
        int hour = value / 10000;
        int minite = (value % 10000) / 100;

        return (hour * 60 + minite);
    }

    public int GetStatus() {
        return playingStatus;
    }

    public void SetStatus(int status) {
        playingStatus = status;
    }

    /**
     * Jumps playback to segment i. Clearing posPlayArray makes the next step rebuild positions
     * from vcFootPrint[i - 1] to vcFootPrint[i] and reset curPlayPos. An i of 0 restarts with a
     * cleared map, and an i at or past the track size stops playback.
     */
    public void SetProgress(int i) {
        replayCounter = i;
        posPlayArray.clear();
    }

    /**
     * With typeFilter true, only points whose LocationType contains the same location-type text
     * that DoWorkProc tests for are kept; with false, the whole track is used. Pending callbacks
     * are removed before posting, so two loops never run at once.
     */
    public void Start(boolean typeFilter, List<PosInfo> tracks, StudentsPoint info) {
        Reset();
        studentInfo = info;
        vcFootPrint.clear();
        for (int i = 0; i < tracks.size(); i++) {
            PosInfo pos = tracks.get(i);
            if (!typeFilter || pos.LocationType().contains("卫星")) {
                vcFootPrint.add(pos);
            }
        }
        playingCommand = FOOT_PLAYING_PLAY;
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, DELAY_TIME);
        mapActivity.OnPlayBackStart();
    }

    /**
     * Resume, Suspend and Stop record the command and run or pause the moving item at once. The
     * runnable applies the matching status change on its next tick.
     */
    public void Resume() {
        playingCommand = FOOT_PLAYING_PLAY;
        if (replayMoveItem != null)
            replayMoveItem.Run();
        mapActivity.OnPlayBackResume();
    }

    public void Suspend() {
        playingCommand = FOOT_PLAYING_SUSPEND;
        if (replayMoveItem != null)
            replayMoveItem.Stop();
        mapActivity.OnPlayBackSuspend();
    }

    public void Stop() {
        playingCommand = FOOT_PLAYING_STOP;
        if (replayMoveItem != null)
            replayMoveItem.Stop();
        mapActivity.OnPlayBackStop();
    }

    public void SetMapRouteStatus(int status) {
        mapRouteStatus = status;
    }

    /**
     * Returns the counters and status to the beginning and drops the moving item, but leaves drawn
     * overlays. The first DoWorkProc step clears those, because it finds replayCounter at 0.
     */
    public void Reset() {
        playingStatus = PLAYING_STATUS_STOPPED;
        mapRouteStatus = MAP_ROUTE_STATUS_NORMAL;
        curPlayPos = 0;
        replayCounter = 0;
        posPlayArray.clear();
        if (replayMoveItem != null) replayMoveItem.Remove();
        replayMoveItem = null;

        lastDoWorkTime = System.currentTimeMillis();
    }

    private Handler handler = new Handler();
    private StudentsPoint studentInfo;
    /**
     * One tick of the replay loop. Every branch reposts itself, except a STOPPED tick with no PLAY
     * command, which ends the loop.
     */
    private Runnable runnable = new Runnable() {


        @Override
        public void run() {

            switch (FootPrintReplay.this.GetStatus()) {
                case FootPrintReplay.PLAYING_STATUS_STOPPED: {
                    Log.v("xxt_edu", "路径回放停止！");

                    // From STOPPED the loop continues only when a PLAY command is pending: it
                    // switches to PLAYING and ticks again after 1 ms.
                    if (playingCommand == FootPrintReplay.FOOT_PLAYING_PLAY) {
                        FootPrintReplay.this.SetStatus(FootPrintReplay.PLAYING_STATUS_PLAYING);
                        handler.postDelayed(this, 1);
                    }
                }
                break;
                case FootPrintReplay.PLAYING_STATUS_PLAYING: {
                    int delayTime = FootPrintReplay.this.DELAY_TIME;
                    // A STOP command sets STOPPED and reports either an empty track or the end of
                    // the replay. The repost below still runs once, and that tick, now in STOPPED,
                    // ends the loop.
                    if (playingCommand == FootPrintReplay.FOOT_PLAYING_STOP) {
                        FootPrintReplay.this.SetStatus(FootPrintReplay.PLAYING_STATUS_STOPPED);
                        String str = "";
                        if (vcFootPrint.size() <= 0)
                            str = "没有足迹！";
                        else
                            str = "足迹回放结束!";
                        mapActivity.showRePlayMessage(str);
                    } else {
                        if (playingCommand == FootPrintReplay.FOOT_PLAYING_SUSPEND) {
                            if (FootPrintReplay.this.GetStatus() == FootPrintReplay.PLAYING_STATUS_PLAYING)
                                mapActivity.showRePlayMessage("路径回放已经暂停！");
                            FootPrintReplay.this.SetStatus(FootPrintReplay.PLAYING_STATUS_SUSPENDED);
                        } else {
                            // While a route plan is awaited no step is taken, so the marker holds
                            // still. After routPlanTimeOut ms since the request, the wait is
                            // dropped and play goes on with straight interpolation.
                            if (mapRouteStatus == FootPrintReplay.MAP_ROUTE_STATUS_WAIT) {
                                if (System.currentTimeMillis() - lastDoWorkTime > routPlanTimeOut)
                                    mapRouteStatus = FootPrintReplay.MAP_ROUTE_STATUS_NORMAL;
                            }

                            if (mapRouteStatus == FootPrintReplay.MAP_ROUTE_STATUS_NORMAL) {
                                delayTime = FootPrintReplay.this.DoWorkProc();
                                lastDoWorkTime = System.currentTimeMillis();
                            }
                        }
                    }
                    // The current segment index is reported as progress on every tick, including
                    // ticks spent waiting.
                    mapActivity.OnProgress_Updata(replayCounter);
                    handler.postDelayed(this, delayTime);
                }
                break;
                // While suspended, the loop keeps polling every DELAY_TIME ms for a new command.
                case FootPrintReplay.PLAYING_STATUS_SUSPENDED: {
                    if (playingCommand == FootPrintReplay.FOOT_PLAYING_PLAY)
                        FootPrintReplay.this.SetStatus(FootPrintReplay.PLAYING_STATUS_PLAYING);
                    if (playingCommand == FootPrintReplay.FOOT_PLAYING_STOP)
                        FootPrintReplay.this.SetStatus(FootPrintReplay.PLAYING_STATUS_STOPPED);

                    handler.postDelayed(this, DELAY_TIME);
                }
                break;
                default: {
                    Log.v("xxt_edu", "路径回放状态错误！");
                }
                break;

            }
        }

    };

    /**
     * Performs one replay step and returns the delay in ms before the next tick: 1 after a
     * bookkeeping step, DELAY_TIME after a drawing step. With n track points it plays segments 1
     * through n - 1 in order. Any exception is printed and the default delay is returned, so the
     * loop keeps going.
     */
    private int DoWorkProc() {
        int delayTime = DELAY_TIME;
        try {
            if (vcFootPrint.size() <= 0 || curPlayPos < 0) // Normal Error
            {
                Stop();
                return 1;
            }
            // Step for replayCounter 0: clear the map and move on to segment 1. The counter stays
            // below n + 1 throughout, so the modulo here and below never wraps.
            if (replayCounter == 0) {
                ClearMapLayItems();
                replayCounter = (replayCounter + 1) % (vcFootPrint.size() + 1);
                return 1;
            }

            // After the end marker of the last segment, replayCounter reaches n, which ends
            // playback here.
            if (replayCounter >= vcFootPrint.size()) // Normal Stop
            {
                Stop();
                mapActivity.showRePlayMessage("足迹回放结束！");
                return 1;
            }

            // Builds a segment: the pair at replayCounter - 1 and replayCounter is split into
            // posPlayArray positions, and then the line style is chosen.
            if (curPlayPos >= posPlayArray.size()) //again recalculate
            {
                LatLng[] arryLatLng = new LatLng[2];
                String[] arrType = new String[2];
                long[] arryTime = new long[2];
                double[] arrySpeed = new double[2];
                arryLatLng[0] = new LatLng(vcFootPrint.get(replayCounter - 1).baiduLat, vcFootPrint.get(replayCounter - 1).baiduLon);
                arryLatLng[1] = new LatLng(vcFootPrint.get(replayCounter).baiduLat, vcFootPrint.get(replayCounter).baiduLon);
                arrType[0] = vcFootPrint.get(replayCounter - 1).locationType;
                arrType[1] = vcFootPrint.get(replayCounter).locationType;
                arryTime[0] = vcFootPrint.get(replayCounter - 1).reportTime;
                arryTime[1] = vcFootPrint.get(replayCounter).reportTime;
                arrySpeed[0] = vcFootPrint.get(replayCounter - 1).speed;
                arrySpeed[1] = vcFootPrint.get(replayCounter).speed;

                ProduceRoute(arryLatLng, devideTime);
                curPlayPos = 0;
                usingDottedLine = false;
                // A solid path with route planning is used only when both fixes carry the
                // location-type text, lie 0 to 30 minutes apart by time of day, and are no more
                // than 5000 apart by getDistance. Otherwise the segment is dotted. A time that
                // goes backwards, such as past midnight, gives a negative interval and so a dotted
                // segment.
                if (arrType[0].contains("卫星") && arrType[1].contains("卫星")) {
                    int intervalTime = this.GetMinitesFromNum(arryTime[1]) - this.GetMinitesFromNum(arryTime[0]);
                    if (intervalTime < 0 || intervalTime > 30)
                        usingDottedLine = true;

                    double intervalDistance = getDistance(arryLatLng[1], arryLatLng[0]);
                    if (intervalDistance > 5000)
                        usingDottedLine = true;

                    if (usingDottedLine == false) {
                        LatLng start = arryLatLng[0];
                        LatLng end = arryLatLng[1];
                        // A speed above 20 at either end requests a driving route, and otherwise a
                        // walking route. The loop then waits for SetMapRouteStatus or for the
                        // timeout.
                        if (arrySpeed[0] > 20 || arrySpeed[1] > 20)
                            this.GetSearchDrivingRout(start, end, intervalDistance);
                        else
                            this.GetSearchWalkingRout(start, end, intervalDistance);
                        mapRouteStatus = MAP_ROUTE_STATUS_WAIT;
                        lastDoWorkTime = System.currentTimeMillis();
                    }
                } else {
                    usingDottedLine = true;
                }

                return 1;
            }


            // The first position of a segment just advances the index. Only in segment 1 does it
            // also place a start marker and zoom the map to 16 on it.
            if (curPlayPos == 0) //Start Point
            {
                if (replayCounter == 1) //Display Position
                {
                    LatLng pos = posPlayArray.get(curPlayPos);
                    BaiduMap map = mapActivity.GetBaiduMap();
                    OverlayOptions ooA;
                    ooA = new MarkerOptions().position(pos)
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.locationdoteonehundredpercent)))
                            .anchor(0.5f, 0.5f).zIndex(9);
                    Marker marker = (Marker) map.addOverlay(ooA);
                    playOverlays.add(marker);
                    markerMap.put(marker, markerCounter);
                    ++markerCounter;

                    LatLng curPlayGeo = posPlayArray.get(curPlayPos);
                    mapActivity.AnimateTo(curPlayGeo, 16);
                }

                ++curPlayPos;
                return 1;
            }

            // arryGeo is the piece from the previous position to the current one. For dotted
            // segments only pieces ending at an odd curPlayPos are drawn, so pieces 0–1, 2–3 and
            // so on appear with gaps between them. Pieces shorter than 0.000001 in plain
            // latitude/longitude difference are skipped.
            LatLng[] arryGeo = new LatLng[2];
            arryGeo[0] = posPlayArray.get(curPlayPos - 1); //uplevel geo
            arryGeo[1] = posPlayArray.get(curPlayPos); //cur geo

            //Draw Line
            if (true == showLines && (usingDottedLine == false || (usingDottedLine == true && curPlayPos % 2 != 0))) {
                double disLat = arryGeo[1].latitude - arryGeo[0].latitude;
                double disLng = arryGeo[1].longitude - arryGeo[0].longitude;
                double distance = Math.sqrt(disLat * disLat + disLng * disLng);
                if (distance > 0.000001) {
                    Overlay line = null;
                    if (usingDottedLine) line = mapActivity.DrawLines(arryGeo, 8, 0xffffe0b2);
                    else line = mapActivity.DrawLines(arryGeo, 8, 0xffff9900);
                    if (line != null) playOverlays.add(line);
                }
            }

            //Display Point
            mapActivity.AnimateTo(arryGeo[1], -1);
            // The moving item is created on the first drawing step and afterwards only moved and
            // given the current icon.
            if (replayMoveItem == null) {
                replayMoveItem = new ReplayingItem(mapActivity.GetBaiduMap(), mapActivity.GetMapView(),
                        arryGeo[1], 1, icon);
            } else {
                replayMoveItem.UpdateImage(icon);
                replayMoveItem.UpdatePos(arryGeo[1]);
            }
            //End Point ReplayCounter++
            if (curPlayPos >= posPlayArray.size() - 1) {
                // Runs at the last interpolated position. A marker carrying the end PosInfo under
                // the "posInfo" key is placed and registered, and replayCounter moves to the next
                // segment. The increment of curPlayPos that follows brings it to
                // posPlayArray.size(), so the next step builds the new segment.
                LatLng pos = posPlayArray.get(curPlayPos);
                BaiduMap map = mapActivity.GetBaiduMap();
                OverlayOptions ooA;
                if (replayCounter != vcFootPrint.size() - 1)
                    ooA = new MarkerOptions().position(pos)
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.locationdoteonehundredpercent)))
                            .anchor(0.5f, 0.5f).zIndex(8);
                else
                    ooA = new MarkerOptions().position(pos)
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.locationdoteonehundredpercent)))
                            .anchor(0.5f, 0.5f).zIndex(8);
                Marker marker = (Marker) map.addOverlay(ooA);

                Bundle bundle = new Bundle();
                bundle.putSerializable("posInfo", vcFootPrint.get(replayCounter));
                marker.setExtraInfo(bundle);

                playOverlays.add(marker);
                markerMap.put(marker, markerCounter);
                ++markerCounter;
                replayCounter = (replayCounter + 1) % (vcFootPrint.size() + 1);
            }

            ++curPlayPos;
            delayTime = DELAY_TIME;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return delayTime;
    }

    /**
     * Linear interpolation: for each consecutive pair it adds devidTime + 1 evenly spaced
     * positions, both ends included. For two points and devidTime 10 that is 11 positions, one
     * tenth of the latitude and longitude differences apart. An empty input leaves the list empty,
     * and a single point yields just that point.
     */
    private void ProduceRoute(LatLng[] arryGeo, int devidTime) {
        posPlayArray.clear();

        int len = arryGeo.length;
        if (len <= 1) {
            if (len == 1) posPlayArray.add(arryGeo[0]);
            return;
        }

        for (int i = 0; i < len - 1; i++) {
            double diffLat = (arryGeo[i + 1].latitude - arryGeo[i].latitude) / devidTime;
            double diffLon = (arryGeo[i + 1].longitude - arryGeo[i].longitude) / devidTime;

            for (int j = 0; j <= devidTime; j++) {
                double lat = arryGeo[i].latitude + j * diffLat;
                double lon = arryGeo[i].longitude + j * diffLon;
                posPlayArray.add(new LatLng(lat, lon));
            }
        }
    }

    /**
     * Both searches send the request through the owner's RoutePlanSearch and pass the
     * straight-line distance to the owner with SetReferDistance. No result is read here; this
     * class sees completion only through SetMapRouteStatus or the timeout.
     */
    private void GetSearchDrivingRout(LatLng startPnt, LatLng endPnt, double referDistance) {
        PlanNode stNode = PlanNode.withLocation(startPnt);
        PlanNode enNode = PlanNode.withLocation(endPnt);
        DrivingRoutePlanOption routePlan = new DrivingRoutePlanOption();
        routePlan.from(stNode).to(enNode);
        mapActivity.GetRoutePlanSearch().drivingSearch(routePlan);
        mapActivity.SetReferDistance(referDistance);
    }

    private void GetSearchWalkingRout(LatLng startPnt, LatLng endPnt, double referDistance) {
        PlanNode stNode = PlanNode.withLocation(startPnt);
        PlanNode enNode = PlanNode.withLocation(endPnt);
        WalkingRoutePlanOption routePlan = new WalkingRoutePlanOption();
        routePlan.from(stNode).to(enNode);
        mapActivity.GetRoutePlanSearch().walkingSearch(routePlan);
        mapActivity.SetReferDistance(referDistance);
    }

    /**
     * Distance between two points from the map SDK's DistanceUtil; DoWorkProc compares it with
     * 5000.
     */
    public static double getDistance(LatLng key, LatLng other) {

        return DistanceUtil.getDistance(key, other);
    }

    /**
     * Divides the distance by the interval in hours and then by 1000, which gives km/h for a
     * distance in metres. For example, 3000 over 30 minutes is 0.5 hours, so 3000 / 0.5 / 1000 =
     * 6. A zero or negative interval returns 0.
     */
    public double GetAverageSpeed(double distance, int intervalTime) {
        double averageSpeed = 0.0;
        if (intervalTime <= 0) return 0;
        double hour = (double) (intervalTime) * 1.0 / 60;
        averageSpeed = distance / hour / 1000;
        return averageSpeed;
    }
}
