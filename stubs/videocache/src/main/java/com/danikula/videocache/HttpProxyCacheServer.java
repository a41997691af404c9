// Stand-in for com.danikula:videocache (AndroidVideoCache), which no registry serves: a video URL is played
// from the local cache once it has been fetched in full, else straight from the network while it is fetched.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final ExecutorService exec = Executors.newSingleThreadExecutor();
    private final Set<String> fetching = new HashSet<String>();

    public HttpProxyCacheServer(Context context) {
        cacheRoot = new File(context.getCacheDir(), "video-cache");
        cacheRoot.mkdirs();
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /**
     * The address to play the URL from: the cached file when it is complete, else the URL itself
     * (and the file is fetched for the next time).
     */
    public String getProxyUrl(final String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            synchronized (fetching) {
                if (fetching.add(url)) {
                    exec.execute(new Runnable() {
                        @Override
                        public void run() {
                            fetch(url);
                            synchronized (fetching) {
                                fetching.remove(url);
                            }
                        }
                    });
                }
            }
        }
        return url;
    }

    public void shutdown() {
        exec.shutdownNow();
    }

    private void fetch(String url) {
        File target = cacheFile(url);
        File part = new File(target.getPath() + ".download");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // Nothing is ever evicted, whereas the real library trims its cache to a size limit.
            part.renameTo(target);
        } catch (IOException e) {
            part.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private File cacheFile(String url) {
        String name;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = new BigInteger(1, d).toString(16);
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        return new File(cacheRoot, name);
    }
}
