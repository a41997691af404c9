/*
 * A Dialog subclass whose constructors pass straight to Dialog, plus a nested interface for hosts
 * that can show and hide a waiting dialog.
 */
package com.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

public class AWaitDialog extends Dialog {
    public AWaitDialog(@NonNull Context context) {super(context);}

    public AWaitDialog(@NonNull Context context, @StyleRes int themeResId) {super(context, themeResId);}

    public interface AWaitImpl {
        void showAWait();//显示等待框

        void dismissAWait();//隐藏等待框
    }
}
