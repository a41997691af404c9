/*
 * Drives the small-class courseware flow against the in-process school server. detail() walks home
 * → 同步课堂 → 认识时钟 and stores the list screen in the static field list. download() taps the 下载 icon
 * found by icon() and checks the saved file's bytes. The delete test reuses both that list screen
 * and the downloaded file. Only detail() sets list, so myDownloadsDeletesAfterConfirm depends on
 * download() running first within the same test.
 */
package garneRio.EduYunClient.plugin.plugin_small_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareFile;
import garneRio.EduYunClient.plugin.plugin_small_class.download.CoursewareDownloadUtils;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import schoolserver.ModulesPart;
import schoolserver.SchoolServer;

/** From home (同步课堂) a courseware's file downloads with its message; my downloads deletes it after 确定. */
@RunWith(RobolectricTestRunner.class)
public class SmallClassDownloadTest {
    /**
     * A fresh server is started for each test in setUp and stopped in tearDown, so no courseware
     * or download state carries over between tests.
     */
    private SchoolServer server;
    /** The small class list that {@link #detail} went through. */
    static SmallClassActivity list;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The view whose content description is desc (an icon), or null. */
    static View icon(View v, String desc) {
        // A view that is not VISIBLE hides its whole subtree, so an icon inside a GONE or
        // INVISIBLE container is never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (desc.contentEquals(String.valueOf(v.getContentDescription()))) return v;
        // The search is depth-first in child index order, and the first match wins.
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
            View f = icon(((ViewGroup) v).getChildAt(k), desc);
            if (f != null) return f;
        }
        return null;
    }

    /** Home -> 同步课堂 -> 认识时钟: its detail. */
    static SmallClassDetailActivity detail(SchoolServer server, String tel) {
        // Ui.home signs the account in through the login screen and builds home with its requests
        // already answered.
        android.app.Activity home = Ui.home(server, tel, "abc123");
        Ui.click(home, "同步课堂");
        list = Ui.next(server, home, SmallClassActivity.class);
        // The list arrives from the server asynchronously, so the row must be on screen before
        // Ui.click can find it.
        TestServer.await(() -> Screens.texts(list).contains("认识时钟"));
        Ui.click(list, "认识时钟");
        SmallClassDetailActivity d = Ui.next(server, list, SmallClassDetailActivity.class);
        // the size of its file ("courseware 5001 认识时钟", 28 bytes)
        TestServer.await(() -> Screens.texts(d).contains("28B | 视频 | 2026-09-01 08:00:00"));
        return d;
    }

    private File download() throws Exception {
        SmallClassDetailActivity d = detail(server, "13800000082");
        // The first courseware the server holds; the expected file path and content below are
        // built from this entry.
        ModulesPart.Courseware c = server.part(ModulesPart.class).coursewares.values().iterator().next();
        icon(d.getWindow().getDecorView(), "下载").performClick();
        // Builds a CoursewareFile with the same url the server serves, so getCoursewareFilePath
        // gives the path the app writes the download to.
        CoursewareFile cf = new CoursewareFile(new JSONObject().put("url", server.base() + "files/" + c.file));
        File f = new File(CoursewareDownloadUtils.Companion.getInstance(d).getCoursewareFilePath(c.id, cf));
        // The 下载成功 toast is the signal that the download finished; the file is read only after it
        // appears.
        TestServer.await(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The served file holds "courseware <id> <name>". For id 5001 and 认识时钟 that is 16 ASCII
        // bytes plus 12 UTF-8 bytes, the 28 bytes shown on the detail screen.
        assertEquals("courseware " + c.id + " " + c.name, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void downloadsACoursewareAndSaysSo() throws Exception {
        assertTrue(download().exists());
    }

    @Test
    public void myDownloadsDeletesAfterConfirm() throws Exception {
        File f = download();
        // back on the list: the title's menu -> 我的下载
        list.findViewById(garneRio.EduYunClient.R.id.btn_right).performClick();
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我的下载");
        SmallClassTypeListActivity mine = Ui.next(server, list, SmallClassTypeListActivity.class);
        TestServer.await(() -> Screens.texts(mine).contains("认识时钟"));
        Ui.click(mine, "批量删除");
        // Lets the main looper run so the screen is in its batch-delete state before the row is
        // tapped to select it.
        TestServer.settleLooper();
        Ui.click(mine, "认识时钟");
        Ui.click(mine, "删除");
        // The latest dialog is the confirmation opened by 删除.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The collected texts serve as the failure message, so a mismatch shows what the dialog
        // actually displayed.
        assertTrue(Screens.texts(confirm).toString(), Screens.texts(confirm).containsAll(java.util.Arrays.asList("取消", "确定")));
        Ui.click(confirm.getWindow().getDecorView(), "确定");
        // Both the file on disk and the row on screen must go after 确定.
        TestServer.await(() -> !f.exists());
        TestServer.await(() -> !Screens.texts(mine).contains("认识时钟"));
    }
}
