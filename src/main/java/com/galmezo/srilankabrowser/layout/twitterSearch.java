/*
 * Hosts a Twitter search box over the browser. A query can be sent in two ways: by submitting it,
 * or by tapping the text view that echoes it while it is typed. Either way loads a mobile Twitter
 * search address into the web view held statically by browserActivity. Either path then removes
 * every fragment listed in urlEditingActivity.activeCenterFragment and empties that list, which
 * closes this overlay and any others tracked there. Creating the view also makes browserActivity's
 * static URL field non-focusable.
 */
package com.galmezo.srilankabrowser.layout;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.galmezo.srilankabrowser.R;
import com.galmezo.srilankabrowser.browserActivity;
import com.galmezo.srilankabrowser.urlEditingActivity;

public class twitterSearch extends Fragment {

    /**
     * Reassigned on each onCreateView, so it refers to the search box of the most recently built
     * view.
     */
    SearchView mSearchView;
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_twitter_search, container, false);


            RelativeLayout reluid232 = rootView.findViewById(R.id.reluiwew23);

            // This alters state shared through browserActivity, so the URL field remains
            // non-focusable after this fragment leaves.
            browserActivity.urlTxt.setFocusable(false);

            // Makes the layout clickable so touches don't fall through to the views below
            reluid232.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            mSearchView = (SearchView)rootView.findViewById(R.id.twitterSearchToolbox);
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // The query is percent-escaped, so "colombo news" becomes
                    // search?q=colombo%20news.
                    browserActivity.mWebView.loadUrl("https://mobile.twitter.com/search?q="+Uri.encode(query));

                    if (urlEditingActivity.activeCenterFragment.size()>0){
                        for (Fragment fragment:urlEditingActivity.activeCenterFragment){
                            // Removals are queued as separate commits. Clearing only after the
                            // loop avoids changing the list while it is being iterated.
                            getFragmentManager().beginTransaction().remove(fragment).commit();
                        }
                        urlEditingActivity.activeCenterFragment.clear();
                    }

                    // Returning false leaves the SearchView's default submit handling in place.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(final String newText) {
                    TextView textView20 = rootView.findViewById(R.id.textView092);
                    textView20.setText(newText);
                    // A new listener replaces the old one on every edit, so a tap always searches
                    // for the latest text. Until the first edit, this code sets no listener on the
                    // text view.
                    textView20.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            browserActivity.mWebView.loadUrl("https://mobile.twitter.com/search?q="+Uri.encode(newText));

                            if (urlEditingActivity.activeCenterFragment.size()>0){
                                for (Fragment fragment:urlEditingActivity.activeCenterFragment){
                                    getFragmentManager().beginTransaction().remove(fragment).commit();
                                }
                                urlEditingActivity.activeCenterFragment.clear();
                            }

                        }
                    });

                    return false;
                }
            });






            return rootView;
        }
}
