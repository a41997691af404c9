/*
 * Public-field holder for one school: id, name, address and contact strings.
 */
package garneRio.plugin_class.entity;

import java.util.List;

public class ClassEnterSchoolListInfo {
    public int schoolId;
    public String schoolName;
    public String schoolAddress;
    public List<String> contacts;

}
