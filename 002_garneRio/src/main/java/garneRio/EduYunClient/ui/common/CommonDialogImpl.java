package garneRio.EduYunClient.ui.common;

import android.app.Activity;

import com.support.dialog.CommonDialog;

/**
 * The host's prompt dialog for an activity (the library's CommonDialog).
 */
public class CommonDialogImpl extends CommonDialog {

    public CommonDialogImpl(Activity activity) {
        super(activity);
    }
}
