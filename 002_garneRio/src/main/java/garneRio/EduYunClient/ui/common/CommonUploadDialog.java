/*
 * show resets the collected urls and starts upload at index 0. Each step either reuses the url
 * mUploadMap already holds for that path or uploads the file with the host's OSS helper and
 * continues from the result callback. Reaching the end dismisses the dialog and returns the urls
 * in file order; the first failure dismisses it and stops. The caller owns mUploadMap, which is
 * written as files succeed.
 */
package garneRio.EduYunClient.ui.common;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.support.util.oss.OSSUtil;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.base.BaseActivity;

/**
 * 依次上传文件并显示进度；本地路径 -> 网址记在 uploadMap，已上传的不再上传
 */
public class CommonUploadDialog<T extends CommonUploadDialog.UploadFile> extends Dialog {

    public interface UploadFile {
        String getLocalFilePath();
    }

    public interface onCommonUploadListener {
        void onUploadFilesResult(List<String> urls);

        /** failIndex 为失败的文件序号 */
        void onUploadFilesFail(int failIndex, String message);
    }

    private static final String DIRECTORY = "oa/";//上传目录（OA 的音频、图片、附件）
    private final BaseActivity mActivity;
    private final List<T> mFiles;
    private final Map<String, String> mUploadMap;
    private final onCommonUploadListener mListener;
    private final TextView mText;
    /**
     * Urls in the same order as mFiles; rebuilt on every show.
     */
    private final List<String> urls = new ArrayList<>();

    public CommonUploadDialog(BaseActivity activity, List<T> files, Map<String, String> uploadMap, onCommonUploadListener listener) {
        super(activity);
        mActivity = activity;
        mFiles = files;
        mUploadMap = uploadMap;
        mListener = listener;
        mText = new TextView(activity);
        // 24dp converted by hand: at density 2 this is 48 pixels on each side.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        mText.setPadding(padding, padding, padding, padding);
        setContentView(mText);
        // Not cancelable, so the back key cannot close it mid-upload.
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        urls.clear();
        upload(0);
    }

    private void upload(final int index) {
        if (index >= mFiles.size()) {
            dismiss();
            mListener.onUploadFilesResult(urls);
            return;
        }
        final String path = mFiles.get(index).getLocalFilePath();
        mText.setText(mActivity.getString(R.string.str_uploading, index + 1, mFiles.size()));
        // A cached path adds its url and recurses straight away, without waiting for a callback.
        if (mUploadMap.containsKey(path)) {
            urls.add(mUploadMap.get(path));
            upload(index + 1);
            return;
        }
        // The millisecond prefix gives two uploads of .../a.jpg different names, the current
        // millis, "_", then a.jpg, unless they start in the same millisecond.
        String name = System.currentTimeMillis() + "_" + new File(path).getName();
        mActivity.mHostInterface.getOSSUtil().upload_ex(mActivity, DIRECTORY, name, path, new OSSUtil.onUploadListener() {
            @Override
            public void progress(int percent, long currentSize, long totalSize) {
            }

            @Override
            public void result(String success, String filename, String url) {
                // A null or empty url counts as failure; index tells the caller which file failed.
                if (TextUtils.isEmpty(url)) {
                    dismiss();
                    mListener.onUploadFilesFail(index, mActivity.getString(R.string.tips_upload_fail));
                    return;
                }
                // Recorded at once, so if a later file fails, a retry with the same map skips this
                // one.
                mUploadMap.put(path, url);
                urls.add(url);
                upload(index + 1);
            }
        });
    }
}
