/*
 * Builds a fragment holding one WebView, sets it up for JavaScript, DOM storage, databases,
 * caching and file and content access, and loads the address in currentUrl. The WebView and the
 * URL are public static fields. Other classes can therefore reach the most recently inflated view
 * and read the last address it followed. Links tapped inside the page load in this same view, and
 * each link's URL is written into currentUrl before the load.
 */
package com.galmezo.srilankabrowser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BlankFragment extends Fragment {

    private WebSettings webSettings;
    public static WebView mWebContent;
    /**
     * Start page until the first link is followed; after that it holds the last followed link, so
     * a later onCreateView opens that page instead.
     */
    public static String currentUrl = "http://www.youtube.com";

    private static final int INPUT_FILE_REQUEST_CODE = 1;
    private static final int FILECHOOSER_RESULTCODE = 1;
    private String mCameraPhotoPath;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private Uri mCapturedImageURI = null;


    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blank, container, false);
        // Reassigned on every inflation, so the static field always refers to the newest
        // fragment's view.
        mWebContent = (WebView) rootView.findViewById(R.id.webView);

        mWebContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebContent.getSettings().setJavaScriptEnabled(true);
        mWebContent.loadUrl(currentUrl);
        mWebContent.getSettings().setSupportZoom(false);
        mWebContent.getSettings().setAllowFileAccess(true);
        mWebContent.getSettings().setAllowContentAccess(true);
        mWebContent.getSettings().setAppCacheEnabled(true);
        mWebContent.getSettings().setDatabaseEnabled(true);
        mWebContent.getSettings().setDomStorageEnabled(true);
        mWebContent.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Serves cached copies whenever they exist, even expired ones, and goes to the network
        // only on a cache miss.
        mWebContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebContent.getSettings().setUseWideViewPort(true);
        mWebContent.getSettings().setSavePassword(true);
        mWebContent.getSettings().setSaveFormData(true);
        mWebContent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebContent.getSettings().setEnableSmoothTransition(true);
        mWebContent.getSettings().setAllowFileAccess(true);

        mWebContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Loading the URL here and returning true keeps navigation inside this WebView.
            // Storing the URL first keeps currentUrl in step with the page being opened.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                currentUrl = url;
                view.loadUrl(url);
                return true;
            }
        });



        return rootView;
    }


}
