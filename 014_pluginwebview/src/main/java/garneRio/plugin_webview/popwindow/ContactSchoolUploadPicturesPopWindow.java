/*
 * Uploads a list of local pictures to OSS one at a time behind a full-screen progress popup. Each
 * uploaded picture is reported to eduHandler as MSG_FOR_PICTURE_UPLOAD_SUCCESS carrying a
 * PicturesUploadResult. Before each upload, a run of pictures already present in the static
 * ContactSchoolActivity.picsUploadResults cache for the same uploadUrl is skipped, and their
 * cached results are reported instead. The constructor starts the first upload. Each result
 * callback advances currentIndex past cached pictures and posts an empty message to the private
 * handler, which either uploads the next picture or, once currentIndex equals the list size,
 * dismisses and offers to retry failures in a new popup. Dismissal sets interrupt, after which
 * result callbacks do nothing.
 */
package garneRio.plugin_webview.popwindow;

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

import garneRio.plugin_webview.ContactSchoolActivity;
import garneRio.plugin_webview.R;

public class ContactSchoolUploadPicturesPopWindow extends PopupWindow implements View.OnClickListener{

    private Context context;
    /**
     * Set only by the dismiss listener; result callbacks check it, while progress callbacks keep
     * updating the views.
     */
    private boolean interrupt = false;
    private ProgressBar progressBar;//进度条
    private String uploadUrl;
    private TextView title;
    private TextView progressText;
    /**
     * 0 selects the message directory built from schoolId; any other value makes uploadUrl itself
     * the directory, as getTargetDirectory shows.
     */
    private int targetType = 0;//上传目录类型，默认为消息目录。
    private List<String> picsPath = new ArrayList<>();
    /**
     * Index into picsPath of the picture being handled, shared by the constructor, the callbacks
     * and the handler; it equals picsPath.size() once every picture is done.
     */
    private int currentIndex;
    /**
     * Passed to PictureCompress for every picture; the retry popup always uses 0.
     */
    private int compressType;
    private  Handler eduHandler;
    private Handler handler;
    /**
     * Original paths whose upload reported a null url; a non-empty list triggers the retry dialog
     * at the end.
     */
    private List<String> mFailedPath = new ArrayList<>();
    private int schoolId = 0;//消息目录所用的schoolId，由uploadUrl解析得到。
    private View mainview;
    ContactSchoolActivity mCSAc;
    public ContactSchoolUploadPicturesPopWindow(final Activity context, List<String> picsPath, final Handler eduHandler,
                                                final String uploadUrl, int type, int targetType, ContactSchoolActivity csAc){
        super(context);
        // With nothing to upload, the constructor returns before any field, view or handler is set
        // up.
        if(picsPath == null || picsPath.size() == 0){
            dismiss();
            return;
        }
        this.context = context;
        this.targetType = targetType;
        this.picsPath = picsPath;
        this.compressType = type;
        this.uploadUrl = uploadUrl;
        mCSAc = csAc;
        try{
            // Integer.valueOf throws for a null or non-numeric uploadUrl, and the exception is
            // swallowed, so "1234" gives 1234 while a path leaves schoolId at 0.
            schoolId = Integer.valueOf(uploadUrl);
        }catch (Exception ignored){}//是否能解析成schoolId
        this.eduHandler = eduHandler;
        // The handler must exist before the cache scan below, which may post to it right away; it
        // is created without an explicit Looper, so it binds to the constructing thread's looper.
        this.handler =  getHandler();
        mainview = LayoutInflater.from(context).inflate(R.layout.popwindow_contact_school_upload_pictures,null);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(mainview);
        this.setFocusable(true);
        // Closing the popup for any reason, including cancel, suppresses all later result
        // handling.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                interrupt = true;
            }
        });
        //计算当前消息发送状态显示信息
        progressBar = (ProgressBar)mainview.findViewById(R.id.popwindow_contact_school_upload_pictrues_progressbar);
        title = (TextView)mainview.findViewById(R.id.popwindow_contact_school_upload_pictrues_count);
        progressText = (TextView)mainview.findViewById(R.id.popwindow_contact_school_upload_progress_text);
        mainview.findViewById(R.id.popwindow_conatct_school_uploads_progress_cancel).setOnClickListener(this);
        // Only the leading run of cached pictures is skipped: a match needs the same original
        // path, the same uploadUrl and a non-empty result. For paths A, B, C with A and C cached,
        // A is reported, currentIndex becomes 1, and the scan stops at B.
        for(int i=0;i<picsPath.size();i++){
            boolean get = false;
            for(int j=0;j<ContactSchoolActivity.picsUploadResults.size();j++){
                ContactSchoolActivity.PicturesUploadResult result = ContactSchoolActivity.picsUploadResults.get(j);
                if(result.originalPath.equals(picsPath.get(i))
                        && result.targetUrl.equals(uploadUrl) && !TextUtils.isEmpty(result.result)){
                    Message msg = eduHandler.obtainMessage();
                    msg.what = ContactSchoolActivity.MSG_FOR_PICTURE_UPLOAD_SUCCESS;
                    msg.obj = result;
                    msg.sendToTarget();
                    get = true;
                    currentIndex++;
                    break;
                }
            }
            if(!get)
                break;
        }
        // When every picture was cached, the posted message reaches dispatchMessage with
        // currentIndex equal to the size, so it dismisses without uploading anything.
        if(currentIndex == picsPath.size()){//已包含所有的信息
            Message msgg = handler.obtainMessage();
            msgg.sendToTarget();
            return;
        }
        View focus = context.getWindow().peekDecorView();
        if(focus != null){
            if(focus.getWindowToken() != null){
                InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        // The first uncached picture is compressed, and the OSS object name is derived from the
        // compressed path.
        String path = PictureCompress.compressPicture(context,picsPath.get(currentIndex),compressType);
        OSSUtil.getInstance(context).upload_ex(context,getTargetDirectory(), OSSUtil.getOSSPictureName(path,false), path, new OSSUtil.onUploadListener() {

            @Override
            public void result(String url,String fail,String failInfo) {
                // Results that arrive after dismissal send nothing and do not advance.
                if(!interrupt) {
                    if (url != null) {
                        Message msg = eduHandler.obtainMessage();
                        msg.what = ContactSchoolActivity.MSG_FOR_PICTURE_UPLOAD_SUCCESS;
                        // PicturesUploadResult is an inner class of ContactSchoolActivity, so
                        // building one needs the enclosing instance mCSAc.
                        ContactSchoolActivity.PicturesUploadResult result = mCSAc.new PicturesUploadResult();
                        result.originalPath = picsPath.get(currentIndex);
                        result.targetUrl = uploadUrl;
                        result.result = url;
                        msg.obj = result;
                        msg.sendToTarget();
                    }
                    else{
                        // With a single picture currentIndex is 0, so both branches record the
                        // same path.
                        if(picsPath.size() != 1)
                            mFailedPath.add(picsPath.get(currentIndex));
                        else mFailedPath.add(picsPath.get(0));
                    }
                    //是下一张的状态，判断是否有缓存
                    if(currentIndex != picsPath.size() - 1) {
                        // Unless this was the last picture, the index steps forward and any
                        // following run of cached pictures is reported and skipped; for the last
                        // picture the else branch just moves currentIndex to the size, which ends
                        // the run.
                        currentIndex++;
                        for (int i = currentIndex; i < picsPath.size(); i++) {
                            boolean get = false;
                            for (int j = 0; j < ContactSchoolActivity.picsUploadResults.size(); j++) {
                                ContactSchoolActivity.PicturesUploadResult result = ContactSchoolActivity.picsUploadResults.get(j);
                                if (result.originalPath.equals(picsPath.get(i))
                                        && result.targetUrl.equals(uploadUrl) && !TextUtils.isEmpty(result.result)) {
                                    Message msg = eduHandler.obtainMessage();
                                    msg.what = ContactSchoolActivity.MSG_FOR_PICTURE_UPLOAD_SUCCESS;
                                    msg.obj = result;
                                    msg.sendToTarget();
                                    get = true;
                                    currentIndex++;
                                    break;
                                }
                            }
                            if (!get)
                                break;//遇到下一张没有缓存信息的就终止
                        }
                    } else
                        currentIndex++;
                    // Every next step goes through the handler, so the next upload and its view
                    // updates start on the handler's looper thread.
                    Message msg = handler.obtainMessage();
                    msg.sendToTarget();//跳到下一张
                }
            }

            @Override
            public void progress(int value, long writen, long totalsize) {//progress会调用多次，writen是已经写的长度，totalsize是总长度
                // The percentage is computed in float: 512 written of 2048 gives (512*100.0)/2048
                // = 25.
                int progress_value = (int)((writen*100.0f)/totalsize);
                progressBar.setProgress(progress_value);
                progressText.setText("已上传"+progress_value+"%");

            }
        });
        // A single picture gets a plain uploading title; otherwise the one-based position is
        // shown, for example currentIndex 1 shows picture 2.
        progressBar.setProgress(0);
        if(picsPath.size() == 1)
            title.setText("图片正在上传...");
        else
            title.setText("第"+(currentIndex+1)+"张图片正在上传...");
    }

    /**
     * The handler uses the message only as a signal; it carries no data, and the state lives in
     * currentIndex, picsPath and mFailedPath.
     */
    @SuppressLint("HandlerLeak")
    private Handler getHandler(){
        return new Handler(){
            @Override
            public void dispatchMessage(Message msg) {
                // currentIndex reaches the size only after the last picture was uploaded, failed
                // or found cached.
                if(currentIndex == picsPath.size()){
                    dismiss();
                    if(!mFailedPath.isEmpty()){
                        CommonDialog.Build((Activity)context)
                                .setTitle("提示")
                                .setMessage("存在图片上传失败，是否重新上传？")
                                .setCancel("否", null)
                                .setConfirm("是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming opens a new popup over only the failed paths,
                                        // with compression type 0 and the same uploadUrl and
                                        // targetType, anchored at the bottom of mCSAc's
                                        // webview_top view; it checks the cache again first.
                                        ContactSchoolUploadPicturesPopWindow popwindow =
                                                new ContactSchoolUploadPicturesPopWindow(((Activity) context),
                                                        mFailedPath,eduHandler,uploadUrl,0,targetType,mCSAc);
                                        popwindow.showAtLocation((View) mCSAc.
                                                findViewById(R.id.webview_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    }
                                }).showconfirm();
                    }
                    return;
                }
                // This is the same compress-and-upload step as the constructor, now for the
                // picture at the advanced index.
                String path = PictureCompress.compressPicture(context,picsPath.get(currentIndex),compressType);
                OSSUtil.getInstance(context).upload_ex(context, getTargetDirectory(), OSSUtil.getOSSPictureName(path, false), path, new OSSUtil.onUploadListener() {

                    @Override
                    public void result(String url,String fail,String failInfo) {
                        if(!interrupt) {
                            if (url != null) {
                                Message msg = eduHandler.obtainMessage();
                                msg.what = ContactSchoolActivity.MSG_FOR_PICTURE_UPLOAD_SUCCESS;
                                ContactSchoolActivity.PicturesUploadResult result = mCSAc.new PicturesUploadResult();
                                result.originalPath = picsPath.get(currentIndex);
                                result.targetUrl = uploadUrl;
                                result.result = url;
                                msg.obj = result;
                                msg.sendToTarget();
                            } else {
                                if (picsPath.size() != 1)
                                    mFailedPath.add(picsPath.get(currentIndex));
                                else mFailedPath.add(picsPath.get(0));
                            }
                            // The advancing logic mirrors the constructor's callback, so both
                            // paths skip cached pictures the same way.
                            if (currentIndex != picsPath.size() - 1) {
                                currentIndex++;
                                for (int i = currentIndex; i < picsPath.size(); i++) {
                                    boolean get = false;
                                    for (int j = 0; j < ContactSchoolActivity.picsUploadResults.size(); j++) {
                                        ContactSchoolActivity.PicturesUploadResult result = ContactSchoolActivity.picsUploadResults.get(j);
                                        if (result.originalPath.equals(picsPath.get(i))
                                                && result.targetUrl.equals(uploadUrl) && !TextUtils.isEmpty(result.result)) {
                                            Message msg = eduHandler.obtainMessage();
                                            msg.what = ContactSchoolActivity.MSG_FOR_PICTURE_UPLOAD_SUCCESS;
                                            msg.obj = result;
                                            msg.sendToTarget();
                                            get = true;
                                            currentIndex++;
                                            break;
                                        }
                                    }
                                    if (!get)
                                        break;//遇到下一张没有缓存信息的就终止
                                }
                            } else
                                currentIndex++;
                            Message msg1 = handler.obtainMessage();
                            msg1.sendToTarget();//跳到下一张
                        }
                    }

                    @Override
                    public void progress(int value, long writen, long totalsize) {//progress会调用多次，writen是已经写的长度，totalsize是总长度
                        int progress_value = (int)((writen*100.0f)/totalsize);
                        progressBar.setProgress(progress_value);
                        progressText.setText("已上传"+progress_value+"%");

                    }
                });
                progressBar.setProgress(0);
                // A single-picture run never gets here, because its only result moves currentIndex
                // straight to the size, so the counter title fits.
                title.setText("第"+(currentIndex+1)+"张图片正在上传...");
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.popwindow_conatct_school_uploads_progress_cancel:
                // Dismissing sets interrupt; nothing here stops an upload already running, but its
                // result callback is then ignored.
                this.dismiss();
                break;
        }
    }

    /**
     * 获取上传目录，根据targetType来确定，默认为消息文件夹
     */
    private String getTargetDirectory() {
        // With targetType 0, the directory comes from schoolId, which stays 0 when uploadUrl was
        // not numeric.
        if (targetType != 0) {
            return uploadUrl;
        } else {//消息
            return OSSUtil.getMessageDirectory(schoolId);
        }
    }
}
