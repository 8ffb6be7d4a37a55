/*
 * Shows three search-engine entries that each run the URL bar's current text as a query in the
 * shared browser WebView, and keeps their text fields showing that text. onCreateView binds the
 * views into static fields and wires each entry to load its search URL into browserActivity's
 * mWebView, tap the URL bar and turn the main layout white. It also starts a background thread
 * that copies the URL bar text into the three fields on the UI thread. onDestroyView interrupts
 * that thread, which ends its loop.
 */
package com.galmezo.srilankabrowser;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import static com.galmezo.srilankabrowser.browserActivity.mMainRel;
import static com.galmezo.srilankabrowser.browserActivity.mWebView;
import static com.galmezo.srilankabrowser.browserActivity.urlTxt;

/**
 * A simple {@link Fragment} subclass.
 */
public class searchSuggestions extends Fragment {

    /**
     * Static, so each onCreateView overwrites them with the newest view's widgets; nothing here
     * sets them back to null after the view is destroyed.
     */
    public static FrameLayout objFrame;
    public static EditText textViewGoogle,textViewYahoo,duckGo;
    /**
     * Created and started in onCreateView; onDestroyView interrupts it, so it relies on
     * onCreateView having run first.
     */
    Thread pollingThread;

    public searchSuggestions() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_suggestions, container, false);

        objFrame = (FrameLayout) rootView.findViewById(R.id.frameSearchSuggestions);
        textViewGoogle = (EditText)rootView.findViewById(R.id.googleSeTxt);
        textViewYahoo = (EditText)rootView.findViewById(R.id.yahooSearchTxt);
        duckGo = (EditText)rootView.findViewById(R.id.textViewDuckGo);

        RelativeLayout startGoogle = (RelativeLayout)rootView.findViewById(R.id.relSearchGoogle);
        RelativeLayout startYahoo = (RelativeLayout)rootView.findViewById(R.id.yahooSearchRel);
        RelativeLayout startDuckGo = (RelativeLayout)rootView.findViewById(R.id.duckduckGoRel);

        // Each engine button loads that engine's search page. The URL-bar text is encoded as one
        // query value, so "&", "#", "+" and "%" stay part of the search.
        startDuckGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl("https://duckduckgo.com/?q="+Uri.encode(urlTxt.getText().toString()));
                // Simulates a tap on the URL bar so its own click handling runs once the search
                // has started loading.
                urlTxt.performClick();
                mMainRel.setBackgroundColor(Color.WHITE);
            }
        });

        startYahoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl("https://search.yahoo.com/yhs/search?ei=UTF-8&p="+Uri.encode(urlTxt.getText().toString()));
                urlTxt.performClick();
                mMainRel.setBackgroundColor(Color.WHITE);
            }
        });

        startGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two engines, the query here follows "#", so it travels in the
                // URL fragment rather than the query string.
                mWebView.loadUrl("https://www.google.com/#hl=en&q="+Uri.encode(urlTxt.getText().toString()));
                urlTxt.performClick();
                mMainRel.setBackgroundColor(Color.WHITE);
            }
        });

        // Mirrors the URL bar text into the suggestion fields every 100 ms
        pollingThread = new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        // Sleeping before the first copy means the fields update 100 ms after
                        // start. An interrupt during the sleep throws InterruptedException, which
                        // the outer catch takes, ending run().
                        Thread.sleep(100);
                        // getActivity() returns null once the fragment is detached. The resulting
                        // exception is swallowed; onDestroyView's interrupt ends the polling.
                        try {getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTextView();
                            }
                            private void updateTextView() {
                                // Each field gets its own fresh read of urlTxt. This runs through
                                // runOnUiThread because the views may only be touched on the UI
                                // thread.
                                textViewGoogle.setText(urlTxt.getText().toString());
                                textViewYahoo.setText(urlTxt.getText().toString());
                                duckGo.setText(urlTxt.getText().toString());
                                }
                        });} catch (Exception e){}
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        // Polling starts as soon as the view is built and continues until onDestroyView interrupts
        // the thread.
        try{pollingThread.start();}catch (Exception e){}

        return rootView;    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If the thread is sleeping, the interrupt wakes it with InterruptedException. Otherwise
        // the interrupt flag fails the while check after the current pass.
        pollingThread.interrupt();
    }
}
