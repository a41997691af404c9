/*
 * Converts between comma-separated parameter strings and collections of strings, ints or longs.
 * Parsing goes through parseStringParam, which clears the target first; the number parsers then
 * convert each piece and skip any that fail. The joiners do the reverse, building "a,b,c" with no
 * trailing comma and returning "" for an empty collection.
 */
package garneRio.EduYunClient.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyCollectionUtils {

    /**
     * Scratch list. The int and long parsers each use their own local list instead.
     */
    private static final List<String> TEMP_STRING_LIST = new ArrayList<>();

    /**
     * Pieces are not trimmed and empty pieces are dropped, so "1,,2," gives ["1","2"] and " 3"
     * keeps its space; null or empty input leaves result empty.
     */
    public static void parseStringParam(Collection<String> result, String str) {
        result.clear();
        if (!TextUtils.isEmpty(str)) {
            for (String modelStr : str.split(",")) {
                if (!TextUtils.isEmpty(modelStr)) {
                    result.add(modelStr);
                }
            }
        }
    }

    public static List<String> parseParamToList(String str) {
        List<String> result = new ArrayList<>();
        parseStringParam(result, str);
        return result;
    }


    public static void parseParamToIntCollection(String str,Collection<Integer> result){
        result.clear();
        List<String> list = new ArrayList<>();
        parseStringParam(list,str);
        for(String modelStr : list){
            // A piece that is not a valid int, such as "x", " 3" or "3000000000", is logged and
            // skipped, so "1,x,3" gives [1, 3]; the long parser behaves the same within long
            // range.
            try {
                result.add(Integer.parseInt(modelStr));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void parseParamToLongCollection(String str, Collection<Long> result){
        result.clear();
        List<String> list = new ArrayList<>();
        parseStringParam(list,str);
        for(String modelStr : list){
            try {
                result.add(Long.parseLong(modelStr));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static List<Integer> parseParamToIntList(String str){
        List<Integer> result = new ArrayList<>();
        parseParamToIntCollection(str,result);
        return result;
    }

    public static String getStringParam(Collection<String> collection) {
        if (collection.size() > 0) {
            StringBuilder result = new StringBuilder();
            for (String str : collection) {
                result.append(str).append(',');
            }
            // Removes the comma appended after the last element; the size check keeps this from
            // running on an empty builder.
            result.deleteCharAt(result.length() - 1);
            return result.toString();
        }
        return "";
    }

    public static String getStringParam1(Collection<?> collection) {
        if (collection.size() > 0) {
            StringBuilder result = new StringBuilder();
            for (Object obj : collection) {
                // Elements are appended through their string form, so a null element becomes
                // "null".
                result.append(obj).append(',');
            }
            result.deleteCharAt(result.length() - 1);
            return result.toString();
        }
        return "";
    }


    public static String getStringParam(Collection<String> collection, int maxNum) {
        if (collection.size() > 0) {
            StringBuilder result = new StringBuilder();
            int i = 0;
            for (String str : collection) {
                result.append(str).append(',');
                // The count is checked after appending, so at least one element is written even
                // when maxNum is 0 or less. Example: ["a","b","c"] with maxNum 2 gives "a,b".
                if(++ i >= maxNum){
                    break;
                }
            }
            result.deleteCharAt(result.length() - 1);
            return result.toString();
        }
        return "";
    }

}
