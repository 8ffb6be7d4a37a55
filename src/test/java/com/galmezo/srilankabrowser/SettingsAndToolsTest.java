/*
 * Robolectric tests for the settings, content settings, about, download and source-reader screens,
 * and for how settings change the browser. Settings are strings in the "PREFERENCE" shared
 * preferences, so tests click a switch, read the value back, then open a fresh screen or resume
 * the browser to see it applied. Activities a screen starts are caught with nextStarted and run
 * with start. Traffic counters are driven through ShadowTrafficStats and the main looper's clock.
 * The source reader is run against a local HttpServer, where a latch holds one handler open to
 * test leaving mid-read.
 */
package com.galmezo.srilankabrowser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWebView;

public class SettingsAndToolsTest extends AppTestBase {

    /** Loads images by default as Android does; Robolectric starts with false. */
    @Implements(WebView.class)
    public static class ImagesByDefault extends ShadowWebView {
        /**
         * Each shadowed WebView gets its own settings object, and getSettings keeps returning it,
         * so what the browser sets stays readable by the test.
         */
        private final WebSettings settings = new RoboWebSettings();

        {
            // Instance initializer: runs when each shadow is created, before the browser can
            // change the value.
            settings.setLoadsImagesAutomatically(true);
        }

        @Implementation
        protected WebSettings getSettings() {
            return settings;
        }
    }

    /**
     * -1 is the value TrafficStats returns when the device has no counters.
     */
    private static void traffic(int rx, int tx) {
        ShadowTrafficStats.setTotalRxBytes(rx);
        ShadowTrafficStats.setTotalTxBytes(tx);
    }

    private static String pref(Activity a, String key) {
        // Mode 0 is MODE_PRIVATE. A missing key gives null.
        return a.getSharedPreferences("PREFERENCE", 0).getString(key, null);
    }

    private static boolean checked(Activity a, int id) {
        return ((SwitchCompat) a.findViewById(id)).isChecked();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts the reader, waits (max ~10 s) for its read; checks the dialog went. */
    private static String readSource(Intent i) throws InterruptedException {
        SourceReaderActivity r = start(SourceReaderActivity.class, i);
        // The latest dialog just after start is the reader's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 100 × 100 ms, idling the main looper each time so a result posted from the
        // background read is applied. The returned text is either the source or an error.
        for (int n = 0; n < 100 && text(r, R.id.textViewsdsd).isEmpty(); n++) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(progress.isShowing());
        return text(r, R.id.textViewsdsd);
    }

    /** menu -> settings; switches persist, come back as saved and take effect in the browser. */
    @Test
    public void settingsSwitchesPersistAndTakeEffectInBrowser() {
        // The browser is built with its controller kept, so pause and resume can make it read the
        // settings again.
        ActivityController<browserActivity> bc = Robolectric.buildActivity(browserActivity.class).setup();
        browserActivity b = bc.get();
        click(b, R.id.btnMenu);
        click(b, R.id.imageSettings);
        Intent i = nextStarted(b);
        assertStarted(SettingsActivity.class, i);
        SettingsActivity s = start(SettingsActivity.class, i);
        int[] ids = {R.id.btnAdEnable, R.id.btnVideoEnable, R.id.btnFastFbEnable};
        String[] keys = {"adAdapterEnabled", "videoAdapterEnabled", "fbAdapter"};
        // All three switches start on, and each click stores "isDisabled" under its own key.
        for (int k = 0; k < 3; k++) {
            assertTrue(checked(s, ids[k]));
            click(s, ids[k]);
            assertEquals("isDisabled", pref(s, keys[k]));
        }
        // A fresh settings screen shows all three switches off, read back from the stored values.
        SettingsActivity again = start(SettingsActivity.class, null);
        for (int id : ids) assertFalse(checked(again, id));

        // After a resume, the video button is hidden and a Facebook page is no longer redirected
        // to the basic site.
        bc.pause().resume();
        assertEquals(View.GONE, b.findViewById(R.id.btnVideo).getVisibility());
        loadPage("https://www.facebook.com/x");
        assertFalse(lastUrl().contains("mbasic"));

        click(again, R.id.btnVideoEnable);
        // The preference is read through s; it is the same shared file the second screen writes.
        assertEquals("isEnabled", pref(s, "videoAdapterEnabled"));
        bc.pause().resume();
        assertEquals(View.VISIBLE, b.findViewById(R.id.btnVideo).getVisibility());

        click(again, R.id.btnContentSettings);
        assertStarted(ContentSettings.class, nextStarted(again));
        click(again, R.id.txtAboutMe);
        assertStarted(aboutMe.class, nextStarted(again));
    }

    /** the image switch persists, comes back checked and turns images off in a new browser. */
    @Test
    @Config(shadows = ImagesByDefault.class)
    public void contentSettingsImageSwitchPersistsAndTurnsImagesOff() {
        ContentSettings c = start(ContentSettings.class, null);
        // The image switch starts unchecked. Turning it on stores "imageOff", shows a toast and is
        // shown checked by a new screen.
        assertFalse(checked(c, R.id.disableImagesBtn));
        click(c, R.id.disableImagesBtn);
        assertEquals("imageOff", pref(c, "isImageDisabled"));
        assertEquals("Restart app to save", ShadowToast.getTextOfLatestToast());
        assertTrue(checked(start(ContentSettings.class, null), R.id.disableImagesBtn));
        // A browser started after the change has images off; after the switch goes back, the next
        // browser has them on.
        assertFalse(startBrowser().mWebView.getSettings().getLoadsImagesAutomatically());

        click(c, R.id.disableImagesBtn);
        assertEquals("imageOn", pref(c, "isImageDisabled"));
        assertTrue(startBrowser().mWebView.getSettings().getLoadsImagesAutomatically());
    }

    /** unsupported traffic stats show "Uh Oh!"; supported ones count bytes since opening. */
    @Test
    public void contentSettingsTrafficCountersOrUnsupportedAlert() {
        // Unsupported counters (-1) make the screen show an alert with this message.
        traffic(-1, -1);
        start(ContentSettings.class, null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Your device does not support traffic stat monitoring.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        // Totals are 1000 and 2000 when the screen opens. After they rise to 1500 and 2300 and one
        // second of looper time passes, it shows 500 and 300, the bytes since opening.
        traffic(1000, 2000);
        ActivityController<ContentSettings> screen = Robolectric.buildActivity(ContentSettings.class).setup();
        ContentSettings c = screen.get();
        traffic(1500, 2300);
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("500", text(c, R.id.RX));
        assertEquals("300", text(c, R.id.TX));
        // Supported counters raise no new dialog, so the latest is still the earlier alert.
        assertSame(alert, ShadowDialog.getLatestDialog());

        // Once the screen is destroyed the counters stop updating, so RX stays at 500 although the
        // total rose by 1000.
        screen.pause().stop().destroy();
        traffic(2000, 2600);
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("500", text(c, R.id.RX));
    }

    /** about shows the Instagram page; Facebook and Twitter open the owner's profiles. */
    @Test
    public void aboutShowsInstagramAndOpensOwnerProfilesInBrowser() {
        // The about page loads a profile into its web view. Each image starts a browser, which is
        // run so lastUrl() shows the profile it opens.
        aboutMe a = start(aboutMe.class, null);
        assertEquals("https://www.instagram.com/exampleuser/",
                shadowOf((WebView) a.findViewById(R.id.wabViewMe)).getLastLoadedUrl());
        click(a, R.id.imgLoadFacebook);
        start(browserActivity.class, nextStarted(a));
        assertEquals("https://www.facebook.com/exampleuser", lastUrl());
        click(a, R.id.imgTwittMe);
        start(browserActivity.class, nextStarted(a));
        assertEquals("https://mobile.twitter.com/exampleuser", lastUrl());
    }

    /** a download link opens downloadActivity, whose button enqueues it and closes. */
    @Test
    public void downloadLinkShowsFileAndEnqueuesDownload() {
        browserActivity b = startBrowser();
        String url = "http://127.0.0.1/get?id=7";
        // The listener is called directly with a content disposition that names the file.
        shadowOf(browserActivity.mWebView).getDownloadListener()
                .onDownloadStart(url, "ua", "attachment; filename=\"notes.pdf\"", "application/pdf", 10);
        Intent i = nextStarted(b);
        assertStarted(downloadActivity.class, i);
        downloadActivity d = start(downloadActivity.class, i);
        assertEquals(url, text(d, R.id.urlTxtDownload));
        // The file name comes from the disposition, not from the URL, which has no name in it.
        assertEquals("notes.pdf", text(d, R.id.fileTxtDownload));
        DownloadManager dm = (DownloadManager) d.getSystemService(Activity.DOWNLOAD_SERVICE);
        // The count is compared before and after, so requests made earlier do not matter; one
        // click enqueues exactly one request and closes the screen.
        int before = shadowOf(dm).getRequestCount();
        click(d, R.id.btnDownloadFile);
        assertEquals(before + 1, shadowOf(dm).getRequestCount());
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
    }

    /** Source opens the reader on the page's URL; it shows the page's source, or the error. */
    @Test
    public void sourceReaderShowsPageSourceOrError() throws Exception {
        // Port 0 lets the system pick a free port. "/slow" waits on the latch before answering
        // 204, and "/" serves the fixed body for any other path, including "/page".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch answer = new CountDownLatch(1);
        server.createContext("/slow", ex -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
            }
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.createContext("/", ex -> {
            byte[] body = "<p>Hello source</p>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            browserActivity b = startBrowser();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
            browserActivity.mWebView.loadUrl(url);
            // The source button starts the reader with the page URL in the "url" extra.
            click(b, R.id.btnSource);
            Intent i = nextStarted(b);
            assertStarted(SourceReaderActivity.class, i);
            assertEquals(url, i.getStringExtra("url"));
            // The expected text ends with a newline the body lacks, so the reader adds one after
            // each line it reads.
            assertEquals("<p>Hello source</p>\n", readSource(i));

            // leaving while the page is still being read takes the dialog away
            ActivityController<SourceReaderActivity> slow = Robolectric.buildActivity(SourceReaderActivity.class,
                    new Intent().putExtra("url", url.replace("/page", "/slow"))).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            slow.pause().stop().destroy();
            assertFalse(progress.isShowing());
        } finally {
            // Releasing the latch lets the blocked handler finish, so stopping the server does not
            // wait on it.
            answer.countDown();
            server.stop(0);
        }
        // Opening and closing a socket gives a port with nothing listening. The read then fails,
        // and the reader shows the exception text instead of a page.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String error = readSource(new Intent().putExtra("url", "http://127.0.0.1:" + closed.getLocalPort() + "/"));
        assertTrue(error, error.startsWith("java.net.ConnectException"));
    }
}
