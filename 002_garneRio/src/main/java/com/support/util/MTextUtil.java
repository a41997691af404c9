/*
 * Adds input rules to an EditText by appending InputFilters to the ones it already has.
 * setDecimalCount limits how many digits can be typed after the decimal point.
 */
package com.support.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Input rules for edit fields.
 */
public class MTextUtil {

    /** Keeps emoji out of the field. */
    public static void wipe_Emoji(EditText editText) {
        // Utility.wipe_Emoji appends the emoji filter.
        Utility.wipe_Emoji(editText);
    }

    /** Allows at most count digits after the decimal point. */
    public static void setDecimalCount(EditText editText, final int count) {
        // A count of zero or less adds no filter at all.
        if (count <= 0) {
            return;
        }
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.isEmpty(source)) {
                    return null;
                }
                // The split is done on the text already in the field, not on the characters being
                // typed.
                String[] array = dest.toString().split("\\.");
                // Only typing after an existing dot is limited; typing before the dot, or when
                // there is no dot yet, passes unchanged.
                if (array.length > 1 && dstart > dest.toString().indexOf('.')) {
                    // Example with count 2: dest "1.23" and typing "4" gives over = 2 + 1 - 2 = 1,
                    // so nothing is inserted; dest "1.2" and "4" gives over = 0, so the digit is
                    // accepted.
                    int over = array[1].length() + end - start - count;
                    if (over > 0) {
                        return source.subSequence(start, end - over);
                    }
                }
                return null;
            }
        };
        // Appending keeps the field's earlier filters, such as a length limit, working.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
