/*
 * Stores values in named private SharedPreferences files. Any object is Java-serialized,
 * Base64-encoded and saved as a string, then read back by decoding and deserializing it; ints are
 * stored directly. Writes use commit, so they block until the file is written. Failures are
 * absorbed: a failed save prints a stack trace and stores nothing, and a failed read returns null.
 */
package garneRio.plugin_live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.support.util.MyTextUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FrameSharePreferenceUtil  {
    /**
     * The object must be serializable; otherwise writeObject throws before putString, the
     * exception is caught and the key keeps any earlier value.
     */
    public static <T> void saveObjectToSp(Context context, String spName , String paramName , T object){
        SharedPreferences sharePreference = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreference.edit();
        try {
            //创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //创建字节对象输出流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            //写入对象
            oos.writeObject(object);
            //对字节进行base64编码
            String objectVal = new String(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(paramName,objectVal);
            // commit writes synchronously on the calling thread.
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is missing or empty, or when decoding or deserialization fails.
     * The cast to T is unchecked, so a type mismatch surfaces only at the caller's assignment.
     */
    public static <T> T getObjectSpParams(Context context , String spName, String paramName) {
        T objectType = null;
        SharedPreferences sharePreference = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String objectVal = sharePreference.getString(paramName,"");
        if(MyTextUtil.isEmpty(objectVal)){
            return objectType;
        }
        try {
            //base64解码
            byte[] obstringBytes = Base64.decode(objectVal.getBytes(), Base64.DEFAULT);
            //字节数组输入流
            ByteArrayInputStream bais = new ByteArrayInputStream(obstringBytes);
            //对象输入流
            ObjectInputStream ois = new ObjectInputStream(bais);
            //使用对象输入流读取对象
            objectType = (T) ois.readObject();
        }catch (Exception e){
        }
        return objectType;
    }

    public static void  saveToSp(Context context,String spName , String paramName , int  object){
        SharedPreferences sharePreference = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreference.edit();
        try {
            editor.putInt(paramName,object);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the int stored under paramName, or 0 when the key is absent.
     */
    public static int getIntTosp(Context context, String spName, String paramName) {
        SharedPreferences sharePreference = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        int objectType = 0 ;
        objectType = sharePreference.getInt("teacher_id",0);
        objectType = sharePreference.getInt(paramName,0);
        return objectType;
    }
}
