/*
 * Shows a teacher whose authentication passed their showcase video, lets them replace or delete
 * it, and links on to class selection. With a show_video extra, the video's png thumbnail is
 * loaded; without one, a tip dialog can open the video picker. A picked video goes through a chain
 * driven by mHandler. The host compresses it and posts a success or failure message, then a
 * background thread uploads the compressed or original file through OSSImpl and posts
 * VIDEO_UPLOAD_SUCCESS. The uploaded name is then sent with mTeacher_id in a TCP request, and
 * mVideoBean carries the picked video between these steps.
 */
package garneRio.plugin_live.ui.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import garneRio.plugin_live.ui.course.publish.SelectClassesActivity;
import garneRio.plugin_live.ui.video.VideoSelectActivity;
import garneRio.plugin_live.utils.OSSImpl;
import garneRio.plugin_live.view.dialog.VideoTipDialog;

/**
 * 老师认证通过
 */
public class AutherizedPassActivity extends BasePluginTitleActivity {

    private LinearLayout mll_add_video;
    private Button btn_start_teach;
    private int mTeacher_id;
    private RelativeLayout mRl_image;
    private ImageView mIv_video;
    private ImageView mIv_delete;
    /**
     * Set by UploadVideo before compression starts, and read by the handler to find the
     * uncompressed file.
     */
    private VideoBean mVideoBean;
    private String show_video;//展示视频
    private String pic;
    private int popup_status;
    private LinearLayout ll_auth_video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autherized_pass);
        // The teacher id sent with every show_video request; it is 0 when the extra is missing.
        mTeacher_id = getIntent().getIntExtra("IntentData",0);
        show_video = getIntent().getStringExtra("show_video");
        pic = getIntent().getStringExtra("pic");
        popup_status = getIntent().getIntExtra("popup_status",-1);
        initView();
    }

    private void initView() {
        mll_add_video = (LinearLayout) findViewById(R.id.ll_add_video);
        btn_start_teach = (Button) findViewById(R.id.btn_start_teach);
        mRl_image = (RelativeLayout) findViewById(R.id.rl_image);
        mIv_video = (ImageView) findViewById(R.id.iv_video);
        mIv_delete = (ImageView) findViewById(R.id.iv_delete);
        ll_auth_video = (LinearLayout) findViewById(R.id.ll_auth_video);
        mll_add_video.setOnClickListener(mUnDoubleClickListener);
        btn_start_teach.setOnClickListener(mUnDoubleClickListener);
        mIv_delete.setOnClickListener(mUnDoubleClickListener);

        if (!StringFormatUtil.isStringEmpty(show_video)) {
            // The thumbnail is the video path with its extension swapped for .png, so a/b.mp4
            // becomes a/b.png.
            int lastIndex = show_video.lastIndexOf(".");
            String substring = show_video.substring(0, lastIndex);
            String url = substring + ".png";
            FileCacheForImage.DisplayImage(url, mIv_video, new FileCacheForImage.Options());
            mRl_image.setVisibility(View.VISIBLE);
        }else {
            VideoTipDialog dialog = new VideoTipDialog(that);
            dialog.setOnVideoTipDialogListener(new VideoTipDialog.OnVideoTipDialogListener() {
                @Override
                public void onVideo(int type) {
                    // Only dialog choice 3 opens the video picker, with the same
                    // ADD_AUDITION_VIDEO request the add button uses. Every other choice just
                    // closes the dialog.
                    if (type == 3) {
                        DLIntent intent = new DLIntent(getPackageName(), VideoSelectActivity.class);
                        mHostInterface.startPluginActivityForResult(that, intent, ADD_AUDITION_VIDEO);
                    }else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("认证通过");
        setDefaultBack();
    }

    /**
     * Request code matched in onActivityResult to pick up the video picker's result.
     */
    private static final int ADD_AUDITION_VIDEO = 274;
    private static final int COMPRESS_VIDEO_SUCCESS = 303317920;//视频压缩成功
    private static final int COMPRESS_VIDEO_FAIL = 303317921;//视频压缩失败
    private static final int VIDEO_UPLOAD_SUCCESS = 303317922;//视频上传完成

    /**
     * Created on the thread that builds the activity, so results that worker threads post back are
     * handled on that thread. The uploads themselves run in new threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPRESS_VIDEO_SUCCESS:
                    // msg.obj holds the compressed file's path. That file is uploaded on a new
                    // thread while the original is deleted right away on this thread.
                    final String path = (String) msg.obj;
                    final OSSImpl ossImpl = OSSImpl.getIntance(that);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result = ossImpl.uploadAuditdvideo("live/", path);
                            Message msg = mHandler.obtainMessage();
                            msg.what = VIDEO_UPLOAD_SUCCESS;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    }).start();

                    //删除未压缩的视频
                    File file = new File(mVideoBean.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    break;
                // When compression fails, the original file at mVideoBean's path is uploaded
                // instead.
                case COMPRESS_VIDEO_FAIL:
                    final OSSImpl ossImpl1 = OSSImpl.getIntance(that);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result = ossImpl1.uploadAuditdvideo("live/", mVideoBean.getPath());
                            Message msg = mHandler.obtainMessage();
                            msg.what = VIDEO_UPLOAD_SUCCESS;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                    break;
                // Both upload paths end here. A non-empty result is the uploaded name and is sent
                // to the server; an empty one is reported as a network problem and closes the wait
                // dialog.
                case VIDEO_UPLOAD_SUCCESS:
                    String result = (String) msg.obj;
                    if (!StringFormatUtil.isStringEmpty(result)) {
                        uploadShowVideo(result);
                    } else {
                        showMessage(getString(R.string.network_is_not_available));
                        dismissAWait();
                    }
                    break;
            }
        }
    };

    //压缩视频
    private void UploadVideo(VideoBean videoBean) {
        // The wait dialog shown here stays up through compression and upload, until the TCP reply
        // or an empty upload result dismisses it.
        showAWait();
        mVideoBean = videoBean;
        // The compressed file goes next to the original with _c before the extension, so
        // /v/clip.mp4 gives /v/clip_c.mp4.
        String prefix = videoBean.getPath().substring(0,videoBean.getPath().lastIndexOf("."));
        String sufix = videoBean.getPath().substring(videoBean.getPath().lastIndexOf("."), videoBean.getPath().length());
        mHostInterface.compressVideo(videoBean.getPath(),prefix+"_c"+sufix,that,mHandler);
    }


    /**
     * file_name is the uploaded name, or empty for a delete. The same empty check later tells the
     * two kinds of reply apart.
     */
    private void uploadShowVideo(final String file_name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("teacher_id", mTeacher_id);
            jsonObject.put("show_video", file_name);
            mHostInterface.startTcp(that, 25, 58, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null) {
                        // Replies are ignored unless they carry the same 25/58 command pair as the
                        // request.
                        if (tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 58) {
                            if (tcpResult.isSuccessed()) {
                                try {
                                    JSONObject js = new JSONObject(tcpResult.getContent());
                                    int res = js.optInt("res");
                                    // A positive res is success: after an upload it only closes
                                    // the wait dialog, while after a delete it shows a message and
                                    // hides the thumbnail. Otherwise the server's reason is shown.
                                    if (res > 0) {
                                        if (!StringFormatUtil.isStringEmpty(file_name)){
                                            dismissAWait();
                                        }else {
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
                            }else {
                                dismissAWait();
                                if (!StringFormatUtil.isStringEmpty(tcpResult.getContent())) {
                                    showMessage(tcpResult.getContent());
                                }
                            }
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
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_AUDITION_VIDEO:
                    if (data != null) {
                        // For each returned video, its first frame replaces the thumbnail and an
                        // upload starts; with several videos, the last frame stays on screen.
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
            }
        }
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_add_video://添加视频
                        DLIntent intent = new DLIntent(getPackageName(), VideoSelectActivity.class);
                        mHostInterface.startPluginActivityForResult(that, intent, ADD_AUDITION_VIDEO);
                        break;
                    case R.id.iv_delete://删除
                        // Sends the request with an empty name, which the reply handling treats as
                        // a delete; no wait dialog is shown for it.
                        uploadShowVideo("");
                        break;
                    case R.id.btn_start_teach://开始教课
                        DLIntent dlIntent = new DLIntent(getPackageName(),SelectClassesActivity.class);
                        mHostInterface.startPluginActivity(that,dlIntent);
                        break;
                }
            }
        };
    }

}
