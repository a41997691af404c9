/*
 * Opens ReportSucceedActivity through DLPluginManager with a DLIntent that names the host's own
 * package, then builds the recorded Intent into a running activity and checks it. Control runs
 * from startPluginActivity to the Intent captured by the host's shadow, and then through
 * Robolectric's lifecycle for the new screen. The test checks membership in the host's activity
 * list, ActivityListUtil.topActivity, the title bar text, a loading dialog shown and dismissed by
 * its task id, and removal from the list once the screen is destroyed.
 */
package com.support.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.support.impl.HostImpl;
import com.support.util.ActivityListUtil;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_album.ReportSucceedActivity;

/** A plug-in screen started by a DLIntent opens as an activity of the one app, joins the host's
 *  activity list, shows its title bar, and shows and dismisses the host's loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class PluginScreenTest {

    /**
     * Only a TextView whose own visibility is VISIBLE counts; the visibility of its parents is not
     * checked.
     */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void pluginScreenOpensWithTitleBarAndLoading() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the way the album's report screen opens it
        DLIntent dlIntent = new DLIntent(host.getPackageName(), ReportSucceedActivity.class);
        // The start is compared against START_RESULT_SUCCESS; under Robolectric it only records
        // the Intent and launches nothing.
        int result = DLPluginManager.getInstance(host).startPluginActivity(host, dlIntent);
        assertEquals(DLPluginManager.START_RESULT_SUCCESS, result);
        // This takes, and removes, the Intent the shadow recorded, which holds the component that
        // was resolved for the plug-in screen.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ReportSucceedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(host.getPackageName(), started.getComponent().getPackageName());

        // setup runs create, start and resume, so the list membership and topActivity are in place
        // before the checks that follow.
        ActivityController<ReportSucceedActivity> controller = Robolectric.buildActivity(ReportSucceedActivity.class, started).setup();
        ReportSucceedActivity screen = controller.get();
        assertTrue(HostImpl.getHostInterface(screen).getActivities().contains(screen));
        assertEquals(screen, ActivityListUtil.topActivity);
        assertNotNull(screen.getTitleBar());
        List<String> title = new ArrayList<>();
        texts(screen.getTitleBar(), title);
        // The collected texts are the failure message, so a missing title shows what the bar held
        // instead.
        assertTrue(title.toString(), title.contains("举报成功"));

        // showLoad returns an int task id; isloading and dismissLoad take that same id to find
        // this loading instance.
        int task = screen.showLoad();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(screen.isloading(task));
        screen.dismissLoad(task);
        assertFalse(loading.isShowing());

        // Driving the screen through to destroy is what takes it out of the host's activity list.
        controller.pause().stop().destroy();
        assertFalse(HostImpl.getHostInterface(screen).getActivities().contains(screen));
    }
}
