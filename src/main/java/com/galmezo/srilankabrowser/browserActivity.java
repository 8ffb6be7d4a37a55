/*
 * Runs the browser screen: it sets up a WebView whose client rewrites, blocks and records pages,
 * wires the URL bar and tool buttons, and picks the first page from the launching intent, a saved
 * tab or the bundled home page. Tool panels are fragments that addOverlay puts in R.id.mainframe
 * and also records in the static activeCenterFragments list. closeOverlays removes those, every
 * fragment the manager holds and the ones urlEditingActivity tracks, then resets the menu and find
 * flags. Visits and new tabs are written under the user's node only while a user is signed in.
 */
package com.galmezo.srilankabrowser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SafeBrowsingResponse;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayInputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Main screen: the URL bar, the web view and the tool row. Every tool fragment it shows goes into
 * R.id.mainframe and into activeCenterFragments, so that one call can close them all.
 */
public class browserActivity extends AppCompatActivity {

    /**
     * Bundled asset page. onPageStarted keeps it out of the URL bar and onPageFinished lays the
     * home fragment over it, so both compare against this exact string.
     */
    static final String HOME_PAGE = "file:///android_asset/homePageJaneDoe.html";

    /**
     * Static, so other classes reach the current screen's views. Each onCreate rebinds them to the
     * newest instance.
     */
    public static WebView mWebView;
    public static EditText urlTxt;
    /**
     * Every fragment added through addOverlay, in order. closeOverlays empties it, and btnVideo,
     * showUrlEditing and onBackPressed read it to tell what is showing.
     */
    public static List<Fragment> activeCenterFragments = new ArrayList<Fragment>();
    /**
     * Toggle state for the menu button. It is set after the menu fragment is added and cleared by
     * closeOverlays, so a second tap closes the menu instead of stacking another.
     */
    public static Boolean isMenuActive = false;
    /**
     * Guards btnFind so that only one FindInPage is added until closeOverlays clears the flag.
     */
    public static boolean isFindingInPage = false;
    public static View toolsMain;
    public static Button btnMenu, allBar;
    public static RelativeLayout relDark, mMainRel;

    Button btnVideo;
    /**
     * The last video panel added; btnVideo looks for it in activeCenterFragments to toggle it.
     */
    BlankFragment videoPanel;
    FirebaseAuth mAuth;
    /**
     * String flags read at different times: isImageDisabled only in onCreate, fbAdapter and
     * adAdapterEnabled on every page or request, and videoAdapterEnabled in each onResume.
     */
    SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        mAuth = FirebaseAuth.getInstance();
        mPrefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // Called before any loadUrl below, so adHelper is set up before shouldInterceptRequest can
        // ask it about a request.
        adHelper.loadHosts(this);
        // The lists are static: the overlays of a browser started before this one are not ours.
        activeCenterFragments.clear();
        urlEditingActivity.activeCenterFragment.clear();

        mMainRel = (RelativeLayout) findViewById(R.id.mMainRel);
        urlTxt = (EditText) findViewById(R.id.urlTxt);
        mWebView = (WebView) findViewById(R.id.mWebView);
        relDark = (RelativeLayout) findViewById(R.id.relDark);
        toolsMain = findViewById(R.id.toolsMain);
        btnMenu = (Button) findViewById(R.id.btnMenu);
        allBar = (Button) findViewById(R.id.allBar);
        btnVideo = (Button) findViewById(R.id.btnVideo);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Read once here, so a later change shows only on the next browser screen. Any value other
        // than "imageOff", a missing one included, leaves images on.
        if (mPrefs.getString("isImageDisabled", "").equals("imageOff")) {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The home asset URL is never written to the bar, so the bar keeps its previous
                // text while the home page shows.
                if (!url.equals(HOME_PAGE)) {
                    urlTxt.setText(url);
                }
                // Fast Facebook: the basic mobile site instead of the full one.
                if (!mPrefs.getString("fbAdapter", "isEnabled").equals("isDisabled") && url.contains("www.facebook.com")) {
                    view.stopLoading();
                    view.loadUrl(url.replace("www.facebook.com", "mbasic.facebook.com"));
                }
                // Any page start closes the panels, so panels opened over the old page do not
                // cover the new one.
                closeOverlays();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageStarted has already closed all overlays by now, so the home fragment added
                // here stays over the asset page.
                if (url.equals(HOME_PAGE)) {
                    addOverlay(new homePageFragment());
                } else if (mAuth.getCurrentUser() != null) {
                    DatabaseReference entry = userData().child("history").push();
                    entry.child("title").setValue(view.getTitle());
                    entry.child("link").setValue(url);
                    entry.child("date").setValue(DateFormat.getDateTimeInstance().format(new Date()));
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebView calls this for every resource, not on the UI thread. A host that
                // adHelper matches gets an empty text body instead of a network fetch. The rule is
                // on unless adAdapterEnabled is exactly "isDisabled".
                if (!mPrefs.getString("adAdapterEnabled", "isEnabled").equals("isDisabled")
                        && adHelper.isAdHost(request.getUrl().toString())) {
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                // The warning is added as a tracked overlay, so closeOverlays and Back remove it
                // like any tool panel.
                addOverlay(new phishingDetection());
                // Stays on the flagged page behind the warning, so that GO BACK can step back.
                callback.proceed(false);
            }
        });

        // Downloads go to downloadActivity with the URL and a file name that URLUtil.guessFileName
        // derives from the URL, Content-Disposition and MIME type. The web view itself saves
        // nothing.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent download = new Intent(browserActivity.this, downloadActivity.class);
                download.putExtra("url", url);
                download.putExtra("fileName", URLUtil.guessFileName(url, contentDisposition, mimetype));
                startActivity(download);
            }
        });

        // Both a tap and gaining focus open the URL editor. showUrlEditing ignores the second call
        // while an editor is tracked.
        urlTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUrlEditing();
            }
        });
        urlTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showUrlEditing();
                }
            }
        });
        urlTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = urlTxt.getText().toString().trim();
                // Blank or whitespace-only input is consumed without loading anything.
                if (text.isEmpty()) {
                    return true;
                }
                if (text.contains(".") && !text.contains(" ")) {
                    mWebView.loadUrl(text.startsWith("https://") || text.startsWith("http://") ? text : "http://" + text);
                } else {
                    mWebView.loadUrl("https://www.google.com/#hl=en&q=" + Uri.encode(text));
                }
                closeOverlays();
                return true;
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap clears other panels, adds the menu and hides the tool row. A tap
                // while isMenuActive only closes everything, which also restores the row and
                // clears the flag.
                if (!isMenuActive) {
                    closeOverlays();
                    addOverlay(new menuFragment());
                    toolsMain.setVisibility(View.GONE);
                    isMenuActive = true;
                } else {
                    closeOverlays();
                }
            }
        });
        btnMenu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click, and therefore no menu
                // toggle, follows it.
                startActivity(new Intent(browserActivity.this, secondMenuWeb.class));
                return true;
            }
        });

        allBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each panel button like this replaces whatever panel is showing with its own.
                closeOverlays();
                addOverlay(new tabsBlank());
            }
        });

        findViewById(R.id.btnTabs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOverlays();
                addOverlay(new fragmentCreatedTabs());
            }
        });

        findViewById(R.id.btnAddTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current page as a new tab under a push key. With no user signed in,
                // the tap does nothing.
                if (mAuth.getCurrentUser() != null) {
                    DatabaseReference tab = userData().child("tabs").push();
                    tab.child("title").setValue(mWebView.getTitle());
                    tab.child("link").setValue(mWebView.getUrl());
                }
            }
        });

        findViewById(R.id.btnFind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFindingInPage) {
                    addOverlay(new FindInPage());
                    isFindingInPage = true;
                }
            }
        });

        findViewById(R.id.btnSource).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent source = new Intent(browserActivity.this, SourceReaderActivity.class);
                source.putExtra("url", mWebView.getUrl());
                startActivity(source);
            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before closeOverlays empties the list. If the panel was showing, the tap
                // only closes it; otherwise a fresh panel is added. videoPanel starts null, so the
                // first tap finds it absent and adds one.
                boolean shown = activeCenterFragments.contains(videoPanel);
                closeOverlays();
                if (!shown) {
                    videoPanel = new BlankFragment();
                    addOverlay(videoPanel);
                }
            }
        });

        findViewById(R.id.btnCustomize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOverlays();
                addOverlay(new customizeActivity());
            }
        });

        // Launch extras act before the first page loads: a tab key to delete, or "needDelete" to
        // drop all of the signed-in user's tabs.
        Intent intent = getIntent();
        String deleteKey = intent.getStringExtra("key_obj_delete");
        if (deleteKey != null) {
            userData().child("tabs").child(deleteKey).removeValue();
        }
        if ("needDelete".equals(intent.getStringExtra("deleteTabs")) && mAuth.getCurrentUser() != null) {
            userData().child("tabs").removeValue();
        }

        // Start page priority: a history link, then one of two fixed profile pages, then the saved
        // current tab, and otherwise the home page.
        String tabKey = mPrefs.getString("current_tab_key", null);
        if (intent.getStringExtra("link_his_start") != null) {
            mWebView.loadUrl(intent.getStringExtra("link_his_start"));
        } else if (intent.hasExtra("facebook_id_owner")) {
            mWebView.loadUrl("https://www.facebook.com/exampleuser");
        } else if (intent.hasExtra("twitter_id_owner")) {
            mWebView.loadUrl("https://mobile.twitter.com/exampleuser");
        } else if (tabKey != null && mAuth.getCurrentUser() != null) {
            // The saved tab's link is read once. A missing link or a cancelled read falls back to
            // the home page, so the view still gets a page.
            userData().child("tabs").child(tabKey).child("link").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String link = dataSnapshot.getValue(String.class);
                    mWebView.loadUrl(link != null ? link : HOME_PAGE);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    mWebView.loadUrl(HOME_PAGE);
                }
            });
        } else {
            mWebView.loadUrl(HOME_PAGE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so changing the video option on another screen shows here on
        // return. The button stays visible unless the value is exactly "isDisabled".
        boolean videoOff = mPrefs.getString("videoAdapterEnabled", "isEnabled").equals("isDisabled");
        btnVideo.setVisibility(videoOff ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes panels if either list or the fragment manager holds one. Only then
        // does it step back in web history, and only after that does it leave the screen.
        if (!activeCenterFragments.isEmpty() || !urlEditingActivity.activeCenterFragment.isEmpty()
                || !getSupportFragmentManager().getFragments().isEmpty()) {
            closeOverlays();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** The signed-in user's node that holds the history and the tabs. */
    DatabaseReference userData() {
        // Path <uid>/data from the database root. It needs a signed-in user, because
        // getCurrentUser() is dereferenced.
        return FirebaseDatabase.getInstance().getReference().child(mAuth.getCurrentUser().getUid()).child("data");
    }

    void showUrlEditing() {
        // Only one URL editor at a time: a tracked instance makes the call a no-op.
        for (Fragment shown : activeCenterFragments) {
            if (shown instanceof urlEditingActivity) {
                return;
            }
        }
        addOverlay(new urlEditingActivity());
    }

    void addOverlay(Fragment fragment) {
        // commitAllowingStateLoss lets this run from WebView callbacks even after the state is
        // saved. The fragment is tracked at once, although the commit is applied later.
        getSupportFragmentManager().beginTransaction().add(R.id.mainframe, fragment).commitAllowingStateLoss();
        activeCenterFragments.add(fragment);
    }

    /** Removes every tool fragment, tracked or shown by another one, and brings back the URL bar and the tool row. */
    void closeOverlays() {
        // Removing the manager's own fragments also catches fragments that were added without
        // addOverlay. Both static lists are emptied after the commit, so later checks see nothing
        // open.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            transaction.remove(shown);
        }
        for (Fragment shown : activeCenterFragments) {
            transaction.remove(shown);
        }
        for (Fragment shown : urlEditingActivity.activeCenterFragment) {
            transaction.remove(shown);
        }
        transaction.commitAllowingStateLoss();
        activeCenterFragments.clear();
        urlEditingActivity.activeCenterFragment.clear();
        // Restores what the panels changed: the bar's touch focus, the tool row the menu hid, and
        // both toggle flags.
        urlTxt.setFocusableInTouchMode(true);
        toolsMain.setVisibility(View.VISIBLE);
        isMenuActive = false;
        isFindingInPage = false;
    }
}
