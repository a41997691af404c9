/*
 * Splits one GrowthData into one detail object per picture, each sharing the same GrowthData and
 * recording its position in the list.
 */
package garneRio.plugin_growth.someone;

import com.support.bean.growth.GrowthData;

import java.util.ArrayList;
import java.util.List;

public class GrowthSomeoneDetailObject {
    public GrowthData growthData;
    public String pic_url;
    public String pic_thumbnail;   //缩略图
    public int index;

    /**
     * Returns null, not an empty list, for null data or zero pictures. pic_thumbnail_s is read at
     * the same index, so it needs at least as many entries; three URLs give objects with index 0,
     * 1 and 2.
     */
    public static List<GrowthSomeoneDetailObject> getObjects(GrowthData data) {
        if(data == null || data.pic_url_s == null)
            return null;
        int num = data.pic_url_s.size();
        if(num <=0 )
            return null;
        List<GrowthSomeoneDetailObject> list = new ArrayList<>();
        GrowthSomeoneDetailObject obj;
        for (int i = 0; i < num; i++) {
            obj = new GrowthSomeoneDetailObject();
            obj.growthData = data;
            obj.pic_url = data.pic_url_s.get(i);
            obj.pic_thumbnail = data.pic_thumbnail_s.get(i);
            obj.index = i;
            list.add(obj);
        }
        return list;
    }
}
