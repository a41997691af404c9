/*
 * Mutable search-target record holding an id, a name, an idtype kept beside four ID_TYPE
 * constants, and a nested SearchData link.
 */
package garneRio.plugin_contact.data;

public class SearchData {
    public static final int ID_TYPE_SCHOOL = 0;
    public static final int ID_TYPE_CLASS = 1;
    public static final int ID_TYPE_TEACHERGROUP = 2;
    public static final int ID_TYPE_UID = 3;
    public long id;
    public String name;
    public int idtype;
    public SearchData searchData;

    public SearchData(){

    }

    public SearchData(SearchData s){
        this.id = s.id;
        this.name = s.name;
        this.idtype = s.idtype;
        // The nested searchData reference is shared rather than duplicated, so copy() is shallow.
        this.searchData = s.searchData;
    }

    public SearchData copy() {
        return new SearchData(this);
    }
}
