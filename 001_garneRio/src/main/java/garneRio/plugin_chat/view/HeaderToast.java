package garneRio.plugin_chat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import garneRio.plugin_chat.R;

/**
 * Toasts with the chat's own looks: a transparent one (no visible box) and the voice-recording
 * countdown. Both keep a TextView android:id/message, so setText works on them.
 */
public class HeaderToast {

    public static Toast makeTransparentText(Context context, CharSequence text, int duration) {
        return make(context, R.layout.layout_transparent_notice_toast, text, duration);
    }

    public static Toast makeVoiceTimeText(Context context, CharSequence text, int duration) {
        return make(context, R.layout.layout_voice_time_notice_toast, text, duration);
    }

    private static Toast make(Context context, int layout, CharSequence text, int duration) {
        Toast toast = new Toast(context.getApplicationContext());
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(android.R.id.message)).setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
