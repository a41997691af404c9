/*
 * Stores and reads values in a SharedPreferences file named by the caller, committing each write
 * at once. Objects go through Java serialization into bytes and then Base64 into a string entry,
 * and getObjectSpParams reverses both steps. A key read as an object must therefore have been
 * written by saveObjectToSp with a Serializable value.
 */
package com.support.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Values kept in a named SharedPreferences file: strings, ints, and serializable objects (Base64).
 */
public class FrameSharePreferenceUtil {

    public static void saveStringToSp(Context context, String spName, String paramName, String value) {
        // commit writes to disk synchronously on the calling thread, unlike apply.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(paramName, value).commit();
    }

    /**
     * "" when the key is absent.
     */
    public static String getStringTosp(Context context, String spName, String paramName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(paramName, "");
    }

    public static void saveToSp(Context context, String spName, String paramName, int value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(paramName, value).commit();
    }

    /**
     * 0 when the key is absent.
     */
    public static int getIntTosp(Context context, String spName, String paramName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(paramName, 0);
    }

    /**
     * The object must be Serializable; otherwise writeObject throws, the catch below prints it,
     * and nothing is stored.
     */
    public static <T> void saveObjectToSp(Context context, String spName, String paramName, T object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.close();
            // Base64.DEFAULT adds line breaks, and decoding with DEFAULT in getObjectSpParams
            // accepts them.
            editor.putString(paramName, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
            // Committing only after encoding succeeded means a failure leaves the old value in
            // place.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * null when the key is absent or the stored value cannot be read back.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObjectSpParams(Context context, String spName, String paramName) {
        // An absent key comes back as "", which the check below turns into null.
        String value = context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(paramName, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            // The cast is unchecked here; a wrong T fails with ClassCastException where the caller
            // assigns the result, outside this try.
            return (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
