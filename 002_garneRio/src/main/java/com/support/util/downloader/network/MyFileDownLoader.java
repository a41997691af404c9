/*
 * Downloads one URL over HttpURLConnection into saveDir/fileName and resumes from the bytes
 * already on disk. The constructor blocks on a GET to learn the length and posts ERROR_FLAG to the
 * handler when it finds none. download then loops: it asks for a Range starting at the bytes held
 * so far, writes the body at that offset and reports each chunk to the listener. onPause, onStart
 * and onDestroy set volatile flags that download checks between chunks, so calls from another
 * thread take effect at the next read. When the byte count reaches fileSize, one finished message,
 * chosen by isBoard, goes to the handler.
 */
package com.support.util.downloader.network;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 回放视频下载：取文件大小，断点续传到 saveDir/fileName，可暂停/继续/停止。
 * 结果发给 handler：链接无效 0x115，白板(isBoard)下载完成 0x118，头像下载完成 0x119。
 */
public class MyFileDownLoader {
    private static final int ERROR_FLAG = 0x115;
    private static final int BOARD_DOWNFINISHED = 0x118;
    private static final int HEAD_DOWNFINISHED = 0x119;

    private final String downloadUrl;
    private final File saveFile;
    private final Handler handler;
    private final boolean isBoard;
    private int fileSize;
    private volatile boolean paused;
    private volatile boolean destroyed;

    public MyFileDownLoader(Context context, String downloadUrl, File saveDir, String fileName, int threadNum,
                            Handler handler, boolean isBoard) {
        this.downloadUrl = downloadUrl;
        this.handler = handler;
        this.isBoard = isBoard;
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        this.saveFile = new File(saveDir, fileName);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                // getContentLength gives -1 when the length is unknown, and any answer other than
                // 200 leaves fileSize at 0; the check below treats both as no file.
                fileSize = conn.getContentLength();
            }
        } catch (Exception e) {
            fileSize = 0;
        } finally {
            if (conn != null) conn.disconnect();
        }
        if (fileSize <= 0) {
            handler.sendEmptyMessage(ERROR_FLAG);
        }
    }

    public int getFileSize() {
        return fileSize;
    }

    /** 下载（阻塞），每写一块回报已下载字节数 */
    public void download(DownloadProgressListener listener) throws Exception {
        if (fileSize <= 0) {
            throw new IllegalStateException("no file at " + downloadUrl);
        }
        // With 3000 bytes on disk and fileSize 10000, the request asks for bytes=3000-. A file
        // already at or past fileSize gives done = fileSize, so the loop is skipped and the
        // finished message goes out at once.
        int done = saveFile.exists() ? (int) Math.min(saveFile.length(), fileSize) : 0;
        while (done < fileSize && !destroyed) {
            // While paused the thread polls every 200 ms. The connection was closed when the read
            // loop ended, so a fresh Range request resumes from done.
            while (paused && !destroyed) {
                Thread.sleep(200);
            }
            if (destroyed) break;
            HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("Range", "bytes=" + done + "-");
            InputStream in = conn.getInputStream();
            if (conn.getResponseCode() != 206) {
                // A 200 answer carries the whole file, so writing restarts at offset 0 to keep
                // file positions in line with the body.
                done = 0; // 服务器不支持断点，从头写
            }
            RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
            try {
                out.seek(done);
                byte[] buffer = new byte[8192];
                int len;
                // The flags are checked before each read, so a pause or destroy takes effect after
                // at most one more 8 KB chunk.
                while (!paused && !destroyed && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (listener != null) listener.onDownloadSize(done);
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
        }
        if (done >= fileSize) {
            handler.sendEmptyMessage(isBoard ? BOARD_DOWNFINISHED : HEAD_DOWNFINISHED);
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onStart() {
        paused = false;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
