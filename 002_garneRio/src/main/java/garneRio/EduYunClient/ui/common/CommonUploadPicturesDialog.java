/*
 * show clears the results and the interrupt flag. uploadNext then handles one picture per call,
 * chaining from each upload callback until all are done, one fails or the cancel button sets
 * interrupt. Each picture not in mUploadMap is compressed first and uploaded under a name OSSUtil
 * derives from the compressed path.
 */
package garneRio.EduYunClient.ui.common;

import android.app.Activity;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import garneRio.EduYunClient.R;
import com.support.util.PictureCompress;
import com.support.util.oss.OSSUtil;

/**
 * 图片一张一张压缩上传到 listener 给的目录，进度显示在对话框里。uploadMap（本地路径 -> 上传后的文件名）
 * 中已有的不再上传；全部成功后按原顺序交回文件名，某张失败则交回它的序号并停止。
 */
public class CommonUploadPicturesDialog extends AppCompatDialog {

    public interface onCommonUploadPicturesListener {
        void onUploadPicturesResult(List<String> listResult);

        void onUploadPicturesFail(int index, String failResult);

        String getOSSDirDirectory();
    }

    private final Activity mActivity;
    private final List<String> mImages;
    private final Map<String, String> mUploadMap;
    private final onCommonUploadPicturesListener mListener;
    private final List<String> mResult = new ArrayList<>();
    private final ProgressBar mProgress;
    private final TextView mCount;
    /**
     * Set by the cancel button and checked at each step and in each callback, so after cancel
     * neither listener method is called.
     */
    private boolean interrupt = false;

    public CommonUploadPicturesDialog(Activity activity, List<String> images, Map<String, String> uploadMap,
                                      onCommonUploadPicturesListener listener) {
        super(activity);
        mActivity = activity;
        mImages = images;
        mUploadMap = uploadMap;
        mListener = listener;
        // The layout must supply the progress bar, count text and cancel button looked up below,
        // or findViewById returns null.
        setContentView(R.layout.popwindow_contact_school_upload_pictures);
        setCancelable(false);
        mProgress = (ProgressBar) findViewById(R.id.popwindow_contact_school_upload_pictrues_progressbar);
        mCount = (TextView) findViewById(R.id.popwindow_contact_school_upload_pictrues_count);
        findViewById(R.id.popwindow_conatct_school_uploads_progress_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupt = true;
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        mResult.clear();
        interrupt = false;
        uploadNext();
    }

    private void uploadNext() {
        if (interrupt) return;
        // Each success appends one entry, so the size is the next index: with 3 images and 2
        // results, index 2 is the third picture, and at 3 the loop ends.
        final int index = mResult.size();
        if (index >= mImages.size()) {
            dismiss();
            mListener.onUploadPicturesResult(mResult);
            return;
        }
        final String original = mImages.get(index);
        String cached = mUploadMap.get(original);
        // A null value counts as not cached, so that picture is uploaded.
        if (cached != null) {
            mResult.add(cached);
            uploadNext();
            return;
        }
        mCount.setText("第" + (index + 1) + "/" + mImages.size() + "张图片正在上传...");
        // Reset so the bar does not start at the previous picture's percent.
        mProgress.setProgress(0);
        String path = PictureCompress.compressPicture(mActivity, original, PictureCompress.COMPRESS_TYPE_NORMAL);
        OSSUtil.getInstance(mActivity).upload_ex(mActivity, mListener.getOSSDirDirectory(),
                OSSUtil.getOSSPictureName(path, false), path, new OSSUtil.onUploadListener() {
                    @Override
                    public void result(String url, String filename, String failInfo) {
                        // A cancelled run may still get this callback for the upload in flight; it
                        // is dropped here.
                        if (interrupt) return;
                        // Only a null url counts as failure; filename, not url, is what gets kept.
                        if (url == null) {
                            dismiss();
                            mListener.onUploadPicturesFail(index, "图片上传失败");
                            return;
                        }
                        // Keyed by the original path, so a later run with the same map skips both
                        // compression and upload for this picture.
                        mUploadMap.put(original, filename);
                        mResult.add(filename);
                        uploadNext();
                    }

                    @Override
                    public void progress(int percent, long currentSize, long totalSize) {
                        mProgress.setProgress(percent);
                    }
                });
    }
}
