/*
 * Robolectric tests that drive the browser's main screen through its views. Each test signs up and
 * starts the browser, then clicks views, types into the URL bar or submits search boxes. It then
 * checks the URL loaded last, which fragments are attached, and the shared preferences. Many
 * checks read static fields of browserActivity such as urlTxt, mWebView and activeCenterFragments,
 * so state is reached through those statics rather than the instance kept here. Page starts,
 * request interception and safe browsing hits are triggered by calling the WebView client that the
 * shadow WebView holds, so the browser's own handling of each is exercised directly.
 */
package com.galmezo.srilankabrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.SearchView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen: URL bar, URL panel, home tiles, menu and the tool row. */
public class BrowserTest extends AppTestBase {

    /**
     * Set by open() in each test; JUnit makes a new instance per test method, so no activity
     * carries over between tests.
     */
    private browserActivity browser;

    /**
     * Every test here calls this first, and the other helpers assume it ran. signUp runs before
     * startBrowser.
     */
    private void open() {
        signUp();
        browser = startBrowser();
    }

    /**
     * Uses the activity kept by open(), so calling it before open() would pass a null activity.
     */
    private void click(int id) {
        click(browser, id);
    }

    private void search(int id, String query) {
        ((SearchView) browser.findViewById(id)).setQuery(query, true);
        // setQuery with submit true fires the view's submit listener; idle() then runs anything it
        // posted to the main looper, so lastUrl() sees the load.
        idle();
    }

    /**
     * isInstance also matches subclasses; the isAdded check keeps a fragment that is still listed
     * but no longer added from counting as shown.
     */
    private boolean shown(Class<? extends Fragment> type) {
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * IME_ACTION_GO acts like pressing Go on the keyboard. No idle() follows, so callers'
     * assertions rely on the editor action loading the page at once.
     */
    private void go(String text) {
        browserActivity.urlTxt.setText(text);
        browserActivity.urlTxt.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    @Test
    public void typedAddressLoadsAndWordsSearchGoogle() {
        open();
        go("example.com");
        assertEquals("http://example.com", lastUrl());
        go("https://x.org/a");
        assertEquals("https://x.org/a", lastUrl());
        // Text with a space becomes a search, with the space encoded as %20.
        go("sri lanka");
        assertEquals("https://www.google.com/#hl=en&q=sri%20lanka", lastUrl());
        // Empty input loads nothing, so the last URL is still the search from the line before.
        go("");
        assertEquals("https://www.google.com/#hl=en&q=sri%20lanka", lastUrl());

        // A loaded page copies its URL into the bar, but the home page leaves the bar on the
        // previous address.
        loadPage("https://x.org/b");
        assertEquals("https://x.org/b", browserActivity.urlTxt.getText().toString());
        loadPage(browserActivity.HOME_PAGE);
        assertEquals("https://x.org/b", browserActivity.urlTxt.getText().toString());
    }

    /** The suggestion panels' polling threads that are running. */
    private static int pollers() {
        // Walks every live thread in the JVM and counts those whose class is declared inside
        // searchSuggestions. Threads left by earlier tests are counted too, which is why callers
        // compare against a baseline.
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getEnclosingClass() == searchSuggestions.class && t.isAlive()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void urlPanelEditsTheBarAndSearchesItsText() throws InterruptedException {
        open();
        // Baseline taken before the panel opens, since pollers from other tests may still be
        // alive.
        int polling = pollers();
        click(R.id.urlTxt);
        assertTrue(shown(urlEditingActivity.class));
        assertTrue(shown(searchSuggestions.class));

        browserActivity.urlTxt.setText("example");
        click(R.id.addWtxt);
        click(R.id.dashEditingTxt);
        click(R.id.comTxtEdit);
        assertEquals("examplewww.-.com", browserActivity.urlTxt.getText().toString());
        click(R.id.previousEditURL);
        assertEquals(15, browserActivity.urlTxt.getSelectionStart());
        click(R.id.nxtEditURL);
        assertEquals(16, browserActivity.urlTxt.getSelectionStart());
        // After delete-all, previous is pressed on empty text to check it does not fail. On "tea"
        // (length 3) one step back from the end gives 2.
        click(R.id.deleteAllEditUrlTxt);
        assertEquals("", browserActivity.urlTxt.getText().toString());
        click(R.id.previousEditURL);
        browserActivity.urlTxt.setText("tea");
        click(R.id.previousEditURL);
        assertEquals(2, browserActivity.urlTxt.getSelectionStart());

        // Each engine button searches the bar's current text with its own URL pattern.
        click(R.id.relSearchGoogle);
        assertEquals("https://www.google.com/#hl=en&q=tea", lastUrl());
        click(R.id.yahooSearchRel);
        assertEquals("https://search.yahoo.com/yhs/search?ei=UTF-8&p=tea", lastUrl());
        click(R.id.duckduckGoRel);
        assertEquals("https://duckduckgo.com/?q=tea", lastUrl());

        // Loading a page removes the suggestion panel, and its polling threads must then end. The
        // loop waits up to 20 × 100 ms = 2 s for the count to fall back to the baseline.
        loadPage("https://duckduckgo.com/?q=tea");
        assertFalse(shown(searchSuggestions.class));
        for (int n = 0; n < 20 && pollers() > polling; n++) {
            Thread.sleep(100);
        }
        assertEquals(polling, pollers());
    }

    @Test
    public void videoSearchLoadsYoutubeResults() {
        open();
        click(R.id.urlTxt);
        // Opening video search replaces the suggestion panel with the video fragment. Its query
        // encodes the space as "+", unlike the %20 of the other searches.
        click(R.id.videoSearchTxt);
        assertTrue(shown(VideoFragment.class));
        assertFalse(shown(searchSuggestions.class));
        search(R.id.searchBtnYoutube, "cat videos");
        assertEquals("https://www.youtube.com/results?search_query=cat+videos", lastUrl());
    }

    @Test
    public void homeTilesLoadTheirSitesAndCloseTheOverlays() {
        open();
        // tiles and sites are parallel arrays. Each pass reloads the home page to bring the tiles
        // back before clicking the next one.
        int[] tiles = {R.id.imgTwitterHomePage, R.id.relFacebook, R.id.relGoogleSE, R.id.btnHomeYoutube, R.id.homepageGooglePlus};
        String[] sites = {"https://mobile.twitter.com", "https://www.facebook.com", "https://www.google.com",
                "https://m.youtube.com", "https://plus.google.com/"};
        for (int i = 0; i < tiles.length; i++) {
            loadPage(browserActivity.HOME_PAGE);
            assertTrue(shown(homePageFragment.class));
            click(tiles[i]);
            assertEquals(sites[i], lastUrl());
            // A tile click clears the list of open center overlays as well as removing the home
            // fragment.
            assertTrue(browserActivity.activeCenterFragments.isEmpty());
            assertFalse(shown(homePageFragment.class));
        }
    }

    @Test
    public void tileSearchToolsLoadTheirSearches() {
        open();
        // tiles, boxes, searches and sites are parallel arrays; "a b" is searched in every box, so
        // each search URL has %20.
        int[] tiles = {R.id.imgTwitterHomePage, R.id.btnHomeYoutube, R.id.homepageGooglePlus};
        int[] boxes = {R.id.twitterSearchToolbox, R.id.youtubeSearchToolbox, R.id.googlePlusHomePageSearch};
        String[] searches = {"https://mobile.twitter.com/search?q=a%20b", "https://www.youtube.com/results?search_query=a%20b",
                "https://plus.google.com/s/a%20b"};
        String[] sites = {"https://mobile.twitter.com", "https://m.youtube.com", "https://plus.google.com/"};
        for (int i = 0; i < tiles.length; i++) {
            loadPage(browserActivity.HOME_PAGE);
            View tile = browser.findViewById(tiles[i]);
            // The long press opens the tile's search box, and the bar stops taking focus while it
            // is open.
            tile.performLongClick();
            tile.performClick(); // the release after the long press opens nothing
            idle();
            assertFalse(browserActivity.urlTxt.isFocusable());
            search(boxes[i], "a b");
            assertEquals(searches[i], lastUrl());
            // A plain click afterwards still loads the tile's own site.
            tile.performClick();
            assertEquals(sites[i], lastUrl());
            // Loading a page makes the bar focusable again, which the next pass also depends on.
            loadPage(searches[i]);
            assertTrue(browserActivity.urlTxt.isFocusable());
        }
    }

    @Test
    public void findInPageOpensOnceAndCloses() {
        open();
        // Pressing Find twice must leave a single entry in activeCenterFragments, so a second
        // press adds no second panel.
        click(R.id.btnFind);
        click(R.id.btnFind);
        assertTrue(browserActivity.isFindingInPage);
        assertEquals(1, browserActivity.activeCenterFragments.size());
        search(R.id.searchWebWord, "word");
        click(R.id.btnCloseFindinPage);
        assertFalse(browserActivity.isFindingInPage);
        assertFalse(shown(FindInPage.class));
    }

    @Test
    public void menuSwitchesDarkOverlayHideHistorySettingsAndSecondMenu() {
        open();
        // Opening the menu hides the tool row entirely (GONE); hiding the menu brings it back.
        click(R.id.btnMenu);
        assertTrue(shown(menuFragment.class));
        assertEquals(View.GONE, browserActivity.toolsMain.getVisibility());
        click(R.id.disableImagesMenu);
        click(R.id.enableAdblockerMenu);
        // These are the values stored after one click on each item, starting from the state open()
        // leaves.
        assertEquals("imageOn", browser.getSharedPreferences("PREFERENCE", 0).getString("isImageDisabled", null));
        assertEquals("isDisabled", browser.getSharedPreferences("PREFERENCE", 0).getString("adAdapterEnabled", null));
        // The dark button toggles the overlay between VISIBLE and INVISIBLE rather than GONE.
        click(R.id.darkMyBrowserBtn);
        assertEquals(View.VISIBLE, browserActivity.relDark.getVisibility());
        click(R.id.darkMyBrowserBtn);
        assertEquals(View.INVISIBLE, browserActivity.relDark.getVisibility());

        click(R.id.btnMenuHide);
        assertFalse(shown(menuFragment.class));
        assertEquals(View.VISIBLE, browserActivity.toolsMain.getVisibility());

        click(R.id.btnMenu);
        click(R.id.btnHistoryAllTool);
        assertTrue(shown(tabsBlank.class));
        click(R.id.btnMenu);
        click(R.id.imageSettings);
        // The settings screen is only checked through the intent the menu started; it is not run
        // here.
        assertEquals(SettingsActivity.class.getName(), nextStarted(browser).getComponent().getClassName());

        browser.findViewById(R.id.btnMenu).performLongClick();
        assertEquals(secondMenuWeb.class.getName(), nextStarted(browser).getComponent().getClassName());
        // The second menu is built separately and cycled through pause, stop, restart, start and
        // resume. Exactly one fragment, a menuFragment in mFrameSettings, must remain, so the
        // restart does not add a second copy.
        ActivityController<secondMenuWeb> second = Robolectric.buildActivity(secondMenuWeb.class).setup();
        second.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, second.get().getSupportFragmentManager().getFragments().size());
        assertTrue(second.get().getSupportFragmentManager().findFragmentById(R.id.mFrameSettings) instanceof menuFragment);
    }

    @Test
    public void backClosesOverlaysThenGoesBack() {
        open();
        loadPage(browserActivity.HOME_PAGE);
        // The web view reports it can go back, so the only thing stopping the first back press
        // from going back is the open home overlay.
        shadowOf(browserActivity.mWebView).setCanGoBack(true);
        browser.onBackPressed();
        idle();
        assertFalse(shown(homePageFragment.class));
        // The first back press closed the overlay without calling goBack. The second press calls
        // it once.
        assertEquals(0, shadowOf(browserActivity.mWebView).getGoBackInvocations());
        browser.onBackPressed();
        assertEquals(1, shadowOf(browserActivity.mWebView).getGoBackInvocations());
    }

    @Test
    public void phishingWarningStaysOnThePageAndGoBackStepsBack() {
        open();
        shadowOf(browserActivity.mWebView).setCanGoBack(true);
        // A one-element array lets the anonymous response record which call the browser made,
        // since captured locals must be effectively final.
        final boolean[] proceeded = {false};
        // The hit is reported with a null request and threat type 0. The browser must call
        // proceed, so the page stays loaded under its own warning fragment.
        shadowOf(browserActivity.mWebView).getWebViewClient().onSafeBrowsingHit(browserActivity.mWebView, null, 0,
                new SafeBrowsingResponse() {
                    public void showInterstitial(boolean allowReporting) {
                    }

                    public void proceed(boolean report) {
                        proceeded[0] = true;
                    }

                    public void backToSafety(boolean report) {
                        proceeded[0] = false;
                    }
                });
        idle();
        assertTrue(proceeded[0]);
        assertTrue(shown(phishingDetection.class));
        click(R.id.goBackBtnHack);
        // The warning's go-back button calls goBack on the web view once and removes the warning.
        assertEquals(1, shadowOf(browserActivity.mWebView).getGoBackInvocations());
        assertFalse(shown(phishingDetection.class));
    }

    @Test
    public void customizeToolbarReturnsToTheMenu() {
        open();
        click(R.id.btnCustomize);
        assertTrue(shown(customizeActivity.class));
        Toolbar bar = (Toolbar) browser.findViewById(R.id.colorPickerToolbar);
        // The toolbar's navigation arrow is an ImageButton child, so every such child is clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick(); // the back arrow
            }
        }
        idle();
        assertFalse(shown(customizeActivity.class));
        assertTrue(shown(menuFragment.class));

        click(R.id.btnCustomize);
        // Clicking the toolbar itself also closes the customize screen back to the menu.
        click(R.id.colorPickerToolbar);
        assertFalse(shown(customizeActivity.class));
        assertTrue(shown(menuFragment.class));
    }

    @Test
    public void videoPanelTogglesKeepsItsPageAndFollowsTheSetting() {
        open();
        click(R.id.btnVideo);
        assertTrue(shown(BlankFragment.class));
        WebView panel = BlankFragment.mWebContent;
        // A link followed inside the panel's web view is loaded again when the panel reopens.
        // BlankFragment.mWebContent is static, so it is read again after reopening.
        shadowOf(panel).getWebViewClient().shouldOverrideUrlLoading(panel, "https://www.youtube.com/watch?v=1");
        click(R.id.btnVideo);
        assertFalse(shown(BlankFragment.class));
        click(R.id.btnVideo);
        assertEquals("https://www.youtube.com/watch?v=1", shadowOf(BlankFragment.mWebContent).getLastLoadedUrl());

        // commit() writes at once, so the direct onResume call reads the new value and hides the
        // button.
        browser.getSharedPreferences("PREFERENCE", 0).edit().putString("videoAdapterEnabled", "isDisabled").commit();
        browser.onResume();
        assertEquals(View.GONE, browser.findViewById(R.id.btnVideo).getVisibility());
    }

    private static WebResourceRequest request(final String url) {
        // Every method of this proxy returns the parsed Uri whatever its name, so it stands in
        // only for getUrl(); any other method the client called would get a Uri too.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return Uri.parse(url);
                    }
                });
    }

    @Test
    public void adHostsGetAnEmptyResponseWhileAdBlockIsOn() throws Exception {
        open();
        WebViewClient client = shadowOf(browserActivity.mWebView).getWebViewClient();
        WebView view = browserActivity.mWebView;
        // A blocked host gets a response whose stream is empty, so read() returns -1 straight
        // away.
        assertEquals(-1, client.shouldInterceptRequest(view, request("https://ads.doubleclick.net/ad.js")).getData().read());
        assertNotNull(client.shouldInterceptRequest(view, request("http://googlesyndication.com/x")));
        // doubleclick.net in the path of another host is not blocked, so matching is on the host.
        // Null means the WebView loads the request itself.
        assertNull(client.shouldInterceptRequest(view, request("https://example.com/doubleclick.net")));
        browser.getSharedPreferences("PREFERENCE", 0).edit().putString("adAdapterEnabled", "isDisabled").commit();
        // The same client stops blocking after the preference changes, so it reads the preference
        // on each request.
        assertNull(client.shouldInterceptRequest(view, request("https://ads.doubleclick.net/ad.js")));
    }

    @Test
    public void fastFacebookSwitchesToTheBasicSiteUnlessDisabled() {
        open();
        WebViewClient client = shadowOf(browserActivity.mWebView).getWebViewClient();
        client.onPageStarted(browserActivity.mWebView, "https://www.facebook.com/page", null);
        assertEquals("https://mbasic.facebook.com/page", lastUrl());
        browser.getSharedPreferences("PREFERENCE", 0).edit().putString("fbAdapter", "isDisabled").commit();
        client.onPageStarted(browserActivity.mWebView, "https://www.facebook.com/other", null);
        // After the preference is disabled, the next page start loads nothing new, so the last URL
        // is still the earlier mbasic one.
        assertEquals("https://mbasic.facebook.com/page", lastUrl());
    }
}
