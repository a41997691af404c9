/*
 * Runs OSSUtilImpl against a local SchoolServer started by TestServer for each test. The first
 * test uploads a six-byte file: synchronously into the avatar directory of id 100001, where the
 * returned URL must equal getOSSUrl and the server must hold the same bytes, and then
 * asynchronously through upload_ex. The test waits until that listener hears a success address
 * ending in files/album/b.jpg. The second test checks that getOSSPictureName gives a name without
 * a slash for an extensionless file.
 */
package com.support.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.support.util.oss.OSSUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.util.OSSUtilImpl;
import schoolserver.SchoolServer;

/** The host's file storage: a file goes to the school server under directory + name, and is served back
 *  at the address the upload returns; the listener form hears that address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OSSUploadTest {

    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadStoresTheFileOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "head.jpg");
        // (byte) 200 is stored as -56, so the round trip also covers a byte above 127.
        byte[] bytes = {1, 2, 3, 4, 5, (byte) 200};
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();

        OSSUtil oss = new OSSUtilImpl(app);
        String dir = OSSUtil.getAvatarDirectory(100001);
        // The synchronous form blocks and returns the address directly.
        String url = oss.upload(dir, "head.jpg", file.getAbsolutePath());
        assertEquals(oss.getOSSUrl(dir, "head.jpg"), url);
        // Byte-by-byte comparison, at the key built from the avatar directory and the file name.
        assertArrayEquals(bytes, server.getFile("avatar/100001/head.jpg"));

        // Atomic because the listener may be called from another thread than the test's.
        final AtomicReference<String> heard = new AtomicReference<>();
        oss.upload_ex(app, "album/", "b.jpg", file.getAbsolutePath(), new OSSUtil.onUploadListener() {
            @Override
            public void result(String success, String filename, String address) {
                // Only the first argument is recorded; await below waits for it to become
                // non-null.
                heard.set(success);
            }

            @Override
            public void progress(int percent, long currentSize, long totalSize) {
            }
        });
        // Waits until the listener has been called with a non-null value.
        TestServer.await(() -> heard.get() != null);
        assertTrue(heard.get().endsWith("files/album/b.jpg"));
        assertNotNull(server.getFile("album/b.jpg"));
    }

    @Test
    public void aPictureSavedWithoutExtensionGetsAPlainName() throws Exception {
        // a compressed picture is saved as IMG_<time> in the app's temp folder
        File file = new File(FilePathUtil.getTempPath(RuntimeEnvironment.getApplication()), "IMG_1");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {1, 2, 3});
        out.close();

        String name = OSSUtil.getOSSPictureName(file.getAbsolutePath(), false);
        // The name is passed as the failure message, so a bad result shows what was produced.
        assertFalse(name, name.contains("/"));
    }
}
