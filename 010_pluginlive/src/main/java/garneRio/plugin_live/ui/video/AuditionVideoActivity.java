/*
 * Lets a teacher view, replace or clear an audition video. A saved video's thumbnail comes from
 * the show_video extra. Picking a new video opens VideoSelectActivity for a result, and the chosen
 * file is handed to compressVideo along with mHandler. The handler's upload cases run the upload
 * on a worker thread and post the resulting file name back to the handler, which passes it to
 * uploadShowVideo to send over TCP command 25/58. Deleting sends the same request with an empty
 * name. Both upload cases read mVideoBean, so UploadVideo must set it before they run.
 */
package garneRio.plugin_live.ui.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;
import com.support.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.VideoBean;
import garneRio.plugin_live.utils.OSSImpl;

/**
 * 试课视频
 */
public class AuditionVideoActivity extends BasePluginTitleActivity {
    /**
     * Request code for VideoSelectActivity; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int ADD_AUDITION_VIDEO = 274;
    /**
     * Teacher id from the IntentData extra, 0 when absent; it is sent with every show_video
     * update, including clears.
     */
    private int mTeacher_id;
    /**
     * Video being uploaded, set by UploadVideo; both upload cases in mHandler read its path, so
     * they depend on UploadVideo having run first.
     */
    private VideoBean mVideoBean;
    /**
     * File name of the already saved video; its extension is swapped for .png to find the
     * thumbnail shown on open.
     */
    private String show_video;
    private LinearLayout mLl_add_video;
    private RelativeLayout mRl_image;
    private ImageView mIv_video, mIv_delete;
    private LinearLayout mLl_red_fail;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. Results posted from upload threads are therefore handled where views and dialogs may
     * be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // upload the file whose path comes in msg.obj, then delete the selected video's file
                case 303317920:
                    String path = (String) msg.obj;
                    final OSSImpl ossImpl = OSSImpl.getIntance(that);
                    // The upload blocks, so it runs on its own thread and reports only through a
                    // message with what 303317922.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result = ossImpl.uploadAuditdvideo("live/", path);
                            Message msg = mHandler.obtainMessage();
                            msg.what = 303317922;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                    // Removes the file at mVideoBean's path once the upload thread for msg.obj's
                    // path has been started; that upload reads only the path taken from msg.obj.
                    File file = new File(mVideoBean.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    break;
                // upload the selected video's own file
                case 303317921:
                    final OSSImpl impl = OSSImpl.getIntance(that);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result = impl.uploadAuditdvideo("live/", mVideoBean.getPath());
                            Message msg = mHandler.obtainMessage();
                            msg.what = 303317922;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                    break;
                // upload finished; msg.obj holds the uploaded file name
                case 303317922:
                    String result = (String) msg.obj;
                    // A null or empty name counts as a failed upload: nothing is saved, a network
                    // message is shown and the wait dialog closes.
                    if (!StringFormatUtil.isStringEmpty(result)) {
                        uploadShowVideo(result);
                    } else {
                        showMessage(getString(R.string.network_is_not_available));
                        dismissAWait();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audition_video);
        mTeacher_id = getIntent().getIntExtra("IntentData", 0);
        show_video = getIntent().getStringExtra("show_video");
        initView();
    }

    private void initView() {
        mLl_add_video = (LinearLayout) findViewById(R.id.ll_add_video);
        mRl_image = (RelativeLayout) findViewById(R.id.rl_image);
        mIv_video = (ImageView) findViewById(R.id.iv_video);
        mIv_delete = (ImageView) findViewById(R.id.iv_delete);
        mLl_red_fail = (LinearLayout) findViewById(R.id.ll_red_fail);
        mIv_delete.setOnClickListener(mUnDoubleClickListener);
        mLl_add_video.setOnClickListener(mUnDoubleClickListener);
        // With no saved video the thumbnail area keeps its layout visibility. Otherwise
        // "live/a.mp4" becomes "live/a.png", so the name must contain a dot for substring to
        // succeed.
        if (!StringFormatUtil.isStringEmpty(show_video)) {
            int lastIndex = show_video.lastIndexOf(".");
            String sub = show_video.substring(0, lastIndex) + ".png";
            FileCacheForImage.DisplayImage(sub, mIv_video, new FileCacheForImage.Options());
            mRl_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.audition_video));
        setDefaultBack();
    }

    /**
     * Shows the wait dialog, which stays up until the save ends or fails. It then asks for a
     * compressed copy beside the original: "/x/v.mp4" splits into "/x/v" and ".mp4", giving target
     * "/x/v_c.mp4". Both splits use the last dot, so the path needs one.
     */
    private void UploadVideo(final VideoBean videoBean) {
        showAWait();
        mVideoBean = videoBean;
        String prefix = videoBean.getPath().substring(0, videoBean.getPath().lastIndexOf("."));
        String suffix = videoBean.getPath().substring(videoBean.getPath().lastIndexOf("."), videoBean.getPath().length());
        mHostInterface.compressVideo(videoBean.getPath(), prefix + "_c" + suffix, that, mHandler);
    }

    /**
     * Saves file_name as the teacher's show video; an empty name clears it. When res > 0, an
     * upload only closes the wait dialog, while a clear shows a success message and hides the
     * thumbnail. Otherwise the server's reason, or the failure content, is shown.
     */
    private void uploadShowVideo(final String file_name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("teacher_id", mTeacher_id);
            jsonObject.put("show_video", file_name);
            mHostInterface.startTcp(that, 25, 58, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // A null result, or one for any other command pair, is ignored.
                    if (tcpResult != null && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 58) {
                        if (tcpResult.isSuccessed()) {
                            try {
                                JSONObject js = new JSONObject(tcpResult.getContent());
                                int res = js.optInt("res");
                                if (res > 0) {
                                    if (!StringFormatUtil.isStringEmpty(file_name)) {
                                        dismissAWait();
                                    } else {
                                        showMessage(getString(R.string.delete_success));
                                        mRl_image.setVisibility(View.GONE);
                                    }
                                } else {
                                    dismissAWait();
                                    String reason = js.optString("reason");
                                    showMessage(reason);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dismissAWait();
                            if (!StringFormatUtil.isStringEmpty(tcpResult.getContent()))
                                showMessage(tcpResult.getContent());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current thumbnail and state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_AUDITION_VIDEO:
                    if (data != null) {
                        // VideoSelectActivity sends its selection under "videos" and keeps at most
                        // one entry. The loop therefore normally runs once: it shows that video's
                        // first frame and starts its upload.
                        List<VideoBean> videos = (ArrayList<VideoBean>) data.getSerializableExtra("videos");
                        mRl_image.setVisibility(View.VISIBLE);
                        for (int i = 0; i < videos.size(); i++) {
                            VideoBean videoBean = videos.get(i);
                            Bitmap bitmap = VideoUtil.getvideoframe(videoBean.getPath());
                            mIv_video.setImageBitmap(bitmap);
                            UploadVideo(videoBean);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Both buttons use the double-click-filtering listener. Delete clears the saved video by
     * sending an empty name, and add opens the picker under ADD_AUDITION_VIDEO.
     */
    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        uploadShowVideo("");
                        break;
                    case R.id.ll_add_video:
                        DLIntent intent = new DLIntent(getPackageName(), VideoSelectActivity.class);
                        mHostInterface.startPluginActivityForResult(that, intent, ADD_AUDITION_VIDEO);
                        break;
                }
            }
        };
    }
}
