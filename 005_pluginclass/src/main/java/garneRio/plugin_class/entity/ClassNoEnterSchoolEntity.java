/*
 * Holds a class id and name plus a mutable chosen flag.
 */
package garneRio.plugin_class.entity;

public class ClassNoEnterSchoolEntity {
    public int classID;
    public String className;
    public boolean bChosed;
}
