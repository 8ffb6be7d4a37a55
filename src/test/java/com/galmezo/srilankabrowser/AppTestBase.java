package com.galmezo.srilankabrowser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebViewClient;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps: a new signed-in account, screens started as the app starts them, and the web
 * view's client called as WebView calls it. Accounts and data live in the stand-ins for the whole
 * run, so each test signs up a user of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static int accounts;

    @Before
    public void resetApp() {
        FirebaseAuth.getInstance().signOut();
        browserActivity.activeCenterFragments.clear();
        urlEditingActivity.activeCenterFragment.clear();
        browserActivity.isMenuActive = false;
        browserActivity.isFindingInPage = false;
    }

    /** Signs up and signs in a new account; returns its uid. */
    static String signUp(String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static String signUp() {
        return signUp("user" + (++accounts) + "@example.com", "secret1");
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static browserActivity startBrowser() {
        return start(browserActivity.class, null);
    }

    /** What WebView does for a page: onPageStarted, then onPageFinished. */
    static void loadPage(String url) {
        WebViewClient client = shadowOf(browserActivity.mWebView).getWebViewClient();
        client.onPageStarted(browserActivity.mWebView, url, null);
        client.onPageFinished(browserActivity.mWebView, url);
        idle();
    }

    static String lastUrl() {
        return shadowOf(browserActivity.mWebView).getLastLoadedUrl();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertStarted(Class<? extends Activity> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The data at a path of the database, as it is now. */
    static DataSnapshot read(String path) {
        final DataSnapshot[] data = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                data[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return data[0];
    }

    /** Answers yes in the confirmation dialog shown last. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
