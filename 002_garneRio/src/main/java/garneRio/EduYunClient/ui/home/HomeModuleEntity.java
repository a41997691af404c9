/*
 * Keeps the home module configuration as a lazily created, process-wide singleton and talks to the
 * server over TcpClient. getModuleConfig sends the user, school, class and child ids, then parses
 * the returned "modules" array into the shared modules list. It upserts each entry into the
 * ModuleEntity table on DBUtil.DB_THREAD and saves module_string to shared preferences. After that
 * it triggers ModuleVersionUtil and the caller's listener. setModuleConfig sends a module_string
 * back and reports the server's res and reason to its listener.
 */
package garneRio.EduYunClient.ui.home;

import android.content.Context;
import android.widget.Toast;

import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FrameSharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.db.DBUtil;
import garneRio.EduYunClient.db.module.ModuleEntity;
import garneRio.EduYunClient.db.module.ModuleEntityDBImpl;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Config;
import garneRio.EduYunClient.util.ModuleVersionUtil;

public class HomeModuleEntity implements Serializable {
    public String module_string;
    private Context mContext;
    public boolean indexChange;//有没有更改过
    public String wangke_pic;
    public List<ModuleEntity> modules;
    /**
     * Created on the first getInstance call and then returned to every caller, so modules,
     * module_string and wangke_pic are shared by all users of this class.
     */
    private static HomeModuleEntity mEntity;

    public interface ModuleConfigListener {
        void setTcpResult(int res, String reason);
    }

    private HomeModuleEntity() {
    }

    public static HomeModuleEntity getInstance() {
        if (mEntity == null)
            mEntity = new HomeModuleEntity();
        return mEntity;
    }

    public void getModuleConfig(final Context context, long uid, int school_id, int class_id, long uid_child, int user_type, final OnModuleResultListener listener) {
        // Overwritten on every call; the callback's toast and version query use the context of the
        // most recent call.
        mContext = context;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("school_id", school_id);
            jsonObject.put("class_id", class_id);
            jsonObject.put("uid_child", uid_child);
            jsonObject.put("user_type", user_type);
            // start() sends the request, and the answer comes back later through onResult.
            new TcpClient(context, MainCommand.MDM_CONFIG_MSG, Sub_Config.GET_MODULE_CONFIG, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // Null results and replies to other commands are dropped silently, and in that
                    // case the listener is not called.
                    if (result != null && result.getMaincommond() == MainCommand.MDM_CONFIG_MSG
                            && result.getSubcommond() == Sub_Config.GET_MODULE_CONFIG) {
                        if (result.isSuccessed()) {
                            try {
                                JSONObject jsonObj = new JSONObject(result.getContent());
                                // If "modules" is missing, optJSONArray returns null and length()
                                // throws. The catch below swallows this, modules is left cleared,
                                // and the listener still fires.
                                JSONArray jsonArray = jsonObj.optJSONArray("modules");
                                // The existing list object is cleared rather than replaced, so
                                // anyone holding this reference sees the new contents.
                                if (modules == null) {
                                    modules = new ArrayList<>();
                                } else {
                                    modules.clear();
                                }
                                int length = jsonArray.length();
                                ModuleEntity module;
                                for (int index = 0; index < length; ++index) {
                                    JSONObject object = jsonArray.getJSONObject(index);
                                    module = new ModuleEntity();
                                    // Missing keys fall back to the opt* defaults: 0 for ints and
                                    // an empty string for strings.
                                    module.module_id = object.optInt("module_id");
                                    module.status = object.optInt("status");
                                    module.module_name = object.optString("module_name");
                                    module.module_url = object.optString("module_url");
                                    module.module_index = object.optInt("module_index");
                                    module.module_icon_down_url = object.optString("module_icon_down_url");
                                    module.module_icon_url = object.optString("module_icon_url");
                                    module.can_be_edit = object.optInt("can_be_edit");
                                    module.has_new = object.optInt("has_new");
                                    module.request = object.optString("request");
                                    modules.add(module);
                                    // Queues one database task per module, so a reply with 10
                                    // modules queues 10 tasks.
                                    saveModuleData(context, module);
                                }
                                module_string = jsonObj.optString("module_string");
                                wangke_pic = jsonObj.optString("wangke_pic");
                                //存储UI
                                FrameSharePreferenceUtil.saveObjectToSp(context, "Module", "module_string", module_string);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //向插件管理表中添加版本信息
                            ModuleVersionUtil.queryModuleEntity(HomeModuleEntity.this.mContext);
                            // Reached after a successful reply even when parsing stopped partway,
                            // because the catch block comes before this call.
                            listener.onResult();
                        } else {
                            // On a server failure the response content is shown as a toast and the
                            // listener is not called.
                            Toast.makeText(HomeModuleEntity.this.mContext, result.getContent(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts by module_id on the DB thread. Each call reads the whole table and scans it for a
     * matching id.
     */
    private void saveModuleData(final Context context, final ModuleEntity module) {
        DBUtil.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                ModuleEntityDBImpl moduleEntityDB = ModuleEntityDBImpl.getInstance(context);
                List<ModuleEntity> module_list = moduleEntityDB.rawQuery("select *from ModuleEntity ", null);
                boolean isExist = false;
                for (ModuleEntity localmodule : module_list) {
                    if (localmodule.module_id == module.module_id) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    // Only the listed columns are rewritten for an existing module, so request and
                    // module_id keep their stored values.
                    moduleEntityDB.update(module, new String[]{"status", "module_name",
                            "module_url", "module_index", "module_icon_url", "module_icon_down_url", "can_be_edit", "has_new"});//更新
                } else {
                    // A new module is inserted with all its fields, including request.
                    moduleEntityDB.insert(module);
                }

            }
        });
    }

    public interface OnModuleResultListener {
        void onResult();
    }

    /**
     * Unlike getModuleConfig, the reply is not checked against its command codes; any non-null
     * result is parsed.
     */
    public void setModuleConfig(Context context, long uid, int school_id, int class_id, long uid_child, int user_type, String module_string, final ModuleConfigListener listener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("school_id", school_id);
            jsonObject.put("class_id", class_id);
            jsonObject.put("uid_child", uid_child);
            jsonObject.put("user_type", user_type);
            jsonObject.put("module_string", module_string);

            new TcpClient(context, MainCommand.MDM_CONFIG_MSG, Sub_Config.SET_MODULE_CONFIG, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context mContext, TcpResult tcpResult) {
                    if (tcpResult != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(tcpResult.getContent());
                            // A missing "res" key yields 0. The listener is optional and is called
                            // only when the content parses as JSON.
                            int res = jsonObj.optInt("res");
                            String reason = jsonObj.optString("reason");
                            if (listener != null) {
                                listener.setTcpResult(res, reason);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
