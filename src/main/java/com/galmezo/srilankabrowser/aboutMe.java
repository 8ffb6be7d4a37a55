/*
 * Profile screen with a toolbar back arrow, an embedded WebView and three social buttons. The
 * WebView opens a fixed Instagram profile page and shows a progress bar between each page's start
 * and finish; the Instagram button reloads that page. The Facebook and Twitter buttons open
 * browserActivity with a "facebook_id_owner" or "twitter_id_owner" extra set to "isKey". Up
 * navigation finishes this activity, returning to whichever screen launched it.
 */
package com.galmezo.srilankabrowser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

public class aboutMe extends AppCompatActivity {
    Toolbar mToolbar;
    WebView mWebview;
    ImageButton facebookMe,twitterMe,instagramMe;
    ProgressBar mProLoadProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);


        mToolbar    = (Toolbar)findViewById(R.id.toolBarAboutme);
        mToolbar.setTitleTextColor(Color.WHITE);
        mProLoadProgress    = (ProgressBar)findViewById(R.id.progressBarpROLoad);
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so nothing shifts when
        // loading starts.
        mProLoadProgress.setVisibility(View.INVISIBLE);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        twitterMe = (ImageButton) findViewById(R.id.imgTwittMe);


        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // Asserts are off by default on Android, so a missing action bar would instead fail with a
        // NullPointerException on the next line.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Back to Settings");


        mWebview    = (WebView)findViewById(R.id.wabViewMe);
        mWebview.setWebChromeClient(new WebChromeClient());
        // Set before loadUrl so the first page also toggles the progress bar. Because this client
        // does not override shouldOverrideUrlLoading, links open inside this WebView.
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProLoadProgress.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProLoadProgress.setVisibility(View.INVISIBLE);
            }
        });

        mWebview.getSettings().setJavaScriptEnabled(true);
        // Applied before the first loadUrl, so the initial page runs with JavaScript on.
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.loadUrl("https://www.instagram.com/exampleuser/");

        instagramMe  = (ImageButton) findViewById(R.id.loadInstagraminPro);
        instagramMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebview.loadUrl("https://www.instagram.com/exampleuser/");
            }
        });

        facebookMe  = (ImageButton) findViewById(R.id.imgLoadFacebook);
        facebookMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent facebookStart    = new Intent(aboutMe.this,browserActivity.class);
                // Only the extra's name tells browserActivity which profile was requested; the
                // "isKey" value is the same for both buttons.
                facebookStart.putExtra("facebook_id_owner","isKey");
                startActivity(facebookStart);

            }
        });

        twitterMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent twitterStart    = new Intent(aboutMe.this,browserActivity.class);
                twitterStart.putExtra("twitter_id_owner","isKey");
                startActivity(twitterStart);
            }
        });



    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing instead of navigating up returns to the launching screen, and returning true
        // marks the navigation as handled.
        finish();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
