/*
 * Replays a recorded track on a map. getIntentData copies the points, the drawLines flag and a
 * StudentsPoint from the extras, and init wires the map, play button and seek bar. onStart centres
 * the map on the first point, builds the avatar marker icon and starts a FootPrintReplay unless it
 * is suspended. The replay calls back through the onFootPrintReplay methods here to move the
 * camera, draw polylines, report progress and switch the play/pause icon. The play button and seek
 * bar drive it through Start, Suspend, Resume and SetProgress, while onPause and onResume suspend
 * and resume it with the activity.
 */
package garneRio.plugin_SecurityMap.footprint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.FileCacheForImage;
import com.support.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_SecurityMap.R;
import garneRio.plugin_SecurityMap.beans.PosInfo;
import garneRio.plugin_SecurityMap.beans.StudentsPoint;
import garneRio.plugin_SecurityMap.utils.BaiduMapUtil;
import garneRio.plugin_SecurityMap.view.PopSeekBar;

public class PlayBackActivity extends BasePluginTitleActivity implements BaiduMap.OnMarkerClickListener,
        SeekBar.OnSeekBarChangeListener, FootPrintReplay.onFootPrintReplay {
    private View security_footprint;
    private MapView play_mapview;
    private BaiduMap mBaiduMap;
    private RoutePlanSearch mRoutSearch;
    private FootPrintReplay footPrintReplay;
    /**
     * True while the user drags the seek bar, so that OnProgress_Updata stops moving the bar and
     * address under the finger.
     */
    private boolean isTrackingTouch = false;

    private String imei;
    private PopSeekBar progress;
    private ArrayList<PosInfo> footPrintPoints = new ArrayList<PosInfo>();
    /**
     * Holds the last distance the replay passed to SetReferDistance.
     */
    private double referDistance = 0;
    private TextView address;
    private TextView progress_time;
    private StudentsPoint studentsPoint;
    private int terminalType;

    private boolean isOnlyGps = false;// 是否只显示有效的点（包括无效和基站定位取消定位）
    private boolean drawLines;// 是否绘制连线

    @Override
    public BaiduMap GetBaiduMap() {
        return mBaiduMap;
    }

    @Override
    public MapView GetMapView() {
        return play_mapview;
    }

    @Override
    public RoutePlanSearch GetRoutePlanSearch() {
        return mRoutSearch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before init, since init uses studentsPoint and drawLines to build
        // the replay.
        getIntentData();
        setContentView(R.layout.activity_play_back);
        init();
    }

    @Override
    public void onDestroy() {
        // The map view is released before the base class tears the activity down.
        play_mapview.onDestroy();
        super.onDestroy();

    }

    @Override
    public void initTitle() {
        setTitleMiddle("足迹");
        setDefaultBack();
        ImageView right = new ImageView(that);
        right.setImageDrawable(getResources().getDrawable(R.drawable.yellowpositioningicon));
        right.setDuplicateParentStateEnabled(true);
        setTitleRight(right);
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // Opens FootprintRecord with the full point list plus the terminal type and imei, under
        // the keys that FootprintRecord.getIntentData reads.
        DLIntent intent = new DLIntent(getPackageName(), FootprintRecord.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("points", footPrintPoints);
        bundle.putInt("type", studentsPoint.getTerminalType());
        bundle.putString("imei", studentsPoint.getImei());
        intent.putExtras(bundle);
        startPluginActivity(intent);
    }

    protected void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bundle.getString("startTime");
        bundle.getString("endTime");
        drawLines = bundle.getBoolean("drawLines", true);
        // The list is cleared and refilled element by element, keeping the same list instance;
        // when the "foot_print" extra is absent, the list stays empty.
        footPrintPoints.clear();
        ArrayList<PosInfo> posArray = (ArrayList<PosInfo>) bundle.getSerializable("foot_print");
        for (int i = 0; posArray != null && i < posArray.size(); ++i) {
            footPrintPoints.add(posArray.get(i));
        }
        // The parcelable is stored under the full class name as its key.
        studentsPoint = bundle.getParcelable("garneRio.EduYunClient.map.StudentsPoint");
    }

    private void init() {
        play_mapview = (MapView) findViewById(R.id.play_mapview);
        mBaiduMap = play_mapview.getMap();
        ImageView footprint_playback = (ImageView) findViewById(R.id.security_footprint_playback);
        security_footprint = findViewById(R.id.security_footprint);
        footprint_playback.setOnClickListener(mUnDoubleClickListener);
        // Built only after getIntentData has run, so the replay gets the drawLines flag and the
        // student's avatar.
        footPrintReplay = new FootPrintReplay(getContext(), this, drawLines, studentsPoint.getAvatar());
        mBaiduMap.setOnMarkerClickListener(this);
        // 地图显示级别
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.zoomBy(7);
        mBaiduMap.setMapStatus(statusUpdate);
        play_mapview.showZoomControls(false);
        progress = (PopSeekBar) findViewById(R.id.playback_progress);
        // The maximum is size minus one so that each seek position is an index into
        // footPrintPoints; for example, 10 points give positions 0 to 9.
        progress.setMax(footPrintPoints.size() - 1);
        progress.setOnSeekBarChangeListener(this);
        address = (TextView) findViewById(R.id.map_payback_address);
        progress_time = (TextView) findViewById(R.id.playback_progress_time);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no points, the map is neither centred nor zoomed, and the time labels are left
        // unset.
        if (footPrintPoints.size() > 0) {
            PosInfo pos = footPrintPoints.get(0);
            BaiduMapUtil.setMapCenter(pos.GetGeoPoint(), mBaiduMap);
            // The centre is set at once, then animated to zoom 16 on the same first point.
            AnimateTo(pos.GetGeoPoint(), 16);
        }
        LayoutInflater vi = LayoutInflater.from(this);
        // The marker view starts with the default head and is turned into an icon straight away,
        // so the replay has a marker before the avatar download ends.
        final View marker = vi.inflate(R.layout.view_map_marker, null);
        CircleImageView avatar = (CircleImageView) marker.findViewById(R.id.map_marker_avatar);
        avatar.setImageResource(R.drawable.defaulthead);
        footPrintReplay.setIcon(BitmapDescriptorFactory.fromView(marker));
        // Status 2 means a replay suspended by onPause; onResume resumes it, so starting again
        // here would reset it.
        if (footPrintReplay.GetStatus() != 2) {
            footPrintReplay.Start(isOnlyGps, footPrintPoints, studentsPoint);
        }
        // fromView renders the view as it is at the call, so the failure and completion callbacks
        // rebuild the icon after changing the avatar image.
        FileCacheForImage.DownloadImage(studentsPoint.getAvatar(), avatar,
                new FileCacheForImage.ImageCacheListener() {

                    @Override
                    public void onStarted(View view, String imageUrl) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageResource(R.drawable.defaulthead);
                        }
                    }

                    @Override
                    public void onFailed(View view, String imageUrl) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageResource(R.drawable.defaulthead);
                        }
                        footPrintReplay.setIcon(BitmapDescriptorFactory.fromView(marker));
                    }

                    @Override
                    public void onCompleted(View view, Bitmap bitmap, String ImageUrl,
                            String filePath) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                        footPrintReplay.setIcon(BitmapDescriptorFactory.fromView(marker));
                    }
                });
        // Both time labels begin at the first point's time until progress moves.
        if (footPrintPoints.size() > 0) {
            progress.setSeekBarText(footPrintPoints.get(0).GetTime());
            progress_time.setText(footPrintPoints.get(0).GetTime());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 回放恢復播放
        if (footPrintReplay.GetStatus() == 2) {
            footPrintReplay.Resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 回放暂停
        if (footPrintReplay.GetStatus() == 1) {
            footPrintReplay.Suspend();
        }
    }

    @Override
    public void AnimateTo(LatLng geo, float zoomLevel) {
        // A null position is ignored and the camera stays where it is.
        if (geo == null)
            return;
        LatLng ll = new LatLng(geo.latitude, geo.longitude);
        MapStatusUpdate u;
        // A zoom level of 0 or below only pans to the point and keeps the current zoom.
        if (zoomLevel > 0) {
            u = MapStatusUpdateFactory.newLatLngZoom(ll, zoomLevel);
        } else {
            u = MapStatusUpdateFactory.newLatLng(ll);
        }
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public Overlay DrawLines(LatLng[] arryLatLng, int width, int argb) {
        // 构建折线的Option对象并添加到地图
        List<LatLng> pts = new ArrayList<LatLng>();
        // The array is copied into a list for the polyline options, and the overlay is returned so
        // the replay can keep or remove it.
        for (int i = 0; i < arryLatLng.length; ++i) {
            pts.add(arryLatLng[i]);
        }
        OverlayOptions ooPolyline = new PolylineOptions().width(width).color(argb).points(pts);
        return mBaiduMap.addOverlay(ooPolyline);
    }

    @Override
    public void showRePlayMessage(String content) {
        showMessage(content);
    }

    @Override
    public void SetReferDistance(double distance) {
        referDistance = distance;
    }

    @Override
    public void OnPlayBackStart() {
        ImageView v = (ImageView) findViewById(R.id.security_footprint_playback);
        v.setImageResource(R.drawable.pause);
    }

    @Override
    public void OnPlayBackSuspend() {
        ImageView v = (ImageView) findViewById(R.id.security_footprint_playback);
        v.setImageResource(R.drawable.play);
    }

    @Override
    public void OnProgress_Updata(int replayCounter) {
        if (!isTrackingTouch) {
            // replayCounter counts from 1, so counter 1 maps to seek position 0 and point index 0.
            progress.setProgress(replayCounter - 1);
            // A null entry in the list shows the unknown area text instead of an address.
            if (footPrintPoints.get(replayCounter - 1) != null) {
                address.setText(footPrintPoints.get(replayCounter - 1).address);
            } else {
                address.setText("未知区域");
            }

        }
    }

    @Override
    public void OnPlayBackResume() {
        ImageView v = (ImageView) findViewById(R.id.security_footprint_playback);
        v.setImageResource(R.drawable.pause);
    }

    @Override
    public void OnPlayBackStop() {
        ImageView v = (ImageView) findViewById(R.id.security_footprint_playback);
        v.setImageResource(R.drawable.play);
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        UnDoubleClickListenerEx mUnDoubleClickListener = new UnDoubleClickListenerEx() {

            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.security_footprint_playback: {
                        // 0: stopped, 1: playing, 2: suspended
                        if (footPrintReplay.GetStatus() == 0) {
                            // Starting from stopped also resets both time labels to the first
                            // point's time.
                            footPrintReplay.Start(isOnlyGps, footPrintPoints, studentsPoint);
                            progress.setSeekBarText(footPrintPoints.get(0).GetTime());
                            progress_time.setText(footPrintPoints.get(0).GetTime());
                        } else if (footPrintReplay.GetStatus() == 1) {
                            footPrintReplay.Suspend();
                        } else if (footPrintReplay.GetStatus() == 2) {
                            footPrintReplay.Resume();
                        }
                    }
                    default:
                        break;
                }
            }
        };
        return mUnDoubleClickListener;
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress value is a point index, valid because the maximum is size minus one; it
        // also fires for setProgress calls from OnProgress_Updata, so the labels follow playback.
        this.progress.setSeekBarText(footPrintPoints.get(progress).GetTime());
        progress_time.setText(footPrintPoints.get(progress).GetTime());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = false;
        // Releasing the bar while stopped first starts the replay, then jumps it to the chosen
        // index.
        if (footPrintReplay.GetStatus() == 0) {
            footPrintReplay.Start(isOnlyGps, footPrintPoints, studentsPoint);
            progress.setSeekBarText(footPrintPoints.get(0).GetTime());
            progress_time.setText(footPrintPoints.get(0).GetTime());
        }
        // The replay is moved to the released position, which is a point index.
        footPrintReplay.SetProgress(seekBar.getProgress());
    }
}
