/*
 * Serves a generated 8×6 PNG from a local HttpServer that counts requests, and shows it twice
 * through FileCacheForImage.DisplayImage in new ImageViews. After the first display the count is 1
 * and the file from getCacheFile is non-empty. The count staying at 1 after the second display
 * shows that image came from disk, not the network. A new server is started and stopped around
 * each test.
 */
package com.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** An image given by URL is downloaded once into the disk cache and shown; the next call shows it
 *  without asking the network again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileCacheForImageTest {

    private HttpServer http;
    /**
     * Atomic because the exchange handler runs on the server's threads, not on the test thread.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/img/head.png", ex -> {
            hits.incrementAndGet();
            // A fixed content length of bytes.length, followed by the body, then close to end the
            // exchange.
            ex.sendResponseHeaders(200, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        });
        http.start();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges.
        http.stop(0);
    }

    /**
     * Polls up to 200 times, 20 ms apart (about 4 s), and idles the main looper each round so
     * results posted to it get applied. It returns quietly on timeout, leaving the failure to the
     * assertion that follows.
     */
    private void waitFor(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsOnceCachesOnDiskAndShowsFromTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built from the port actually bound, since port 0 was asked for.
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/img/head.png";

        ImageView first = new ImageView(app);
        FileCacheForImage.DisplayImage(url, first, new FileCacheForImage.Options());
        waitFor(first);
        assertTrue(first.getDrawable() instanceof BitmapDrawable);
        assertEquals(1, hits.get());
        File cached = FileCacheForImage.getInstance(app).getCacheFile(url);
        assertTrue(cached.exists() && cached.length() > 0);

        ImageView second = new ImageView(app);
        FileCacheForImage.DisplayImage(url, second, new FileCacheForImage.Options());
        waitFor(second);
        assertNotNull(second.getDrawable());
        assertTrue(second.getDrawable() instanceof BitmapDrawable);
        // Still 1 rather than 2, so the second ImageView was filled without a new request.
        assertEquals(1, hits.get());
    }
}
