/*
 * Holds one shared set of search-filter and paging fields behind a lazily created instance, with
 * no logic of its own.
 */
package garneRio.plugin_SecurityMap.neighborEdu;

import java.util.Map;

public class NbEdufilterData {

    private static NbEdufilterData instance = null;
    int filter_type;
    int rank;
    String types;

    int grade;
    int subject;
    int gender;
    int year;
    int radius;
    int teacher_count;
    int teaching_mode;
    int validation_info;

    String context;
    int page_size;
    int last_id;

    Map<Integer,String> seletedMap;

    private NbEdufilterData(){
    }

    /**
     * Creates the instance on the first call and returns that same object after that.
     */
    public static NbEdufilterData getInstance(){
        if(instance == null){
            instance = new NbEdufilterData();
        }
        return instance;
    }

}
