/*
 * Keeps a list of selected dates and converts between that list and text. parseParam replaces the
 * list with the dates it can parse from a value string in MyDateUtils.format_date. getShowStr
 * renders them for display in a context-dependent format, joined with a full-width comma.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garneRio.EduYunClient.util.MyCollectionUtils;
import garneRio.EduYunClient.util.MyDateUtils;

public class OASelectDateUtils {

    private final List<Date> selectDates = new ArrayList<>();

    public void parseParam(String param) {
        selectDates.clear();
        // Tokens that fail to parse are dropped, so a param with one bad entry still keeps the
        // other dates.
        List<Date> dates = parseDateStr(MyDateUtils.format_date(), param);
        if (dates.size() > 0) {
            selectDates.addAll(dates);
        }
    }

    public static ArrayList<Date> parseDateStr(SimpleDateFormat sdf, String ids){
        ArrayList<Date> result = new ArrayList<>();
        // Each token from MyCollectionUtils.parseParamToList is parsed alone. A parse exception
        // leaves date null and the token is skipped, e.g. one good and one bad token yield a
        // one-element list.
        List<String> list = MyCollectionUtils.parseParamToList(ids);
        for (String id : list) {
            Date date = null;
            try {
                date = sdf.parse(id);
            } catch (Exception e) {
            }
            if (date!=null) {
                result.add(date);
            }
        }
        return result;
    }

    public static String dateToStr(SimpleDateFormat sdf, List<Date> selectDate) {
        // The value form joins with an ASCII comma, e.g. two dates give "d1,d2".
        return dateToStr(sdf,selectDate,',');
    }

    private static String dateToStr(SimpleDateFormat sdf, List<Date> selectDate, char c) {
        // Null or empty input returns null, not an empty string. Otherwise each date is followed
        // by the separator and the last one is removed.
        if (selectDate != null && selectDate.size() > 0) {
            StringBuilder id = new StringBuilder();
            for (Date sd : selectDate) {
                id.append(sdf.format(sd)).append(c);
            }
            id.deleteCharAt(id.length() - 1);
            return id.toString();
        }
        return null;
    }

    public String getShowStr(Context context) {
        // Uses the full-width comma for display text, unlike the ASCII comma in the value form.
        return dateToStr(MyDateUtils.format_date_4(context),selectDates,'，');
    }
}
