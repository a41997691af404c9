package garneRio.plugin_videorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talvadex.dynamicload.internal.DLIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

/**
 * The short-video recorder: record, the minimum time holds back "complete", complete returns the
 * video and its thumbnail; the list of recorded videos shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {

    /** As the chat's "more" panel starts it (request 1222, default maximum). */
    static Intent recorderIntent() {
        return new DLIntent("garneRio.plugin_videorecorder", "garneRio.plugin_videorecorder.MediaRecorderActivity");
    }

    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recordKeepsTheMinimumThenCompleteReturnsVideoAndThumbnail() {
        ActivityController<MediaRecorderActivity> c = Robolectric.buildActivity(MediaRecorderActivity.class, recorderIntent()).setup();
        MediaRecorderActivity activity = c.get();
        View record = activity.findViewById(R.id.record_controller);
        View complete = activity.findViewById(R.id.record_complete);

        record.performClick();                 // start
        advance(1000);
        complete.performClick();               // under 3 s: only the hint
        assertEquals(View.VISIBLE, activity.findViewById(R.id.media_progress_sign).getVisibility());
        assertFalse(activity.isFinishing());

        advance(2500);                         // 3.5 s recorded
        complete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String video = shadow.getResultIntent().getStringExtra("videoPath");
        String thumb = shadow.getResultIntent().getStringExtra("videoThumbPath");
        assertTrue(video, video.endsWith(".cv") && new File(video).exists());
        assertTrue(thumb, thumb.endsWith(".ct") && new File(thumb).exists());
    }
}
