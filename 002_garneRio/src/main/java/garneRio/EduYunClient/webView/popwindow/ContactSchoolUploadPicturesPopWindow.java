/*
 * A full-screen popup that uploads a list of pictures one after another. The constructor starts
 * with the first picture. uploadNext compresses it and uploads it to the directory from
 * getTargetDirectory. In the upload callback it sends one message per picture to the caller's
 * handler, then moves to the next index or dismisses after the last. Any dismiss sets interrupt,
 * so later callbacks send nothing and stop the chain.
 */
package garneRio.EduYunClient.webView.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.support.util.PictureCompress;
import com.support.util.oss.OSSUtil;

import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.webView.WebViewActivity;

/**
 * 网页选图后的上传进度窗：一张一张压缩上传，每张成功以 983042 把结果交给页面的 handler（最后一张标 over），
 * 失败以 983043 报告。
 */
public class ContactSchoolUploadPicturesPopWindow extends PopupWindow {
    private final Activity context;
    private final List<String> picsPath;
    private final Handler eduHandler;
    private final String uploadUrl;
    private final int compressType;
    private final int targetType;
    private final ProgressBar progressBar;
    private final TextView title;
    /**
     * Index of the picture being uploaded; only the upload callback advances it.
     */
    private int currentIndex = 0;
    /**
     * Set by the dismiss listener and never cleared, so a dismissed window cannot continue.
     */
    private boolean interrupt = false;

    public ContactSchoolUploadPicturesPopWindow(Activity context, List<String> picsPath, Handler eduHandler,
                                                String uploadUrl, int type, int targetType) {
        super(context);
        this.context = context;
        this.picsPath = picsPath;
        this.eduHandler = eduHandler;
        this.uploadUrl = uploadUrl;
        this.compressType = type;
        this.targetType = targetType;
        View mainview = LayoutInflater.from(context).inflate(R.layout.popwindow_contact_school_upload_pictures, null);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(mainview);
        setFocusable(true);
        progressBar = (ProgressBar) mainview.findViewById(R.id.popwindow_contact_school_upload_pictrues_progressbar);
        title = (TextView) mainview.findViewById(R.id.popwindow_contact_school_upload_pictrues_count);
        mainview.findViewById(R.id.popwindow_conatct_school_uploads_progress_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                interrupt = true;
            }
        });
        // A null or empty list starts no upload; uploadNext would otherwise read past the end of
        // the list.
        if (picsPath != null && !picsPath.isEmpty()) {
            uploadNext();
        }
    }

    /** targetType 非 0 时 uploadUrl 就是目录，0 时是学校 id 的消息目录。 */
    public static String getTargetDirectory(int targetType, String uploadUrl) {
        // With a non-zero targetType, uploadUrl is used as the directory unchanged.
        if (targetType != 0) {
            return uploadUrl;
        }
        int schoolId = 0;
        try {
            // A school id that does not parse leaves 0, e.g. "abc" leads to
            // getMessageDirectory(0).
            schoolId = Integer.valueOf(uploadUrl);
        } catch (Exception ignored) {
        }
        return OSSUtil.getMessageDirectory(schoolId);
    }

    private void uploadNext() {
        // Shows the 1-based position, e.g. the third of five reads 第3/5张图片正在上传...
        title.setText("第" + (currentIndex + 1) + "/" + picsPath.size() + "张图片正在上传...");
        progressBar.setProgress(0);
        final String original = picsPath.get(currentIndex);
        // Compression runs on the thread that calls uploadNext, before the upload starts, and the
        // compressed path is what gets uploaded.
        String path = PictureCompress.compressPicture(context, original, compressType);
        OSSUtil.getInstance(context).upload_ex(context, getTargetDirectory(targetType, uploadUrl),
                OSSUtil.getOSSPictureName(path, false), path, new OSSUtil.onUploadListener() {
                    @Override
                    public void result(String url, String filename, String failInfo) {
                        // After dismiss no message is sent and the chain stops here.
                        if (interrupt) return;
                        // Checked before the index advances, e.g. with 3 pictures index 2 is last,
                        // so its result has over = true.
                        boolean last = currentIndex == picsPath.size() - 1;
                        Message msg = eduHandler.obtainMessage();
                        // A null url means failure: that message carries no object, and the chain
                        // still moves on to the next picture.
                        if (url != null) {
                            WebViewActivity.PicturesUploadResult result = new WebViewActivity.PicturesUploadResult();
                            result.originalPath = original;
                            // targetUrl holds the raw uploadUrl argument, not the resolved
                            // directory.
                            result.targetUrl = uploadUrl;
                            result.result = filename;
                            result.over = last;
                            msg.what = 983042;
                            msg.obj = result;
                        } else {
                            msg.what = 983043;
                        }
                        msg.sendToTarget();
                        if (last) {
                            dismiss();
                        } else {
                            currentIndex++;
                            uploadNext();
                        }
                    }

                    @Override
                    public void progress(int value, long writen, long totalsize) {
                        // Percent of bytes written, e.g. 512 of 2048 gives 25.
                        progressBar.setProgress((int) ((writen * 100.0f) / totalsize));
                    }
                });
    }
}
