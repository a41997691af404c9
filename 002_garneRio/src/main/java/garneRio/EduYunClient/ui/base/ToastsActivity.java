/*
 * Base activity with three helpers for the screens built on it: a short toast that skips empty
 * text, a dialog that can send the user to PasswordActivity, and a mobile number check that toasts
 * when it rejects a number.
 */
package garneRio.EduYunClient.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.password.PasswordActivity;

/**
 * 提示：短提示信息、简单密码提醒、手机号校验
 */
public abstract class ToastsActivity extends FragmentActivity {

    public void showMessage(String msg) {
        // Null or empty text shows nothing, so callers can pass a server message without checking
        // it.
        if (TextUtils.isEmpty(msg)) return;
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    /**
     * 密码过于简单：提示后可去重置密码
     */
    public void easyPasswordOperate(String reason) {
        // A null or empty reason falls back to the tips_password_easy_reset text.
        if (TextUtils.isEmpty(reason)) reason = getString(R.string.tips_password_easy_reset);
        new AlertDialog.Builder(this)
                .setMessage(reason)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.str_go_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ToastsActivity.this, PasswordActivity.class);
                        intent.putExtra("isLogonUI", true);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * @return true 手机号无效（已提示）
     */
    public boolean unValidPhoneNumber(String tel) {
        // Catches null before matches, which would otherwise throw.
        if (TextUtils.isEmpty(tel)) {
            showMessage(R.string.tips_un_valid_phone_num);
            return true;
        }
        // matches tests the whole string: a 1 followed by exactly ten digits passes, 11 characters
        // in all; a leading +, spaces or a twelfth digit fail.
        if (!tel.matches("1\\d{10}")) {
            showMessage(R.string.tips_un_valid_phone_num);
            return true;
        }
        return false;
    }
}
