/*
 * Wraps an AlertDialog that announces a new version, with its description when one is given.
 * Update now posts the download notification and then opens the download URL in a viewer. A
 * mandatory update cannot be cancelled and has no later button. Later stores this version under
 * the versionRemind key in the app's shared preferences.
 */
package garneRio.EduYunClient.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.support.Updata.UpdateData;

import garneRio.EduYunClient.R;

/**
 * 新版本提示：立即更新（下载安装包并发出下载通知）；非强制更新时可“以后再说”，该版本不再提醒
 */
public class UpdateDialog {
    private static final String SP_NAME = "EduYunClientApp";
    private static final String SP_VERSION_REMIND = "versionRemind";
    private final AlertDialog mDialog;

    public UpdateDialog(final Activity activity, final UpdateData.VersionData data) {
        String msg = activity.getString(R.string.update_found, data.version);
        // The description is added on its own line only when non-empty.
        if (!TextUtils.isEmpty(data.context)) msg = msg + "\n" + data.context;
        // With is_mandatory true, setCancelable(false) means Back cannot dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(!data.is_mandatory)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The notification is posted before the viewer is launched, so it remains
                        // even when no app can open the URL and the exception below is caught.
                        UpdateNotification.show(activity, data);
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.download_url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        if (!data.is_mandatory) {
            builder.setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // apply writes in the background; the dialog closes by itself after the button
                    // click.
                    activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                            .putString(SP_VERSION_REMIND, data.version).apply();
                }
            });
        }
        mDialog = builder.create();
    }

    public void show() {
        mDialog.show();
    }

    public void cancel() {
        mDialog.cancel();
    }
}
