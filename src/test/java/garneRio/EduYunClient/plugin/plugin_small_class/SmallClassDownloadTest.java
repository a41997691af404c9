package garneRio.EduYunClient.plugin.plugin_small_class;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareFile;
import garneRio.EduYunClient.plugin.plugin_small_class.download.CoursewareDownloadUtils;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.ModulesPart;
import schoolserver.SchoolServer;

/** A courseware's file downloads into the user's courseware folder. */
@RunWith(RobolectricTestRunner.class)
public class SmallClassDownloadTest {
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.login(server, "13800000082", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsACourseware() throws Exception {
        SmallClassDetailActivity d = SmallClassActivityTest.openDetail(SmallClassActivityTest.openSmallClass());
        ModulesPart.Courseware c = server.part(ModulesPart.class).coursewares.values().iterator().next();
        d.findViewById(R.id.image_download).performClick();
        CoursewareFile cf = new CoursewareFile(new JSONObject().put("url", server.base() + "files/" + c.file));
        File f = new File(CoursewareDownloadUtils.Companion.getInstance(d).getCoursewareFilePath(c.id, cf));
        TestServer.await(f::exists);
        assertEquals("courseware " + c.id + " " + c.name, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }
}
