package com.support.inf;

import android.text.TextWatcher;

/**
 * A TextWatcher whose users override only what they need.
 */
public abstract class MTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
