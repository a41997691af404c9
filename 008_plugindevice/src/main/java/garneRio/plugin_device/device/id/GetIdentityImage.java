/*
 * Maps a relation label to one of a fixed set of avatar drawables, returned either as a Drawable
 * or as a Bitmap scaled to a requested pixel height. Labels are matched exactly with equals. A
 * null, empty or unmatched label falls back to device_custom. The Bitmap path first decodes the
 * resource in getBitmap, then scales it uniformly in handBitmap.
 */
package garneRio.plugin_device.device.id;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import garneRio.plugin_device.R;

/**
 * 获取TextView里的drawable图片
 */
public class GetIdentityImage {

    /**
     * Returns null for a height of zero or less without decoding anything. Otherwise the result
     * has exactly that height and a proportionally scaled width.
     */
    public static Bitmap getIdentityImage(Context context, String relation, int height) {
        if (height <= 0) {
            return null;
        }
        Bitmap source = getBitmap(context, relation);
        return handBitmap(source, height);
    }

    /**
     * Keep this label list in step with getBitmap below, or the grid icon and the scaled text-view
     * icon will disagree for a label.
     */
    public static Drawable getIdentityImage(Context context, String relation) {
        if (TextUtils.isEmpty(relation)) {
            return context.getResources().getDrawable(R.drawable.device_custom);
        } else if (relation.equals("爸爸")) {
            return context.getResources().getDrawable(R.drawable.device_dad);
        } else if (relation.equals("妈妈")) {
            return context.getResources().getDrawable(R.drawable.device_mom);
        } else if (relation.equals("爷爷")) {
            return context.getResources().getDrawable(R.drawable.device_grandpa);
        } else if (relation.equals("奶奶")) {
            return context.getResources().getDrawable(R.drawable.device_grandma);
        } else if (relation.equals("儿子")) {
            return context.getResources().getDrawable(R.drawable.device_son);
        } else if (relation.equals("女儿")) {
            return context.getResources().getDrawable(R.drawable.device_daughter);
        } else {
            return context.getResources().getDrawable(R.drawable.device_custom);
        }
    }

    /**
     * 对Bitmap进行缩放
     */
    private static Bitmap handBitmap(Bitmap source, int height) {

        if (source == null) {
            return null;
        }
        Bitmap bitMap;
        Matrix matrix = new Matrix();
        // The float cast avoids integer division, which would give 0 whenever the target is
        // smaller than the source. Example: a source of 90x60 and a height of 40 give a scale of
        // 0.667, so the result is 60x40.
        float resizeScale = height / (float) source.getHeight();
        matrix.setScale(resizeScale, resizeScale);
        // Passing true enables bilinear filtering, so the scaled image is smoothed.
        bitMap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return bitMap;
    }

    /**
     * Applies the same label-to-resource mapping as the Drawable overload, but decodes the image
     * to a Bitmap.
     */
    private static Bitmap getBitmap(Context context, String relation) {
        if (TextUtils.isEmpty(relation)) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.device_custom);
        } else if (relation.equals("爸爸")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.device_dad);
        } else if (relation.equals("妈妈")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.device_mom);
        } else if (relation.equals("爷爷")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.device_grandpa);
        } else if (relation.equals("奶奶")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.device_grandma);
        } else if (relation.equals("儿子")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.device_son);
        } else if (relation.equals("女儿")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.device_daughter);
        } else {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.device_custom);
        }
    }
}
