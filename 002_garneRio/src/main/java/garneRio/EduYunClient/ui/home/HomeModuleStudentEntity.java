/*
 * Fetches a student's home-module configuration from the server and keeps the parsed result on one
 * shared instance. getStudentModule sends a JSON request through TcpClient and returns at once.
 * Its callback then ignores replies whose command pair differs from the request's, rebuilds the
 * modules list and reads the three string fields. It stores two of those strings in shared
 * preferences under "Module" and queues saveModuleData for each module on DBUtil.DB_THREAD. The
 * listener is called after parsing, only on a successful matching reply, so database writes may
 * still be pending when it runs.
 */
package garneRio.EduYunClient.ui.home;

import android.content.Context;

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
import garneRio.EduYunClient.db.module.ModuleStudentEntity;
import garneRio.EduYunClient.db.module.ModuleStudentEntityDBImpl;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Config;

public class HomeModuleStudentEntity implements Serializable {
    private HomeModuleStudentEntity(){
    }

    private static HomeModuleStudentEntity mEntity;
    /**
     * Lazily creates the one shared instance on first call; getStudentModule writes its results
     * into this object's public fields, so callers read them from here after the listener fires.
     */
    public static HomeModuleStudentEntity getInstance(){
        if(mEntity==null)
            mEntity=new HomeModuleStudentEntity();
        return mEntity;
    }
    /**
     * If building the request JSON throws, the error is only printed, no request is sent and the
     * listener is never called.
     */
    public void getStudentModule(final Context mContext, long uid, int school_id, int class_id, long uid_child,int user_type, final OnModuleResultListener listener){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("uid",uid);
            jsonObject.put("school_id",school_id);
            jsonObject.put("class_id",class_id);
            jsonObject.put("uid_child",uid_child);
            jsonObject.put("user_type",user_type);
            TcpClient tcpClient=new TcpClient(mContext, MainCommand.MDM_CONFIG_MSG, Sub_Config.GET_MODULE_CONFIG_BY_STUDENT, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if(result==null)
                        return;
                    // Drops any reply whose main or sub command differs from the pair this request
                    // was sent with, so only matching answers reach the parsing below.
                    if(result.getMaincommond()!= MainCommand.MDM_CONFIG_MSG||result.getSubcommond()!= Sub_Config.GET_MODULE_CONFIG_BY_STUDENT)
                        return;
                    // An unsuccessful reply changes no field and does not call the listener.
                    if(result.isSuccessed()){
                        try {
                            JSONObject jsonObj=new JSONObject(result.getContent());
                            JSONArray jsonArray=jsonObj.optJSONArray("modules");
                            // The existing list is cleared rather than replaced, so a repeated
                            // fetch swaps its contents and any holder of the same list reference
                            // sees the new modules.
                            if(modules==null)
                                modules=new ArrayList<>();
                            else
                                modules.clear();
                            // If the reply has no "modules" array, optJSONArray returns null and
                            // this throws; the catch below swallows it, leaving modules empty and
                            // the three strings at their previous values.
                            int length = jsonArray.length();
                            for(int i=0;i<length;++i){
                                JSONObject object = jsonArray.getJSONObject(i);
                                ModuleEntity module=new ModuleEntity();
                                module.setByJson(object.toString());
                                modules.add(module);

                                // Each module is queued for storage on the database thread, so
                                // rows may still be written after the listener has run.
                                saveModuleData(context, module);

                            }
                            // optString yields an empty string rather than null when a key is
                            // absent.
                            wangke_pic=jsonObj.optString("wangke_pic");
                            module_string=jsonObj.optString("module_string");
                            big_module_string=jsonObj.optString("big_module_string");
                            FrameSharePreferenceUtil.saveObjectToSp(context,"Module","module_string_s",module_string);
                            FrameSharePreferenceUtil.saveObjectToSp(context,"Module","module_string_s_b",big_module_string);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs even when parsing threw, so the listener may see an emptied list or
                        // stale strings.
                        listener.onResult();
                    }
                }
            });
            tcpClient.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int big_module_pr;
    public String big_module_string;
    public List<ModuleEntity> modules;
    public interface OnModuleResultListener{
        void onResult();
    }
    public boolean indexChange;
    public String module_string;
    /**
     * Upserts one module on DBUtil.DB_THREAD. It reads every stored row, matches on module_id, and
     * then updates only the listed columns or inserts a new row. Example: a reply with module_id 2
     * already stored and 30 not stored leads to one update and one insert. Each module triggers a
     * full-table read, so N modules against M rows read N×M rows.
     */
    private void saveModuleData(final Context context, final ModuleEntity module) {
        DBUtil.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                ModuleStudentEntity studentmodule = new ModuleStudentEntity();
                // A JSON round trip converts the network entity into the database entity type.
                studentmodule.setByJson(module.toJson());

                ModuleStudentEntityDBImpl ModuleStudentEntityDB = ModuleStudentEntityDBImpl.getInstance(context);
                List<ModuleStudentEntity> localModuleList = ModuleStudentEntityDB.rawQuery("select *from ModuleStudentEntity ", null);

                boolean isExist = false;
                for (ModuleStudentEntity localmodule : localModuleList) {
                    if (localmodule.module_id == module.module_id) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    ModuleStudentEntityDB.update(studentmodule, new String[]{"status", "module_name","module_url","module_index","module_icon_url","module_icon_down_url","request","can_be_edit","has_new"});
                } else {
                    ModuleStudentEntityDB.insert(studentmodule);
                }
            }
        });
    }
    public String wangke_pic;
}
