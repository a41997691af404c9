// Stand-in for the yixia FFmpeg helper (com.yixia.camera.FFMpegUtils): writes a plain grey JPEG of the asked size as the video's thumbnail.
package com.yixia.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FFMpegUtils {

    /** size is "WIDTHxHEIGHT"; time is ignored (no frames to pick from). */
    public static boolean captureThumbnails(String videoPath, String outputPath, String size, String time) {
        if (!new File(videoPath).exists()) {
            return false;
        }
        int w = 160, h = 120;
        String[] wh = size == null ? new String[0] : size.split("x");
        if (wh.length == 2) {
            try {
                w = Integer.parseInt(wh[0]);
                h = Integer.parseInt(wh[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try {
            FileOutputStream out = new FileOutputStream(outputPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
