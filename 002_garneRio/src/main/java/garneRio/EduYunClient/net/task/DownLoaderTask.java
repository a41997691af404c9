/*
 * Downloads an APK over HTTP in the background and then launches it as a plugin. onPreExecute
 * shows the dialog, and doInBackground runs downLoadFile to save the response body into the
 * directory mFile under the name mApkName. onPostExecute passes the boolean outcome to
 * StartActivityInterface. It then either starts the plugin or turns the dialog into a failure
 * notice.
 */
package garneRio.EduYunClient.net.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import garneRio.EduYunClient.util.APKInitUtils;
import garneRio.EduYunClient.util.PluginUtil;
import garneRio.EduYunClient.view.diglog.InitializeDialog;

public class DownLoaderTask extends AsyncTask<Void, Integer, Boolean> {
    private final String TAG = "downLoadTask";
    private Context mContext;
    private String mUrl;
    /**
     * Directory that receives the download; the full path is mFile joined with mApkName.
     */
    private File mFile;
    private InitializeDialog mDialog;
    /**
     * Running total of bytes written so far, published after each chunk.
     */
    private int mProgress = 0;
    private APKInitUtils.StartActivityInterface iStartActivity;
    private String mApkName;// 文件名

    public DownLoaderTask(String url, Context context, InitializeDialog dialog, File file, String apkName, APKInitUtils.StartActivityInterface iStartActivity) {
        super();
        mContext = context;
        mFile = file;
        mUrl = url;
        mApkName = apkName;
        mDialog = dialog;
        this.iStartActivity = iStartActivity;
    }

    @Override
    protected void onPreExecute() {
        mDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return downLoadFile(mUrl);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // downLoadFile returns only true or false, never null, so unboxing result here cannot hit
        // null.
        if (result) {
            Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
            iStartActivity.iStartAcivity(result);
            // 下载完成后启动插件
            PluginUtil.startPluginSd(mContext, mApkName, mDialog);
        } else {
            iStartActivity.iStartAcivity(result);
            // On failure the dialog stays open, shows a failure title, and can now be dismissed by
            // touching outside it.
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setTitle("下载失败");
        }
    }


    /**
     * 下载文件
     */
    protected Boolean downLoadFile(String httpUrl) {
        InputStream is = null;
        FileOutputStream fos = null;
        File apkFile;
        try {
            URL url = new URL(httpUrl);
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();
            // The connect timeout is 10 * 1000 = 10000 ms, which is 10 seconds.
            huc.setConnectTimeout(10 * 1000);
            huc.connect();
            // 判断请求是否成功
            if (huc.getResponseCode() != 200) {
                return false;
            }
            // 文件生成路径: 目录 mFile 下的 mApkName
            apkFile = new File(mFile, mApkName);
            if (!apkFile.exists()) { // 判断文件是否生成,未生成则先创建
                apkFile.createNewFile();
            }
            // 获取请求的输入流和文件输出流,copy输入流的数据到文件输出流中
            is = huc.getInputStream(); // 得到输入流
            // A FileOutputStream opened without append truncates an existing file, so a new
            // download replaces an earlier one rather than adding to it.
            fos = new FileOutputStream(apkFile); // 文件输出流
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop. With the 1024-byte buffer,
            // three full reads leave mProgress at 3072.
            while ((len = is.read(buf)) > 0) {
                mProgress += len;
                publishProgress(mProgress);
                fos.write(buf, 0, len);
            }
            return true;
        } catch (MalformedURLException e) {
            Log.e("download", "MalformedURLException--" + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.e("download", "IOException--" + e.getMessage());
            return false;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
