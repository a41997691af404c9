// Stand-in for the SafeKeyboard secure-input keyboard library (not served by any registry): the system keyboard is used.
package com.safe.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SafeKeyboard {
    private final Context mContext;
    private final List<EditText> mEditTexts = new ArrayList<>();

    public SafeKeyboard(Context context, LinearLayout keyboardPlace, View rootView, View keyboardParent) {
        mContext = context;
    }

    public void putEditText(EditText editText) {
        if (editText != null && !mEditTexts.contains(editText)) mEditTexts.add(editText);
    }

    /** true when one of the inputs holds the keyboard (it then has to be hidden by hand) */
    public boolean stillNeedOptManually(boolean hide) {
        for (EditText e : mEditTexts) {
            if (e.hasFocus()) {
                if (hide) hideKeyboard();
                return true;
            }
        }
        return false;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (EditText e : mEditTexts) {
            if (imm != null) imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
            e.clearFocus();
        }
    }

    public void release() {
        mEditTexts.clear();
    }
}
