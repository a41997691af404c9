/*
 * Copies a non-empty string to the system clipboard as plain text. The clipboard class depends on
 * platform level: API 11 and above uses the ClipData-based manager, and older devices use the
 * legacy text manager.
 */
package garneRio.plugin_growth.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class ClipboardUtil
{
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void clip(Context context, String text) {
        // Null or empty text returns without touching the clipboard, so the existing clip is kept.
        if(TextUtils.isEmpty(text))
            return;
        if (Build.VERSION.SDK_INT >= 11) {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard =
                    (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }
}
