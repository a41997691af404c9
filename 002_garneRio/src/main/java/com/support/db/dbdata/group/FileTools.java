package com.support.db.dbdata.group;

import android.content.Context;

import com.support.util.FilePathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads the zip files the server sends big lists in.
 */
public class FileTools {

    /**
     * A temp file path named after the URL.
     */
    public static String getDownFileName(Context context, String url) {
        String name;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = new BigInteger(1, d).toString(16);
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        return new File(FilePathUtil.getTempPath(context), name).getAbsolutePath();
    }

    public static String downFile(Context context, String url, String path) {
        return downFile(url, path);
    }

    /**
     * Downloads the URL to path; returns the path, or "" when the download failed.
     */
    public static String downFile(String url, String path) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            File file = new File(path);
            FilePathUtil.makeFile(file);
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
