/*
 * Panorama street view for one coordinate passed in by the caller. onCreate reads an
 * ActivityPanoramaIntentData extra, makes sure the shared MapSDKManager has an initialized
 * BMapManager, inflates the layout and points the PanoramaView at the extra's longitude and
 * latitude. This activity is the PanoramaView's listener, and only a load error changes the UI, by
 * revealing the no-panorama text. The cancel button and the title's left action both finish the
 * activity, and onDestroy releases the panorama view.
 */
package garneRio.plugin_SecurityMap.Panorama;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;

import garneRio.plugin_SecurityMap.ActivityPanoramaIntentData;
import garneRio.plugin_SecurityMap.MapSDKManager;
import garneRio.plugin_SecurityMap.R;
import garneRio.plugin_SecurityMap.utils.LogUtil;

public class PanoramaActivity extends BasePluginTitleActivity implements PanoramaViewListener {


    private MapSDKManager SDKManager = null;
    private PanoramaView mPanoView;
    /**
     * Key under which callers must put the ActivityPanoramaIntentData; getIntentData reads the
     * extra with this same key.
     */
    public static final String INTENT_DATA = "IntentData";
    private ActivityPanoramaIntentData intentData;

    private Button map_btn_cancel;

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                // Only the cancel button is handled; clicks from any other view fall through and
                // do nothing.
                switch (v.getId()) {
                    case R.id.panorma_cancel:
                        finish();
                        break;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because setPanorama at the end of onCreate reads intentData. By then
        // intentData must be non-null, with non-null lon and lat, since those Double values are
        // unboxed.
        getIntentData();
        SDKManager = MapSDKManager.getInstance(this);
        // The BMapManager lives on the singleton, so it is created and initialized once per
        // process and reused by later panorama screens. It is set up before setContentView
        // inflates the layout that holds the PanoramaView.
        if (SDKManager.mBMapManager == null) {
            SDKManager.mBMapManager = new BMapManager(that.getApplicationContext());
            SDKManager.mBMapManager.init(new MapSDKManager.MyGeneralListener());
        }
        setContentView(R.layout.activity_panorma);


        // 获取 PanoramaView
        mPanoView = (PanoramaView) findViewById(R.id.panorama_view);
        map_btn_cancel= (Button) findViewById(R.id.panorma_cancel);
        map_btn_cancel.setOnClickListener(mUnDoubleClickListener);
        // 设置全景图像的缩略级别（24度可视角时的级别）
        mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        // 设置全景图的Listener，来监听加载情况
        mPanoView.setPanoramaViewListener(this);

        mPanoView.setShowTopoLink(true);// 显示文字链接

        // 按传入的经纬度加载全景图
        mPanoView.setPanorama(intentData.lon,intentData.lat);
    }
    /**
     * getSerializableExtra returns null when the key is absent, and in that case intentData is
     * left null.
     */
    public void getIntentData(){
        Intent intent = getIntent();
        intentData= (ActivityPanoramaIntentData) intent.getSerializableExtra(INTENT_DATA);
    }

    @Override
    public void onClickLeft() {
        // The title bar's left action closes the screen the same way the cancel button does.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the panorama view's resources before the superclass tears the activity down.
        mPanoView.destroy();
        super.onDestroy();
    }

    @Override
    public void initTitle() {
        // Sets the panorama heading as the middle title and turns on the default back action.
        setTitleMiddle("全景地图");
        setDefaultBack();
    }

    @Override
    public void onDescriptionLoadEnd(String arg0) {
        // 全景描述文字加载完成的回调接口
    }

    @Override
    public void onLoadPanoramaBegin() {
        LogUtil.e(LogUtil.LogAuthor.AUTHOR, "onLoadPanoramBegin");
    }

    @Override
    public void onLoadPanoramaEnd(String arg0) {
        LogUtil.e(LogUtil.LogAuthor.AUTHOR, "onLoadPanoramaEnd");
    }

    /**
     * A failed load makes the placeholder text visible. Nothing in this class hides it again, so
     * it stays shown even if a later load succeeds.
     */
    @Override
    public void onLoadPanoramaError(String arg0) {
        ((TextView)findViewById(R.id.no_panorama_text)).setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessage(String arg0, int arg1) {
        // 返回全景消息
    }

    @Override
    public void onCustomMarkerClick(String arg0) {

    }
}
