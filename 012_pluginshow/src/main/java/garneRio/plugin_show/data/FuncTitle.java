/*
 * Holds one function title parsed from JSON (an id, a name and the ints r, g, b) and caches the
 * whole list as a JSON file under the app's files directory. getFuncTitles runs on
 * ShowDBImpl.SHOW_DB_THREAD: it reads the cached array, posts it to the main thread through
 * onFuncList when it is non-empty, and then always calls requestFuncTitles. That request sends the
 * user's uid over TCP. On success it parses the "list" array on the same worker thread, overwrites
 * the cache and posts the result through onFuncResult. Before each callback, both paths copy the
 * ids of the entries named 关注 and 最新 into shared static fields of ShowUtil and ShowDBImpl.
 */
package garneRio.plugin_show.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.support.bean.BaseData;
import com.support.bean.show.ShowDBImpl;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_show.util.ShowUtil;

public class FuncTitle {
    /**
     * Appended to getFilesDir(), so the cache is private to the app and lives in a "func"
     * subfolder.
     */
    private static final String FUNC_FILE_PATH = "/func/functitle";
    public int func_id;
    public String func_name;
    public int r, g, b;

    public FuncTitle() {
    }

    /**
     * A null object leaves every field at its default; the isNull check keeps func_name null when
     * the key is absent or holds a JSON null.
     */
    public FuncTitle(JSONObject jsonObject) {
        if (jsonObject != null) {
            func_id = jsonObject.optInt("func_id");
            if (!jsonObject.isNull("func_name")) {
                func_name = jsonObject.optString("func_name");
            }
            r = jsonObject.optInt("r");
            g = jsonObject.optInt("g");
            b = jsonObject.optInt("b");
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality needs a non-empty name on this object, the same id and the same name, so two
        // titles with null or empty names are never equal, not even an object compared with
        // itself.
        if (o != null && o instanceof FuncTitle) {
            FuncTitle f = (FuncTitle) o;
            return !TextUtils.isEmpty(func_name) && this.func_id == f.func_id && func_name.equals(f.func_name);
        } else
            return false;
    }


    /**
     * Returns null when the file is missing, cannot be read or parsed, or holds an empty array
     * (through getlist); exceptions are printed and swallowed.
     */
    private static List<FuncTitle> getDate(Context context) {
        File file = new File(getFuncFile(context));
        if (file.exists()) {
            try {
                FileInputStream fins = new FileInputStream(file);
                byte[] buf = new byte[1024];
                int count;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // read returns -1 at end of stream, which ends the loop.
                while ((count = fins.read(buf)) > 0)
                    baos.write(buf, 0, count);
                baos.close();
                fins.close();
                // Decoded with the platform default charset, the same one saveDate uses through
                // getBytes(), so the round trip matches.
                JSONArray jsonArray = new JSONArray(baos.toString());
                return getlist(jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null for a null or empty array, never an empty list. An element that is not an
     * object gives optJSONObject null, which yields a FuncTitle with default fields.
     */
    private static List<FuncTitle> getlist(JSONArray jsonArray) {
        if (jsonArray != null) {
            int length = jsonArray.length();
            if (length > 0) {
                List<FuncTitle> list = new ArrayList<>();
                for (int i = 0; i < length; i++)
                    list.add(new FuncTitle(jsonArray.optJSONObject(i)));
                return list;
            }
        }
        return null;
    }

    private static void saveDate(Context context, String str) {
        // An empty string is ignored, so the previous cache file stays in place.
        if (!TextUtils.isEmpty(str)) {
            try {
                File file = new File(getFuncFile(context));
                // An existing file is deleted and recreated by FileOutputStream; otherwise the
                // parent folders are made first so the stream can open.
                if (file.exists())
                    file.delete();
                else {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(str.getBytes());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String getFuncFile(Context context) {
        return context.getFilesDir() + FUNC_FILE_PATH;
    }


    public static void getFuncTitles(Context context, onFuncTitlesListener listener) {
        // Only the application context is captured by the background task, so it keeps no activity
        // alive.
        Context mContext = context.getApplicationContext();
        ShowDBImpl.SHOW_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                List<FuncTitle> list = getDate(mContext);
                // The cached list is delivered only when it is non-empty, but the network request
                // below runs in every case, so a listener can get onFuncList first and
                // onFuncResult later.
                if (listener != null && list != null && list.size() > 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Entries with null names are skipped; if several entries share a
                            // name, the last one sets the static id.
                            for (FuncTitle f : list) {
                                if (f.func_name == null)
                                    continue;
                                switch (f.func_name) {
                                    case "关注":
                                        ShowUtil.ATTENTION_FUNC_ID = f.func_id;
                                        break;
                                    case "最新":
                                        ShowDBImpl.NEWEST_FUNC_ID = f.func_id;
                                        break;
                                }
                            }
                            listener.onFuncList(list);
                        }
                    });
                }
                // Called on the worker thread, so startTcp is also invoked from there.
                FuncTitle.requestFuncTitles(mContext, listener);
            }
        });
    }

    public static void requestFuncTitles(final Context context, final onFuncTitlesListener listener) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body carries only the uid, e.g. {"uid":123}.
            jsonObject.put("uid", BaseData.getInstance(context).uid);
            HostImpl.getHostInterface(context).startTcp(24, 1, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult.isSuccessed()) {
                        final String content = tcpResult.getContent();
                        // JSON parsing and the file write are moved off the TCP callback onto the
                        // worker thread.
                        ShowDBImpl.SHOW_DB_THREAD.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(content);
                                    // A failed result or a reply without "list" saves nothing and
                                    // calls no listener.
                                    JSONArray jsonArray = object.optJSONArray("list");
                                    if (jsonArray != null) {
                                        // The cache is written before the list is checked, so an
                                        // empty array still replaces the file with "[]" even
                                        // though no callback follows.
                                        saveDate(context, jsonArray.toString());
                                        List<FuncTitle> list = getlist(jsonArray);
                                        if (listener != null && list != null && list.size() > 0) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    for (FuncTitle f : list) {
                                                        if (f.func_name == null)
                                                            continue;
                                                        switch (f.func_name) {
                                                            case "关注":
                                                                ShowUtil.ATTENTION_FUNC_ID = f.func_id;
                                                                break;
                                                            case "最新":
                                                                ShowDBImpl.NEWEST_FUNC_ID = f.func_id;
                                                                break;
                                                        }
                                                    }
                                                    listener.onFuncResult(list);
                                                }
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both methods are called on the main thread: onFuncList with the cached list and onFuncResult
     * with the list fresh from the server.
     */
    public interface onFuncTitlesListener {
        void onFuncResult(List<FuncTitle> list);

        void onFuncList(List<FuncTitle> list);
    }

}
