/*
 * Returns the uppercase first letter of the Hanyu Pinyin reading of a string's first character,
 * using pinyin4j, or null when the string is empty or that character has no reading.
 */
package com.support.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
    /**
     * 根据中文获取拼音首字母大写
     */
    public static Character getFirstUppChar(String str) {
        Character result = null;
        if (!TextUtils.isEmpty(str)) {
            HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
            outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            try {
                // Only the first character is converted, and for a character with several readings
                // the initial of the first reading in the array is taken.
                String[] pyStrings = PinyinHelper.toHanyuPinyinStringArray(str.charAt(0), outputFormat);
                if (pyStrings != null && pyStrings.length != 0) {
                    result = pyStrings[0].charAt(0);
                }
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
        }
        return result;
    }
}
