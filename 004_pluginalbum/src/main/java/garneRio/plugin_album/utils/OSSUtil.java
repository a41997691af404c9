package garneRio.plugin_album.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

import garneRio.EduYunClient.net.NetworkUtils;

/**
 * 相册上传使用的OSS客户端：对象存储在学校服务器上（NetworkUtils.SERVER），桶名为ossBucket
 */
public class OSSUtil {
    public static String ossBucket = "eduyun";
    private static OSSUtil instance;
    private static OSS oss;
    private static String ossServer;

    private OSSUtil(Context context) {
    }

    public static OSSUtil getInstance(Context context) {
        if (instance == null)
            instance = new OSSUtil(context);
        getOSS(context);
        return instance;
    }

    public static OSS getOSS(Context context) {
        // The client follows the one server setting; a changed setting gets a new client.
        if (oss == null || !NetworkUtils.SERVER.equals(ossServer)) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setHttpDnsEnable(false);
            conf.setMaxErrorRetry(0);
            ossServer = NetworkUtils.SERVER;
            oss = new OSSClient(context.getApplicationContext(), ossServer,
                    new OSSPlainTextAKSKCredentialProvider("eduyun", "eduyun"), conf);
        }
        return oss;
    }

    public static OSS getOSS() {
        return oss;
    }

    public static String getOSSPictureName(String path, boolean isOriginal) {
        return com.support.util.oss.OSSUtil.getOSSPictureName(path, isOriginal);
    }
}
