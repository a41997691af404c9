package com.support.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number and text formats of the live-course screens.
 */
public class MyTextUtil {

    private static final String[] EDUCATION = {"", "初中", "高中", "中专/大专", "专升本", "本科", "硕士", "博士"};
    private static final String[] ZH_NUM = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** A price or amount with at most two decimals: 3.10 gives "3.1", 3.0 gives "3". */
    public static String double2TwoDecimal(double value) {
        return new DecimalFormat("#.##").format(value);
    }

    /** Always two decimals, e.g. 3 gives "3.00". */
    public static String double2TwoDecimalDouble(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /** a / b rounded to scale decimals. */
    public static double div(double a, double b, int scale) {
        return new BigDecimal(Double.toString(a))
                .divide(new BigDecimal(Double.toString(b)), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** A number as Chinese numerals, 1..99: 3 gives "三", 12 gives "十二", 20 gives "二十". */
    public static String numToUpper(int number) {
        if (number >= 0 && number <= 10) {
            return ZH_NUM[number];
        }
        if (number < 100 && number > 0) {
            int ten = number / 10, one = number % 10;
            String result = (ten == 1 ? "" : ZH_NUM[ten]) + ZH_NUM[10];
            return one == 0 ? result : result + ZH_NUM[one];
        }
        return String.valueOf(number);
    }

    /** The name of an education level (1 初中 ... 7 博士), "" for an unknown one. */
    public static String getEdu(int education) {
        return education >= 0 && education < EDUCATION.length ? EDUCATION[education] : "";
    }

    /** The picture's file name without the address before it. */
    public static String spritPicName(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int q = url.indexOf('?');
        String path = q >= 0 ? url.substring(0, q) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isEmpty(Object value) {
        return value == null || value.toString().trim().length() == 0 || "null".equals(value.toString());
    }
}
