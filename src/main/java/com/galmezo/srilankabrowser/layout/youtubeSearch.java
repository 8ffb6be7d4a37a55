/*
 * Hosts a YouTube search box over the browser. Submitting the query, or tapping the text view that
 * mirrors it while typing, loads a YouTube results address into the web view held statically by
 * browserActivity. Either path then removes every fragment in
 * urlEditingActivity.activeCenterFragment and empties that list, which closes this overlay and any
 * others tracked there. Creating the view also makes browserActivity's static URL field
 * non-focusable.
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

public class youtubeSearch extends Fragment {

    /**
     * Reassigned on each onCreateView to the search box of the newest view.
     */
    SearchView mSearchView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_youtube_search, container, false);

        RelativeLayout reluid232 = rootView.findViewById(R.id.reluid232);

        // Makes the layout clickable so touches don't fall through to the views below
        reluid232.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // This changes static state shared with browserActivity, so the URL field remains
        // non-focusable after this fragment leaves.
        browserActivity.urlTxt.setFocusable(false);

        mSearchView = (SearchView)rootView.findViewById(R.id.youtubeSearchToolbox);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // For example, "lanka" yields results?search_query=lanka, and Uri.encode
                // percent-escapes any spaces or reserved characters.
                browserActivity.mWebView.loadUrl("https://www.youtube.com/results?search_query="+Uri.encode(query));

                if (urlEditingActivity.activeCenterFragment.size()>0){
                    for (Fragment fragment:urlEditingActivity.activeCenterFragment){
                        getFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                    urlEditingActivity.activeCenterFragment.clear();
                }

                // Returning false keeps the SearchView's default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // The view is found again on every keystroke. An empty newText blanks it, and a
                // tap then searches with an empty query.
                TextView textView20 = rootView.findViewById(R.id.textView20);
                textView20.setText(newText);
                // The listener is replaced on each edit, so the captured newText is always the
                // latest query.
                textView20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        browserActivity.mWebView.loadUrl("https://www.youtube.com/results?search_query="+Uri.encode(newText));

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


        return  rootView;
    }
}
