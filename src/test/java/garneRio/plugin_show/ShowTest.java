/*
 * Checks the school show feed end to end against an in-process test server. One test seeds a show
 * with two PNG photos and checks the tabs, both thumbnails, two shares through a share target and
 * the share count another account then sees. The other test publishes a show with one picture
 * through ShowPublishActivity, finds it under "mine" and deletes it through the confirm dialog.
 * Each test gets a fresh server and login from setUp, which tearDown stops. listTexts gathers the
 * text of every adapter-built list row.
 */
package garneRio.plugin_show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talvadex.dynamicload.internal.DLIntent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.plugin_album.MediaTestLogin;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** The school show feed: one tab per function and "mine", each listing the shows the server holds. */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        MediaTestLogin.login(server, "13800000044", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Walks the view tree depth-first. For a ListView it builds a view for each adapter position
     * and collects that view's texts; it does not descend into the list's attached children. A
     * null adapter contributes nothing.
     */
    private static List<String> listTexts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof ListView) {
            ListAdapter a = ((ListView) root).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++)
                out.addAll(MediaTestLogin.texts(a.getView(i, null, (ListView) root)));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.addAll(listTexts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void feedShowsTabsAndTheShowsOfTheFirstTab() throws Exception {
        // A separate owner makes the seeded show appear as another user's.
        long other = TestServer.account(server, "13800000045", "abc123").uid;
        MediaPart.Show sh = new MediaPart.Show();
        sh.id = 501;
        sh.uid = other;
        sh.funcId = 1;
        sh.title = "我的舞蹈";
        sh.typeIds = "2";
        sh.phaseIds = "1";
        sh.addr = "";
        sh.created = "2026-04-01 10:00:00";
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(12, 9, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        for (String f : new String[]{"dance1.png", "dance2.png"}) {//two photos
            String url = server.putFile(f, png.toByteArray());
            // pic_index takes the current array length, so the two photos get indices 0 and 1 in
            // upload order.
            sh.pics.put(new JSONObject().put("img", url).put("img_thumbnail", url).put("pic_index", sh.pics.length()));
        }
        // Registered under its id, so the feed request returns it.
        server.part(MediaPart.class).shows.put(sh.id, sh);

        ShowActivity show = Robolectric.buildActivity(ShowActivity.class,
                new DLIntent("garneRio.plugin_show", "garneRio.plugin_show.ShowActivity")).setup().get();
        TestServer.settle(server);

        List<String> texts = Screens.texts(show);
        // 才艺 is the function tab and 我的 is the user's own tab. The full text list is the failure
        // message.
        assertTrue(texts.toString(), texts.contains("才艺") && texts.contains("我的"));
        // both photos show on this phone's fresh picture cache: the first one too
        TestServer.await(() -> {
            View v = Ui.find(show.getWindow().getDecorView(), "我的舞蹈");
            while (v != null && !(v instanceof garneRio.plugin_show.fragment.FuncItem)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            return v != null && ((com.support.view.image.ImageViewMult) v.findViewById(R.id.show_item_pics)).getFirstBitmap() != null;
        });
        // Rows are built from the adapter, so the title is found whether or not the row is laid
        // out.
        TestServer.await(() -> listTexts(show.findViewById(R.id.func_viewpager)).toString().contains("我的舞蹈"));

        // shared twice to QQ (installed on this phone): another viewer sees 2 shares
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package with the shadow package manager makes the share dialog treat the
        // target app as installed.
        org.robolectric.Shadows.shadowOf(show.getPackageManager()).installPackage(qq);
        for (int k = 0; k < 2; k++) {
            Ui.click(show, "分享");
            Ui.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ好友");
            TestServer.settle(server);
            Thread.sleep(250); // a button takes one tap in 200 ms
        }
        // The server increments shares on the seeded object itself, once per completed share.
        assertEquals(2, sh.shares);
        // The intent started by the last share carries the message text, which must end in the
        // share page link.
        String sent = org.robolectric.Shadows.shadowOf(show).getNextStartedActivity().getStringExtra(android.content.Intent.EXTRA_TEXT);
        // Reads the uid of the account that setUp logged in, so the expected link can be built.
        long me = TestServer.account(server, "13800000044", "abc123").uid;
        assertTrue(sent, sent.endsWith(" " + server.base() + "share/show/?uid=" + me + "&show_id=501"));//the shared page's address
        // A third account, with a fresh activity, checks the count as another viewer would see it.
        MediaTestLogin.login(server, "13800000046", "abc123");
        ShowActivity viewer = Robolectric.buildActivity(ShowActivity.class,
                new DLIntent("garneRio.plugin_show", "garneRio.plugin_show.ShowActivity")).setup().get();
        TestServer.settle(server);
        View row = Ui.find(viewer.getWindow().getDecorView(), "我的舞蹈");
        while (!(row instanceof garneRio.plugin_show.fragment.FuncItem)) row = (View) row.getParent();
        // Climbs to the FuncItem row, as above, and reads its share-count label.
        assertEquals("2", ((android.widget.TextView) row.findViewById(R.id.show_item_share_count)).getText().toString());
    }

    @Test
    public void publishAShowWithAPictureThenMineListsItAndDeletesIt() throws Exception {
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class,
                new DLIntent("garneRio.plugin_show", "garneRio.plugin_show.ShowActivity")).setup().get();
        // Waits until the tabs are on screen before clicking them.
        TestServer.await(() -> Ui.find(show.getWindow().getDecorView(), "才艺") != null);
        Ui.click(show, "我的");//nothing of his yet; back to the first tab to publish
        Ui.click(show, "才艺");
        TestServer.settle(server);
        // The add button starts the publish screen, which the test builds from the recorded
        // intent.
        show.findViewById(R.id.show_add).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(show).getNextStartedActivity();
        ShowPublishActivity publish = Robolectric.buildActivity(ShowPublishActivity.class, next).setup().get();
        TestServer.settle(server);

        assertTrue(publish.findViewById(R.id.show_publish_videoview).getVisibility() == View.GONE);//no video box before a video
        ((android.widget.EditText) publish.findViewById(R.id.growth_publish_content_edit)).setText("我的画");
        android.widget.GridView types = (android.widget.GridView) publish.findViewById(R.id.show_type_gridview);
        // The type grid is driven through its item-click path, while a phase cell is clicked
        // directly.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        android.widget.GridView phases = (android.widget.GridView) publish.findViewById(R.id.show_phase_gridview);
        phases.getAdapter().getView(0, null, phases).performClick();

        // A real JPEG in the cache directory stands as the picked photo, whose path is passed in a
        // PhotoBean.
        java.io.File jpg = new java.io.File(publish.getCacheDir(), "show.jpg");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.support.bean.PhotoBean bean = new com.support.bean.PhotoBean();
        bean.setPath(jpg.getPath());
        java.util.ArrayList<com.support.bean.PhotoBean> picked = new java.util.ArrayList<>();
        picked.add(bean);
        // Delivers the picker's result under request code 10 with the picked list in the extra the
        // publish screen reads.
        publish.onActivityResult(10, android.app.Activity.RESULT_OK,
                new android.content.Intent().putParcelableArrayListExtra("input_picture_select_extra", picked));
        publish.onClickRight();
        // Each poll settles the server until the publish request has stored a show.
        TestServer.await(() -> { TestServer.settle(server); return !server.part(MediaPart.class).shows.isEmpty(); });
        // The map held nothing before, so its only value is the published show.
        MediaPart.Show made = server.part(MediaPart.class).shows.values().iterator().next();
        assertTrue(made.title, made.title.contains("我的画"));
        assertTrue(made.pics.length() == 1);
        // 我的 lists it, laid out on the page, and 删除 removes it
        Ui.click(show, "我的");
        TestServer.await(() -> Ui.find(show.getWindow().getDecorView(), "删除") != null);
        View del = Ui.find(show.getWindow().getDecorView(), "删除");
        // A width above zero means the row was laid out, and three parents up from the delete
        // label is a view that also holds the title.
        assertTrue(del.getWidth() > 0 && Ui.find((View) del.getParent().getParent().getParent(), "我的画") != null);
        Ui.click(show, "删除");
        Ui.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The delete label disappearing shows the list refreshed after the server removed the
        // show.
        TestServer.await(() -> { TestServer.settle(server); return Ui.find(show.getWindow().getDecorView(), "删除") == null; });
        assertTrue(server.part(MediaPart.class).shows.isEmpty());
    }
}
