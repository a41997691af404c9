package garneRio.EduYunClient.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.plugin_album.Album_activity_albumBrowse;
import schoolserver.ClassesPart;
import schoolserver.MediaPart;
import schoolserver.SchoolServer;

/** Home's module routes: what a tile, a top button or a me-tab entry opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoutesTest {
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A parent in 三年级二班 (the class of the home identity). */
    private SchoolServer.User parentInClass(String tel) {
        SchoolServer.User teacher = TestServer.account(server, "13800002300", "abc123");
        SchoolServer.User child = TestServer.account(server, "13800002309", "abc123");
        SchoolServer.User me = TestServer.account(server, tel, "abc123");
        ClassesPart classes = server.part(ClassesPart.class);
        try {
            classes.join(classes.addClass(teacher.uid, "三年级二班", 0), me.uid, 3, String.valueOf(child.uid));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return me;
    }

    @Test
    public void classAlbumTileOpensTheAlbumsOfTheIdentitysClass() {
        SchoolServer.User me = parentInClass("13800002301");
        MediaPart.Album a = new MediaPart.Album();
        a.id = 31;
        a.type = 1;
        a.classId = server.part(ClassesPart.class).rooms.keySet().iterator().next();
        a.name = "春游";
        a.remark = "";
        a.visible = 2;
        a.created = "2026-04-01 10:00:00";
        server.part(MediaPart.class).albums.put(a.id, a);

        HomeFragmentActivity home = Ui.home(server, me.tel, "abc123");
        Ui.click(home, "班级相册");
        Album_activity_albumBrowse album = Ui.next(server, home, Album_activity_albumBrowse.class);
        assertFalse(album.isFinishing());
        assertTrue(Screens.describe(album), Screens.texts(album).contains("三年级二班"));
        assertTrue(Screens.describe(album), Screens.texts(album).contains("春游"));
    }
}
