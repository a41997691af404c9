/*
 * Holds one module entry, either one filled from a server JSON object or a category header, and is
 * stored in the ModuleBean table. Its key combines the identity fields copied from an IdentityBean
 * with module_id. The static helpers route a tap to a screen by module_id, compare two lists by
 * their ids in order, and join ids into a comma-separated string.
 */
package garneRio.EduYunClient.ui.module.bean;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

import garneRio.EduYunClient.account.IdentityBean;
import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;
import garneRio.EduYunClient.ui.module.ModuleClassifyActivity;
import garneRio.EduYunClient.util.SkipActivityUtil;

/**
 * 获取可用功能模块的返回bean
 */
@db_table(name = "ModuleBean")
public class ModuleBean implements Serializable {
    /**
     * The four identity fields and module_id form the composite key, so the same module is stored
     * once per child, school, class and user type.
     */
    @db_primarykey
    @db_column(name = "uid_child")
    public long uid_child;
    @db_primarykey
    @db_column(name = "school_id")
    public int school_id;
    @db_primarykey
    @db_column(name = "class_id")
    public int class_id;
    @db_primarykey
    @db_column(name = "user_type")
    public int user_type;

    @db_primarykey
    @db_column(name = "module_id")
    public int module_id;
    @db_column(name = "status")
    public int status;
    @db_column(name = "module_name")
    public String module_name;
    @db_column(name = "module_url")
    public String module_url;
    @db_column(name = "module_index")
    public int module_index;
    @db_column(name = "module_icon_down_url")
    public String module_icon_down_url;
    @db_column(name = "module_icon_url")
    public String module_icon_url;
    @db_column(name = "can_be_edit")
    public int can_be_edit;//0不允许编辑，1允许编辑
    @db_column(name = "has_new")
    public int has_new;//0没有新消息，1有新消息
    @db_column(name = "request")
    public String request;

    @db_column(name = "module_type_id")
    public int module_type_id;
    @db_column(name = "module_type_name")
    public String module_type_name;

    public ModuleBean() {
    }

    /**
     * Leaves module_id at 0, which the adapters treat as a category row.
     */
    public ModuleBean(int typeId, String typeName) {
        module_type_id = typeId;
        module_type_name = typeName;
    }

    /**
     * The type id and name are stored in module_id and module_name here, not in the module_type
     * fields.
     */
    public ModuleBean(IdentityBean entity, int typeId, String typeName) {
        school_id = entity.school_id;
        class_id = entity.class_id;
        user_type = entity.user_type;
        uid_child = entity.uid_child;
        this.module_id = typeId;
        this.module_name = typeName;
    }

    /**
     * optInt gives 0 and optString gives an empty string for missing keys, so an absent
     * can_be_edit makes the module uneditable.
     */
    public ModuleBean(IdentityBean entity, JSONObject object) {
        school_id = entity.school_id;
        class_id = entity.class_id;
        user_type = entity.user_type;
        uid_child = entity.uid_child;
        module_id = object.optInt("module_id");
        status = object.optInt("status");
        module_name = object.optString("module_name");
        module_url = object.optString("module_url");
        module_index = object.optInt("module_index");
        module_icon_down_url = object.optString("module_icon_down_url");
        module_icon_url = object.optString("module_icon_url");
        can_be_edit = object.optInt("can_be_edit");
        has_new = object.optInt("has_new");
        request = object.optString("request");
        module_type_id = object.optInt("module_type_id");
        module_type_name = object.optString("module_type_name");
    }

    /**
     * Only module_id is compared, so beans for different identities but the same module are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ModuleBean) {
            if (this == obj) {
                return true;
            }
            final ModuleBean bean = (ModuleBean) obj;
            return module_id == bean.module_id;
        }
        return false;
    }

    public static void handlerClickModule(Activity activity, ModuleBean module) {
        handlerClickModule(activity, module, false);
    }

    /**
     * Id 8 opens through the home-page launcher, id 0 opens the category screen only when
     * launchIfClassify is true, and every other id opens as a web module.
     */
    public static void handlerClickModule(Activity activity, ModuleBean module, boolean launchIfClassify) {
        int module_id = module.module_id;
        if (module_id == 8) {
            SkipActivityUtil.startModuleWithHomePage(activity, 8, null);
        } else if (module_id == 0) {
            if (launchIfClassify) {
                activity.startActivity(new Intent(activity, ModuleClassifyActivity.class));
            }
        } else {
            SkipActivityUtil.startModuleWithWeb(activity, module);
        }
    }

    /**
     * Requires the same non-zero size and the same ids in the same order. For example, [3,5]
     * against [3,5] is true, [3,5] against [5,3] is false, and two empty lists give false.
     */
    public static boolean isListEquals(List<ModuleBean> list1, List<ModuleBean> list2) {
        final int size = list1.size();
        if (size > 0 && size == list2.size()) {
            for (int i = 0; i < size; ++i) {
                if (list1.get(i).module_id != list2.get(i).module_id) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * For ids 3, 5 and 9 the result is "3,5,9". A null or empty collection gives an empty string,
     * and deleting the last character removes the trailing comma.
     */
    public static String getModuleBeanIds(Collection<ModuleBean> modules) {
        StringBuilder builder = new StringBuilder();
        if (modules != null && modules.size() > 0) {
            for (ModuleBean module : modules) {
                builder.append(module.module_id).append(',');
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
