/*
 * Tests XmlRequestLoader and ImageRequestLoader against a LocalServer, which serves each test's
 * bytes and content type from /file or a failing status from /status/. The XML test parses a reply
 * into Ship and routes every error callback into a RequestLoaderTest.Recorder, waiting until
 * either a parsed object or an outcome exists. The image tests build a small PNG in memory and
 * check that the view shows a bitmap of that size, or is hidden with no drawable after a 404.
 */
package com.norremex.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.belleria.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class XmlAndImageLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    /**
     * Simple XML mapping: seats comes from the root's attribute and name from its child element;
     * the fixture's extra flag element has no field, and the test expects parsing to succeed
     * anyway.
     */
    @Root(name = "ship")
    public static class Ship {
        @Attribute
        public int seats;
        @Element
        public String name;
    }

    @Before
    public void startServer() throws Exception {
        server = new LocalServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void xmlReplyIsParsedIntoTheGivenClass() {
        server.fileType = "text/xml";
        server.file = "<ship seats=\"950\"><name>Ionian Star</name><flag>GR</flag></ship>".getBytes();
        RequestLoaderTest.Recorder recorder = new RequestLoaderTest.Recorder();
        // A one-element array lets the anonymous callback hand the result out, since captured
        // locals must be effectively final.
        final Ship[] parsed = new Ship[1];
        new XmlRequestLoader<>(context, server.url("/file"), Ship.class, new RequestCallbacks<Ship>() {
            public void onSuccess(Ship response) { parsed[0] = response; }
            public void onNetworkError(String errorMsg, int errorCode) { recorder.onNetworkError(errorMsg, errorCode); }
            public void onServerError(String errorMsg, int errorCode) { recorder.onServerError(errorMsg, errorCode); }
            public void onTimeoutError(String errorMsg, int errorCode) { recorder.onTimeoutError(errorMsg, errorCode); }
            public void onUnknownError(String errorMsg, int errorCode) { recorder.onUnknownError(errorMsg, errorCode); }
        }).startGetRequest(5000, Request.Priority.NORMAL, new HashMap<>());
        // Waiting on either condition also ends the wait on failure; the null outcome check then
        // shows which error occurred.
        Await.until(() -> parsed[0] != null || recorder.outcome != null);
        assertEquals(null, recorder.outcome);
        assertEquals("Ionian Star", parsed[0].name);
        assertEquals(950, parsed[0].seats);
    }

    @Test
    public void downloadedImageIsPutIntoTheImageView() throws Exception {
        // A 3 by 2 image has distinct sides, so a swapped width and height would fail the checks
        // below.
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server.fileType = "image/png";
        server.file = png.toByteArray();
        ImageView view = new ImageView(context);
        new ImageRequestLoader(context, server.url("/file"), view).startImageRequest();
        Await.until(() -> view.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
    }

    @Test
    public void failedImageHidesTheViewWhenNoErrorImageIsSet() {
        ImageView view = new ImageView(context);
        new ImageRequestLoader(context, server.url("/status/404"), view).startImageRequest();
        // A 404 with no error image set must hide the view and leave it without a drawable.
        Await.until(() -> view.getVisibility() == View.GONE);
        assertTrue(view.getDrawable() == null);
    }
}
