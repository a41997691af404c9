package garneRio.plugin_chat.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.support.util.PictureCompress;
import com.support.util.oss.OSSUtil;

/**
 * Uploads one chat file (picture or voice) to OSS in the background, despite its name. The result
 * is the address the file can be fetched from, or null when the upload failed.
 */
public class ChatDownloadFileTask extends AsyncTask<String, Integer, String> {

    public interface TaskListener {
        void progress(int index, long current, long max);

        void result(String result);
    }

    private final Context mContext;
    private final int mCompressType;
    private boolean mWatchPath = false;
    private TaskListener mTaskListener;

    public ChatDownloadFileTask(Context context, int compressType) {
        mContext = context.getApplicationContext();
        mCompressType = compressType;
    }

    /** true: voice for a watch, kept under its own directory */
    public void setUploadPath(boolean watch) {
        mWatchPath = watch;
    }

    public void setTaskListener(TaskListener listener) {
        mTaskListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String path = params[0];
        String directory;
        String filename;
        if (PictureCompress.isImage(path)) {
            if (mCompressType != 0) {
                path = PictureCompress.compressPicture(mContext, path, mCompressType);
            }
            directory = OSSUtil.DIRECTORY_CHAT_DIR;
            filename = OSSUtil.getOSSPictureName(path, mCompressType == 0);
        } else {
            directory = mWatchPath ? OSSUtil.DIRECTORY_VOICE + "watch/" : OSSUtil.DIRECTORY_VOICE;
            filename = OSSUtil.getOSSFileName(path);
        }
        if (filename == null) {
            return null;
        }
        return OSSUtil.getInstance(mContext).upload(directory, filename, path);
    }

    @Override
    protected void onPostExecute(String result) {
        if (mTaskListener != null) {
            mTaskListener.result(result);
        }
    }
}
