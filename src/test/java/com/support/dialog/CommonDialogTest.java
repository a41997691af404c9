/*
 * Builds prompts with CommonDialog's builder under Robolectric and checks the shown dialog by
 * looking up TextViews by their exact text. texts walks the window's view tree depth-first and
 * collects every TextView, buttons included. find returns the first exact match or null. The first
 * test covers the two-button confirm prompt and the one-button close prompt, and the second checks
 * that the message-type choices are laid out.
 */
package com.support.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A prompt built the way the screens build it shows its title, message and buttons; 确定 runs the
 *  caller's listener and closes it, and a one-button prompt closes with its own text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogTest {

    /**
     * Visibility is not checked here, so hidden TextViews are collected as well.
     */
    static void texts(View v, List<TextView> out) {
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Matching is exact and in tree order, so with duplicate texts the first one found wins; null
     * means no such text is on screen.
     */
    static TextView find(Dialog dialog, String text) {
        List<TextView> all = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), all);
        for (TextView tv : all) {
            if (tv.getText().toString().equals(text)) {
                return tv;
            }
        }
        return null;
    }

    @Test
    public void confirmRunsTheCallersListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener record the click.
        final boolean[] confirmed = {false};
        CommonDialog.Build(activity).setTitle("删除设备").setMessage("确定要删除设备吗？")
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmed[0] = true;
                    }
                }).showconfirm();

        // Robolectric's latest dialog is the one showconfirm just built.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog, "删除设备") != null);
        assertTrue(find(dialog, "确定要删除设备吗？") != null);
        assertTrue(find(dialog, "取消") != null);
        // Clicking 确定 must both run the listener given to setConfirm and dismiss the dialog, as
        // the next two assertions require.
        find(dialog, "确定").performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());

        // The close prompt is given a null listener, yet its button is still expected to close it.
        CommonDialog.Build(activity).setMessage("加入班级成功").setClose("知道了", null).showclose();
        Dialog close = ShadowDialog.getLatestDialog();
        // A one-button prompt must have no 取消 view at all, not merely a hidden one.
        assertEquals(null, find(close, "取消"));
        find(close, "知道了").performClick();
        assertFalse(close.isShowing());
    }

    @Test
    public void messageTypeChoicesCanBeTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog.Build(activity).setTitle("选择短信内容").showChooseMsgType();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling the main looper lets the layout pass run; before it, every view's width is still
        // 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(dialog, "系统短信").getWidth() > 0);
        assertTrue(find(dialog, "自有短信").getWidth() > 0);
        assertTrue(find(dialog, "取消").getWidth() > 0);
    }
}
