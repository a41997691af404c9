/*
 * Maps one row of the PluginVersionEntity table to a plain object. Each public field carries a
 * db_column annotation naming its column, and package_name is the primary key, so the table holds
 * at most one row per package. PluginVersionEntityDBImpl fills these fields from a cursor using
 * the same column names, and toString prints every field.
 */
package garneRio.EduYunClient.db.version;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.io.Serializable;

@db_table(name = "PluginVersionEntity")
public class PluginVersionEntity implements Serializable {
    @db_primarykey
    @db_column(name = "package_name")
    public String package_name;//包名
    @db_column(name = "version_code")
    public int version_code;//版本号
    @db_column(name = "version_name")
    public String version_name;//版本名
    @db_column(name = "baseRevisionCode")
    public int baseRevisionCode;
    @db_column(name = "firstInstallTime")
    public String firstInstallTime;//首次安装时间
    @db_column(name = "lastUpdateTime")
    public String lastUpdateTime;//最后一次更新时间
    @db_column(name = "apk_path")
    public String apk_path;//apk路径
    @db_column(name = "download_url")
    public String download_url;//下载链接
    @db_column(name = "apk_name")
    public String apk_name;//apk名
    @db_column(name = "is_local")
    public int is_local;//是否为本地安装包

    /**
     * Leaves every int at 0 and every String at null, so is_local starts as 0 with this
     * constructor.
     */
    public PluginVersionEntity(){}

    /**
     * Sets only the package, APK name and version code, and marks the record as local by setting
     * is_local to 1. The version name, times, path and URL stay null.
     */
    public PluginVersionEntity(String package_name, String apk_name, int version_code){
        this.package_name = package_name;
        this.apk_name = apk_name;
        this.version_code = version_code;
        this.is_local = 1;
    }

    @Override
    public String toString() {
        return "PluginVersionEntity{" +
                "package_name='" + package_name + '\'' +
                ", version_code=" + version_code +
                ", version_name='" + version_name + '\'' +
                ", baseRevisionCode=" + baseRevisionCode +
                ", firstInstallTime='" + firstInstallTime + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", apk_path='" + apk_path + '\'' +
                ", download_url='" + download_url + '\'' +
                ", apk_name='" + apk_name + '\'' +
                ", is_local=" + is_local +
                '}';
    }
}
