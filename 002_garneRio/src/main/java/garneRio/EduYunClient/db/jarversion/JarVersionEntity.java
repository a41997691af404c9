/*
 * Maps one row of the JarVersionEntity table through the db_table and db_column annotations. Each
 * row holds a jar's name, package, load flag, version and path; toString prints all five.
 */
package garneRio.EduYunClient.db.jarversion;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * 存储jar版本的实体
 */
@db_table(name = "JarVersionEntity")
public class JarVersionEntity {

    /**
     * jar_name is the primary key, so the table holds at most one row per jar name.
     */
    @db_primarykey
    @db_column(name = "jar_name")
    public String jar_name;//jar名称

    @db_column(name = "package_name")
    public String package_name;//包名

    @db_column(name = "isLoad")
    public int isLoad;//1-被加载，0-未被加载

    @db_column(name = "jar_version")
    public int jar_version;//版本号

    @db_column(name = "jar_path")
    public String jar_path;//jar路径

    @Override
    public String
    toString() {
        return "JarVersionEntity{" +
                "jar_name='" + jar_name + '\'' +
                ", package_name='" + package_name + '\'' +
                ", isLoad=" + isLoad +
                ", jar_version=" + jar_version +
                ", jar_path='" + jar_path + '\'' +
                '}';
    }
}
