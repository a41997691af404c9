/*
 * Streams the response body into a ".tmp" sibling file and then renames it to the final path,
 * publishing (bytes done, total) after each chunk; onProgressUpdate turns that into a percentage
 * on the UI thread.
 */
package garneRio.plugin_chat.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads execute(url, localPath) to localPath (plus the url's extension) in the background;
 * the listener gets the local file, or null when the download failed.
 */
public class DownloadFileTask extends AsyncTask<String, Long, String> {

    public interface DownloadListener {
        void result(String filePath);

        void progress(int percent, long downloadFileSize, long fullFileSize);
    }

    private DownloadListener mDownloadListener;

    public DownloadFileTask setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
        return this;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        String local = params[1];
        int dot = url.lastIndexOf('.');
        if (dot > url.lastIndexOf('/')) {
            local += url.substring(dot);
        }
        File file = new File(local);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // getContentLength returns -1 when the server sends no length; progress then reports 0
            // percent.
            long total = connection.getContentLength();
            File tmp = new File(local + ".tmp");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    publishProgress(done, total);
                }
            }
            // Renaming only after the copy ends means the final path never holds a partly written
            // file; a failed rename yields null.
            if (!tmp.renameTo(file)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (mDownloadListener != null) {
            long done = values[0], total = values[1];
            // For example, 512 of 2048 bytes gives 512*100/2048 = 25; the multiplication is done
            // in long, so large files do not overflow.
            mDownloadListener.progress(total > 0 ? (int) (done * 100 / total) : 0, done, total);
        }
    }

    @Override
    protected void onPostExecute(String filePath) {
        if (mDownloadListener != null) {
            mDownloadListener.result(filePath);
        }
    }
}
