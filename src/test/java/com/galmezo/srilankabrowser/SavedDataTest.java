/*
 * Robolectric tests for the per-user data the browser keeps in the database: bookmarks under
 * uid/datas/home, visited pages under uid/data/history and tabs under uid/data/tabs. Each test
 * signs up to get the uid, drives the screens by clicks, reads the stored children back and checks
 * the rows the browser's RecyclerViews show. Deletes are confirmed through confirm(). Where a
 * screen starts a new browser to do the work, the intent from nextStarted is started so that work
 * actually runs.
 */
package com.galmezo.srilankabrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SavedDataTest extends AppTestBase {

    /** The children under a path of the database, in key order. */
    private static List<DataSnapshot> children(String path) {
        // getChildren() gives only an Iterable, so it is copied to allow size() and get().
        List<DataSnapshot> out = new ArrayList<>();
        for (DataSnapshot child : read(path).getChildren()) {
            out.add(child);
        }
        return out;
    }

    /** The row at an adapter position of a list the browser shows, laid out first. */
    private static View row(Activity a, int list, int position) {
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        // A RecyclerView binds rows only after measure and layout. An exact 1080 × 1920 area lets
        // the first rows be created; a position that was not laid out gives a null holder and this
        // line throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The bookmark screen stays open after saving, so the same activity can be used for several
     * saves.
     */
    private static void save(addBookmark a, String title, String link) {
        ((TextView) a.findViewById(R.id.titleEditBookmark)).setText(title);
        ((TextView) a.findViewById(R.id.editLinkBookmark)).setText(link);
        a.findViewById(R.id.btnSaveBookmark).performClick();
    }

    @Test
    public void bookmarkWithAnEmptyFieldIsRefused() {
        String uid = signUp();
        addBookmark a = start(addBookmark.class, null);
        // Either field left empty is refused with a toast. The toast record is reset between the
        // checks so the second cannot pass on the first one's toast.
        save(a, "Title only", "");
        assertEquals("No empty fileds allowed", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        save(a, "", "example.com");
        assertEquals("No empty fileds allowed", ShadowToast.getTextOfLatestToast());
        assertTrue(children(uid + "/datas/home").isEmpty());
    }

    @Test
    public void bookmarksAreSavedListedOpenedWithHttpAndDeleted() {
        String uid = signUp();
        addBookmark a = start(addBookmark.class, null);
        // One bookmark has no scheme and one is https; both are stored, and they appear in the
        // home list in save order.
        save(a, "Example", "example.com");
        save(a, "Secure", "https://x.org/s");
        assertEquals(2, children(uid + "/datas/home").size());

        browserActivity b = startBrowser();
        loadPage(browserActivity.HOME_PAGE);
        View first = row(b, R.id.homepagelinkItems, 0);
        assertEquals("Example", text(first, R.id.titleTxtItemhome));
        assertEquals("Secure", text(row(b, R.id.homepagelinkItems, 1), R.id.titleTxtItemhome));
        first.performClick();
        assertEquals("http://example.com", lastUrl());

        // A long click asks for confirmation, and confirming deletes only that bookmark.
        first.performLongClick();
        confirm();
        List<DataSnapshot> left = children(uid + "/datas/home");
        assertEquals(1, left.size());
        assertEquals("Secure", left.get(0).getValue(homePageAdapter.class).getTitle());
    }

    @Test
    public void visitedPageIsInHistoryWithPreviewVisitDeleteAndDeleteAll() {
        String uid = signUp();
        String link = "https://example.org/a";
        browserActivity b = startBrowser();
        // One loaded page stores one history entry with its link and a date.
        loadPage(link);
        List<DataSnapshot> h = children(uid + "/data/history");
        assertEquals(1, h.size());
        assertEquals(link, h.get(0).getValue(history.class).getLink());
        String date = h.get(0).getValue(history.class).getDate();
        assertNotNull(date);

        click(b, R.id.allBar);
        View r = row(b, R.id.recyclerHistory, 0);
        assertEquals(link, text(r, R.id.txtLink));
        assertEquals(date, text(r, R.id.dateTxt));
        // Clicking a row closes the history list and opens the preview. Back then closes the
        // preview as well.
        r.performClick();
        idle();
        assertNull(b.findViewById(R.id.recyclerHistory));
        b.onBackPressed();
        idle();
        assertNull(b.findViewById(R.id.dateTimeTxtPre));

        click(b, R.id.allBar);
        row(b, R.id.recyclerHistory, 0).performClick();
        idle();
        assertEquals(date, text(b.getWindow().getDecorView(), R.id.dateTimeTxtPre));
        // The preview loads the link into its web view only when asked, and shows the web view.
        b.findViewById(R.id.textLoadPre).performClick();
        WebView preview = (WebView) b.findViewById(R.id.previewWebview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(link, shadowOf(preview).getLastLoadedUrl());
        // Visit starts a new browser with the link in the "link_his_start" extra.
        b.findViewById(R.id.visitWebsiteFromTxtHis).performClick();
        Intent visit = nextStarted(b);
        assertEquals(browserActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(link, visit.getStringExtra("link_his_start"));

        // Deleting the previewed entry removes it from the database and brings the history list
        // back.
        b.findViewById(R.id.txtDeletethis).performClick();
        idle();
        assertTrue(children(uid + "/data/history").isEmpty());
        assertNotNull(b.findViewById(R.id.recyclerHistory));
        // Loading a page closes the list. Pages b and c are both recorded, so delete-all below has
        // two entries to remove.
        loadPage("https://example.org/b");
        assertNull(b.findViewById(R.id.recyclerHistory));
        loadPage("https://example.org/c");
        click(b, R.id.allBar);
        b.findViewById(R.id.btnDeleteAllHistory).performClick();
        confirm();
        assertTrue(children(uid + "/data/history").isEmpty());
    }

    @Test
    public void signedOutBrowserRecordsNoHistoryAndStillDeletesAll() {
        String uid = signUp();
        // The user is signed out before the browser starts, so no history is written under their
        // uid.
        FirebaseAuth.getInstance().signOut();
        browserActivity b = startBrowser();
        loadPage("https://example.org/private");
        assertTrue(children(uid + "/data/history").isEmpty());

        click(b, R.id.allBar);
        b.findViewById(R.id.btnDeleteAllHistory).performClick();
        confirm();
        assertNull(b.findViewById(R.id.recyclerHistory));
        click(b, R.id.btnTabs);
        b.findViewById(R.id.btnDeleteAllTabs).performClick();
        // Deleting all tabs starts a new browser; starting it here makes the test fail if that
        // start throws while signed out.
        start(browserActivity.class, nextStarted(b));
    }

    @Test
    public void tabIsAddedListedReopenedAndDeletedOneAndAll() {
        String uid = signUp();
        String link = "https://example.org/t";
        browserActivity b = startBrowser();
        // The web view is loaded and the page callbacks are run for the same link before the tab
        // is added.
        browserActivity.mWebView.loadUrl(link);
        loadPage(link);
        b.findViewById(R.id.btnAddTab).performClick();
        List<DataSnapshot> tabs = children(uid + "/data/tabs");
        assertEquals(1, tabs.size());
        assertEquals(link, tabs.get(0).getValue(createdTabs.class).getLink());

        click(b, R.id.btnTabs);
        View r = row(b, R.id.recyclerTabs, 0);
        assertEquals(link, text(r, R.id.tabCreatedLink));
        // Opening a tab stores its key as "current_tab_key" and starts a browser that loads the
        // tab's link.
        r.performClick();
        assertEquals(tabs.get(0).getKey(), b.getSharedPreferences("PREFERENCE", 0).getString("current_tab_key", null));
        start(browserActivity.class, nextStarted(b));
        assertEquals(link, lastUrl());
        loadPage(link); // as its WebView does: the new browser's page starts with b's list still shown

        // Removing a tab starts a browser with the tab's key in "key_obj_delete". The entry is
        // gone only after that browser runs.
        r.findViewById(R.id.removeThisTab).performClick();
        confirm();
        Intent delete = nextStarted(b);
        assertEquals(tabs.get(0).getKey(), delete.getStringExtra("key_obj_delete"));
        start(browserActivity.class, delete);
        assertTrue(children(uid + "/data/tabs").isEmpty());

        b = startBrowser();
        // Two adds store two tabs. Delete-all empties them through the browser it starts.
        b.findViewById(R.id.btnAddTab).performClick();
        b.findViewById(R.id.btnAddTab).performClick();
        assertEquals(2, children(uid + "/data/tabs").size());
        click(b, R.id.btnTabs);
        b.findViewById(R.id.btnDeleteAllTabs).performClick();
        start(browserActivity.class, nextStarted(b));
        assertTrue(children(uid + "/data/tabs").isEmpty());
    }
}
