/*
 * Makes QR code bitmaps with ZXing: encode turns the text into a black-and-white ARGB bitmap of
 * the requested size, the logo variant draws a picture file over the centre, and save writes the
 * result as PNG when a path is given. Empty text gives a null bitmap, and then nothing is saved.
 */
package garneRio.plugin_commonutils.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（ZXing）。path 不为空时，图片同时以 PNG 存到该文件。
 */
public class QRCodeUtils {

    public static Bitmap getQRCode(String str, int width, int height, String path) {
        Bitmap bitmap = encode(str, width, height);
        save(bitmap, path);
        return bitmap;
    }

    /**
     * logo 是本地图片文件的路径，画在二维码中央（边长五分之一）。
     */
    public static Bitmap getQRCodeWithLogo(String str, int width, int height, String logo, String path) {
        Bitmap bitmap = encode(str, width, height);
        // The logo is drawn only when the code exists and the file exists and decodes; otherwise
        // the plain code is returned.
        if (bitmap != null && !TextUtils.isEmpty(logo) && new File(logo).exists()) {
            Bitmap logoBitmap = BitmapFactory.decodeFile(logo);
            if (logoBitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                // E.g. a 500 by 500 code gets a 100 by 100 box at (200, 200); the logo is
                // stretched to fill it whatever its proportions.
                int w = width / 5, h = height / 5;
                int left = (width - w) / 2, top = (height - h) / 2;
                canvas.drawBitmap(logoBitmap, null, new Rect(left, top, left + w, top + h), null);
            }
        }
        save(bitmap, path);
        return bitmap;
    }

    private static Bitmap encode(String str, int width, int height) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // H is ZXing's highest error-correction level, so the code carries the most redundancy
        // under the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A quiet zone one module wide around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major: set modules become opaque black and the rest opaque white.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void save(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Creates missing parent folders; with no parent or a failed mkdirs, nothing is written
        // and no error is reported.
        if (file.getParentFile() == null || (!file.getParentFile().exists() && !file.getParentFile().mkdirs())) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
