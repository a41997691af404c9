package com.support.util;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Limits a field to max characters and counts them in a text view ("count/max").
 */
public class InputLengthControler {

    public static void config(EditText editText, int max, TextView counter) {
        Utility.textHintFormat(editText, counter, max);
    }
}
