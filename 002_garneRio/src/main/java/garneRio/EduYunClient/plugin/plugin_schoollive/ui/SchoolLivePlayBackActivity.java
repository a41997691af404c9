/*
 * Other code opens it through playBack with a live_id extra; onCreate shows the
 * module_not_available toast and finishes at once, whatever the extras.
 */
package garneRio.EduYunClient.plugin.plugin_schoollive.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import garneRio.EduYunClient.R;

/**
 * 校园直播回放：这一部分不在本应用中，打开时提示暂未开放
 */
public class SchoolLivePlayBackActivity extends Activity {
    public static void playBack(Activity activity, int live_id) {
        activity.startActivity(new Intent(activity, SchoolLivePlayBackActivity.class).putExtra("live_id", live_id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.module_not_available, Toast.LENGTH_SHORT).show();
        // Finishing inside onCreate means the screen never appears; the toast, already queued,
        // still shows.
        finish();
    }
}
