package garneRio.EduYunClient.support.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Small values kept in named preference files: ints, strings and serializable objects.
 */
public class FrameSharePreferenceUtil {

    private static SharedPreferences sp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void saveToSp(Context context, String spName, String key, int value) {
        sp(context, spName).edit().putInt(key, value).apply();
    }

    public static int getIntTosp(Context context, String spName, String key) {
        return sp(context, spName).getInt(key, 0);
    }

    public static void saveStringToSp(Context context, String spName, String key, String value) {
        sp(context, spName).edit().putString(key, value).apply();
    }

    public static String getStringTosp(Context context, String spName, String key) {
        return sp(context, spName).getString(key, null);
    }

    /**
     * Stores a serializable object (Base64 of its serialized form); null removes it.
     */
    public static void saveObjectToSp(Context context, String spName, String key, Object object) {
        SharedPreferences.Editor editor = sp(context, spName).edit();
        if (object == null) {
            editor.remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(object);
            out.close();
            editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The object stored under the key, or null.
     */
    public static Object getObjectSpParams(Context context, String spName, String key) {
        String text = sp(context, spName).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
