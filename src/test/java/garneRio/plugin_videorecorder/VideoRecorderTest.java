/*
 * Tests MediaRecorderActivity and the recorded-video list MediaListActivty, each test starting
 * from a fresh server and a signed-in account. Recording time is moved forward with
 * ShadowSystemClock instead of waiting, so durations are exact. Main-looper work runs only when
 * the test idles the looper. Results are read from the finished activity's result intent through
 * its shadow. The second test reuses the intent that the history button started, so it can open a
 * second list instance in edit mode.
 */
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_webview.WebTestLogin;
import schoolserver.SchoolServer;

/**
 * The short-video recorder: record, the minimum time holds back "complete", complete returns the
 * video and its thumbnail; the list of recorded videos shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Every test signs in before any recorder is built.
        WebTestLogin.login(server, "13900000131", "pass131");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As the chat's "more" panel starts it (request 1222, default maximum). */
    static Intent recorderIntent() {
        return new DLIntent("garneRio.plugin_videorecorder", "garneRio.plugin_videorecorder.MediaRecorderActivity");
    }

    /** Time passes while recording (the clock only: the record dot's blinking is not played). */
    static void advance(long ms) {
        // Only the clock moves. Work posted to the main looper waits until idle() is called, which
        // is why the completing steps idle the looper before reading the result.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
    }

    @Test
    public void recordKeepsTheMinimumThenCompleteReturnsVideoAndThumbnail() {
        ActivityController<MediaRecorderActivity> c = Robolectric.buildActivity(MediaRecorderActivity.class, recorderIntent()).setup();
        MediaRecorderActivity activity = c.get();
        View record = activity.findViewById(R.id.record_controller);
        View complete = activity.findViewById(R.id.record_complete);

        record.performClick();                 // start
        advance(1000);
        // The start click was 1000 ms earlier, so the recording is still below the minimum.
        complete.performClick();               // under 3 s: only the hint
        // media_progress_sign being visible is how the hint shows, and the activity stays open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.media_progress_sign).getVisibility());
        assertFalse(activity.isFinishing());

        // The two advances total 1000 + 2500 = 3500 ms since the start click.
        advance(2500);                         // 3.5 s recorded
        complete.performClick();
        // The finish and the result are checked only after the main looper has run what complete
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String video = shadow.getResultIntent().getStringExtra("videoPath");
        String thumb = shadow.getResultIntent().getStringExtra("videoThumbPath");
        // Each assert passes the path as its message, so a failure shows the file that was
        // expected. Both files must end in their suffix and also exist on disk.
        assertTrue(video, video.endsWith(".cv") && new File(video).exists());
        assertTrue(thumb, thumb.endsWith(".ct") && new File(thumb).exists());
    }

    /** Records one video of 4 s and returns the recorder (still open). */
    static MediaRecorderActivity recordOne() {
        MediaRecorderActivity activity = Robolectric.buildActivity(MediaRecorderActivity.class, recorderIntent()).setup().get();
        activity.findViewById(R.id.record_controller).performClick();
        // 4000 ms is above the 3 s that the first test shows holding complete back.
        advance(4000);
        activity.findViewById(R.id.record_controller).performClick();   // pause: the part ends
        return activity;
    }

    /**
     * Both the picker list and the edit-mode list are read through the same media_list grid.
     */
    static android.widget.GridView grid(MediaListActivty list) {
        return (android.widget.GridView) list.findViewById(R.id.media_list);
    }

    @Test
    public void historyListSelectsAndDeletesRecordedVideos() {
        MediaRecorderActivity recorder = recordOne();
        recorder.findViewById(R.id.record_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The path is kept so the list's result and the deletion can be compared against this same
        // file.
        String video = shadowOf(recorder).getResultIntent().getStringExtra("videoPath");

        // the recorder's history button opens the list
        MediaRecorderActivity again = Robolectric.buildActivity(MediaRecorderActivity.class, recorderIntent()).setup().get();
        again.findViewById(R.id.record_history_panel).performClick();
        // getNextStartedActivity takes the started intent. The same intent builds both list
        // instances, here and in the edit step.
        Intent open = shadowOf(again).getNextStartedActivity();
        MediaListActivty list = Robolectric.buildActivity(MediaListActivty.class, open).setup().get();
        android.widget.GridView grid = grid(list);
        // Position 0 is the add cell, so the recorded video is at position 1 throughout.
        assertEquals(2, grid.getAdapter().getCount());   // the "add" cell and the video

        // a first tap plays the video, a second one returns it
        View cell = grid.getAdapter().getView(1, null, grid);
        cell.findViewById(R.id.media_item_panel).performClick();
        // The cell is rebound through getView(1, cell, grid) between taps, so the second tap goes
        // to the view as the adapter sets it after the first tap.
        cell = grid.getAdapter().getView(1, cell, grid);
        cell.findViewById(R.id.media_item_panel).performClick();
        assertTrue(list.isFinishing());
        assertEquals(video, shadowOf(list).getResultIntent().getStringExtra("videoPath"));
        assertTrue(new File(shadowOf(list).getResultIntent().getStringExtra("videoThumbPath")).exists());

        // edit, delete the video, done: its files are gone
        MediaListActivty edit = Robolectric.buildActivity(MediaListActivty.class, open).setup().get();
        // The first click on media_list_edit enters edit mode. The second click, after the delete,
        // ends it, and only then are the files checked.
        edit.findViewById(R.id.media_list_edit).performClick();
        grid = grid(edit);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.media_item_delect).performClick();
        edit.findViewById(R.id.media_list_edit).performClick();
        assertFalse(new File(video).exists());
        // grid now refers to the edit instance's grid. A count of 1 means only the add cell is
        // left.
        assertEquals(1, grid.getAdapter().getCount());
    }
}
