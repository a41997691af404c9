/*
 * Uploads a list of local pictures one at a time to object storage, while a full-screen popup
 * shows the current picture number and the percent done. The constructor first reports pictures
 * that already have a result for the same target, then starts the first real upload. Each upload
 * callback advances currentIndex and posts to an internal handler, whose dispatchMessage either
 * starts the next upload or, once currentIndex equals the list size, closes the popup. Each
 * success, whether new or earlier, goes to the caller's handler as a
 * MSG_FOR_PICTURE_UPLOAD_SUCCESS message carrying a PicturesUploadResult; failures collect in
 * mFailedPath and are offered for retry at the end. Dismissing the popup sets interrupt, after
 * which callbacks do nothing.
 */
package garneRio.plugin_notice.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.support.dialog.CommonDialog;
import com.support.util.PictureCompress;
import com.support.util.oss.OSSUtil;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_notice.EduNoticePublishActivity;
import garneRio.plugin_notice.R;

public class ContactSchoolUploadPicturesPopWindow extends PopupWindow implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Index into picsPath of the picture being uploaded. It only grows, and reaching
     * picsPath.size() is the signal that the whole batch is done.
     */
    private int currentIndex;

    private TextView title;

    private View mainview;
    /**
     * Used in three ways: as the target key matched against picsUploadResults, as the source of
     * schoolId when it is numeric, and as the upload directory when targetType is not 0.
     */
    private String uploadUrl;
    private Context context;
    /**
     * Set by any dismissal, including the cancel button. Upload callbacks check it and do nothing
     * once it is true, so the chain stops.
     */
    private boolean interrupt = false;
    /**
     * Internal handler from getHandler that drives the next step; eduHandler belongs to the caller
     * and only receives success messages.
     */
    private Handler handler;
    private Handler eduHandler;

    private int compressType;
    /**
     * 0 stores pictures in the school's message directory; any other value uploads into the
     * directory named by uploadUrl.
     */
    private int targetType = 0;

    /**
     * mFailedPath gathers the paths whose upload returned a null result, for the retry dialog.
     */
    private List<String> picsPath = new ArrayList<>(), mFailedPath = new ArrayList<>();

    EduNoticePublishActivity mCSAc ;
    private int schoolId = 0;

    public ContactSchoolUploadPicturesPopWindow(final Activity context, List<String> picsPath, final Handler eduHandler,
                                                final String uploadUrl,int compressType,int targetType ,EduNoticePublishActivity ac) {
        super(context);
        // With no pictures the popup is dismissed before any field or view is set up, so it must
        // not be shown.
        if (picsPath == null || picsPath.size() == 0) {
            dismiss();
            return;
        }

        this.context = context;
        this.targetType = targetType;
        this.picsPath =picsPath;
        this.compressType = compressType;
        this.uploadUrl = uploadUrl;
        mCSAc = ac;

        try{
            // Works only when uploadUrl is a number, so "25" gives school 25. Otherwise the
            // exception is swallowed and schoolId stays 0.
            schoolId = Integer.valueOf(uploadUrl);
        }catch (Exception e){
        }

        this.eduHandler = eduHandler;
        // Final local copy of the caller's handler, used by the first anonymous listener.
        final Handler mHander = eduHandler;
        // A no-argument Handler binds to the constructing thread's looper, so every step message
        // is handled on that thread.
        handler = getHandler();

        int layoutid = R.layout.popwindow_contact_school_upload_pictures;

        mainview = LayoutInflater.from(context).inflate(layoutid, null);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(mainview);
        this.setFocusable(true);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                interrupt = true;
            }
        });

        progressBar = (ProgressBar) mainview.findViewById(R.id.popwindow_contact_school_upload_pictrues_progressbar);
        title = (TextView) mainview.findViewById(R.id.popwindow_contact_school_upload_pictrues_count);
        progressText = (TextView) mainview.findViewById(R.id.popwindow_contact_school_upload_progress_text);
        mainview.findViewById(R.id.popwindow_conatct_school_uploads_progress_cancel).setOnClickListener(this);

        // skip leading pictures that were already uploaded to this target
        for (int i = 0; i < picsPath.size(); i++) {
            // A picture counts as uploaded when an earlier result has the same original path, the
            // same uploadUrl and a non-empty result string. That stored result is re-sent to the
            // caller instead of uploading again.
            boolean hasUpload = false;
            for (int j = 0; j < EduNoticePublishActivity.picsUploadResults.size(); j++) {
            EduNoticePublishActivity.PicturesUploadResult result = EduNoticePublishActivity.picsUploadResults.get(j);
                if (result.originalPath.equals(picsPath.get(i)) && result.targetUrl.equals(uploadUrl) && !TextUtils.isEmpty(result.result)) {
                    Message msg = eduHandler.obtainMessage();
                    msg.what = EduNoticePublishActivity.MSG_FOR_PICTURE_UPLOAD_SUCCESS;
                    msg.obj = result;
                    msg.sendToTarget();
                    hasUpload = true;
                    currentIndex++;
                    break;
                }
            }
            // Only a leading run is skipped: the first picture without a result stops the scan,
            // and later pictures are checked again after it is uploaded.
            if (!hasUpload)break;
        }
        // When every picture was already uploaded, an empty message goes straight to the internal
        // handler, which sees currentIndex equal to the size and dismisses.
        if (currentIndex == picsPath.size()) {
            Message msgNext = handler.obtainMessage();
            msgNext.sendToTarget();
            return;
        }else{
            // The soft keyboard is hidden before uploading, but only when the decor view exists
            // and is attached to a window.
            View v = context.getWindow().peekDecorView();
            if (null != v) {
                if(v.getWindowToken() !=null){
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The picture is compressed according to compressType first, and the compressed file's
            // path is what gets uploaded and named in storage.
            final String path = PictureCompress.compressPicture(context, picsPath.get(currentIndex), compressType);
            OSSUtil.getInstance(context).upload_ex(context, getTargetDirectory(), OSSUtil.getOSSPictureName(path, false), path, new OSSUtil.onUploadListener() {
                @Override
                public void result(String result, String reason, String str) {
                    // Callbacks arriving after dismissal are dropped, so no messages are sent and
                    // no further uploads start.
                    if (!interrupt) {
                        if (result != null) {
                            Message msg = mHander.obtainMessage();
                            msg.what = EduNoticePublishActivity.MSG_FOR_PICTURE_UPLOAD_SUCCESS;
                            // PicturesUploadResult is an inner class of the publish activity, so
                            // creating one needs the mCSAc instance.
                            EduNoticePublishActivity.PicturesUploadResult msgbean = mCSAc.new PicturesUploadResult();
                            msgbean.originalPath = picsPath.get(currentIndex);
                            msgbean.targetUrl = uploadUrl;
                            msgbean.result = result;
                            msg.obj = msgbean;
                            msg.sendToTarget();
                        } else {
                            // A null result counts as a failure: the path is kept for the retry
                            // offer and the batch still moves on.
                            if (picsPath.size() != 1) {
                                mFailedPath.add(picsPath.get(currentIndex));
                            }else{
                                mFailedPath.add(picsPath.get(0));
                            }


                        }
                        // After a picture that is not the last, the index moves on and the same
                        // already-uploaded check skips the next leading run; after the last
                        // picture the index simply becomes the size. For example, with paths A, B,
                        // C, D where C was already uploaded: once B finishes, C is reported and
                        // skipped, and the handler starts D.
                        if (currentIndex != picsPath.size() - 1) {
                            currentIndex++;
                            for (int i = currentIndex; i < picsPath.size(); i++) {
                                boolean hasUpload = false;
                                for (int j = 0; j < EduNoticePublishActivity.picsUploadResults.size(); j++) {
                                    EduNoticePublishActivity.PicturesUploadResult uploadResult = EduNoticePublishActivity.picsUploadResults.get(j);
                                    if (uploadResult.originalPath.equals(picsPath.get(i)) && uploadResult.targetUrl.equals(uploadUrl) && !TextUtils.isEmpty(uploadResult.result)) {
                                        Message msg = eduHandler.obtainMessage();
                                        msg.what = EduNoticePublishActivity.MSG_FOR_PICTURE_UPLOAD_SUCCESS;
                                        msg.obj = uploadResult;
                                        msg.sendToTarget();
                                        currentIndex++;
                                        hasUpload = true;
                                        break;
                                    }
                                }
                                if (!hasUpload)break;
                            }
                        }else {
                            currentIndex++;
                        }
                        // Always posts to the internal handler, which either uploads
                        // picsPath.get(currentIndex) or finishes the batch.
                        Message msgNext = handler.obtainMessage();
                        msgNext.sendToTarget();
                    }
                }

                @Override
                public void progress(int progress, long currentSize, long totalSize) {
                    // The percent uses float division, then truncation; 512 of 2048 bytes gives
                    // 25.
                    int pro = (int) (currentSize * 100.0f / totalSize);
                    progressBar.setProgress(pro);
                    progressText.setText("已上传" + pro + "%");
                }
            });
            progressBar.setProgress(0);
            // A single picture gets a title without a number; otherwise the title shows the
            // one-based position, so index 2 shows as picture 3.
            if(picsPath.size() == 1){
                title.setText("图片正在上传...");
            } else {
                title.setText("第" + (currentIndex + 1) + "张图片正在上传...");
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler getHandler() {
        return new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // Finishing dismisses the popup first, then offers a retry only if some path
                // failed.
                if (currentIndex == picsPath.size()) {    //确保所有上传都完成了
                    dismiss();
                    if(!mFailedPath.isEmpty()){
                        CommonDialog.Build((Activity) context)
                                .setTitle("提示")
                                .setMessage("存在图片上传失败，是否重新上传？")
                                .setCancel("否",null)
                                .setConfirm("是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The retry popup gets only the failed paths and
                                        // compression type 0, keeps the same handler, target and
                                        // activity, and is shown at the bottom of the publish
                                        // activity's root view.
                                        ContactSchoolUploadPicturesPopWindow w = new ContactSchoolUploadPicturesPopWindow((Activity)context,mFailedPath,
                                                eduHandler,uploadUrl,0,targetType,mCSAc);
                                        w.showAtLocation((View) mCSAc.findViewById(R.id.activity_edu_notice_publish), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    }
                                }).showconfirm();

                    }
                } else {
                    // Same step as in the constructor, applied to picsPath.get(currentIndex). Its
                    // callbacks post back here until the index reaches the size.
                    final String path = PictureCompress.compressPicture(context, picsPath.get(currentIndex), compressType);
                    OSSUtil.getInstance(context).upload_ex(context, getTargetDirectory(), OSSUtil.getOSSPictureName(path, false),
                            path, new OSSUtil.onUploadListener() {
                        @Override
                        public void result(String result, String reason, String str) {
                            if (!interrupt) {
                                if (result != null) {
                                    Message msg = eduHandler.obtainMessage();
                                    msg.what = EduNoticePublishActivity.MSG_FOR_PICTURE_UPLOAD_SUCCESS;
                                    EduNoticePublishActivity.PicturesUploadResult msgbean = mCSAc.new PicturesUploadResult();
                                    msgbean.originalPath = picsPath.get(currentIndex);
                                    msgbean.targetUrl = uploadUrl;
                                    msgbean.result = result;
                                    msg.obj = msgbean;
                                    msg.sendToTarget();
                                } else {
                                        if(picsPath.size() != 1){
                                            mFailedPath.add(picsPath.get(currentIndex));
                                        }else {
                                            mFailedPath.add(picsPath.get(0));
                                        }
                                }
                                if (currentIndex != picsPath.size() - 1) {
                                    currentIndex++;
                                    for (int i = currentIndex; i < picsPath.size(); i++) {
                                        boolean hasUpload = false;
                                        for (int j = 0; j < EduNoticePublishActivity.picsUploadResults.size(); j++) {
                                            EduNoticePublishActivity.PicturesUploadResult uploadResult = EduNoticePublishActivity.picsUploadResults.get(j);
                                            if (uploadResult.originalPath.equals(picsPath.get(i)) && uploadResult.targetUrl.equals(uploadUrl) && !TextUtils.isEmpty(uploadResult.result)) {
                                                Message msg = eduHandler.obtainMessage();
                                                msg.what = EduNoticePublishActivity.MSG_FOR_PICTURE_UPLOAD_SUCCESS;
                                                msg.obj = uploadResult;
                                                msg.sendToTarget();
                                                currentIndex++;
                                                hasUpload = true;
                                                break;
                                            }
                                        }
                                        if (!hasUpload)break;
                                    }
                                }else {
                                    currentIndex++;
                                }
                                Message msgNext = handler.obtainMessage();
                                msgNext.sendToTarget();
                            }
                        }
                        @Override
                        public void progress(int progress, long currentSize, long totalSize) {
                            int pro = (int) (currentSize * 100.0f / totalSize);
                            progressBar.setProgress(pro);
                            progressText.setText("已上传" + pro + "%");
                        }
                    });
                    progressBar.setProgress(0);
                    // Reached only with two or more pictures, because a single picture finishes
                    // right after its first upload, so the title here always carries the number.
                    title.setText("第" + (currentIndex + 1) + "张图片正在上传...");
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancelling dismisses the popup, which sets interrupt so the result of a running
            // upload is ignored.
            case R.id.popwindow_conatct_school_uploads_progress_cancel:
                this.dismiss();
                break;
        }

    }

    /**
     * Chooses the storage directory. For example, targetType 0 with schoolId 25 uses the message
     * directory of school 25; any other targetType uses uploadUrl itself.
     */
    private String getTargetDirectory(){
        return targetType == 0 ?
                OSSUtil.getMessageDirectory(schoolId) : uploadUrl;
    }
}
