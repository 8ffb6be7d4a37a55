/*
 * Fragment with a search box and a close button for finding text in browserActivity's shared
 * WebView. Submitting a query highlights every match. Closing resets
 * browserActivity.isFindingInPage, removes each fragment listed in
 * browserActivity.activeCenterFragments, then empties that list and clears the highlights.
 */
package com.galmezo.srilankabrowser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SearchView;

public class FindInPage extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_find_in_page, container, false);

        SearchView searchWebWord = (SearchView) rootView.findViewById(R.id.searchWebWord);
        searchWebWord.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the SearchView's own submit handling in place.
                browserActivity.mWebView.findAll(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


        ImageButton btnCloseFindinPage = (ImageButton) rootView.findViewById(R.id.btnCloseFindinPage);
        btnCloseFindinPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browserActivity.isFindingInPage = false;
                // Highlights are cleared only when the list is non-empty; with an empty list,
                // closing just resets the flag.
                if(browserActivity.activeCenterFragments.size() > 0){
                    for(Fragment fragment : browserActivity.activeCenterFragments){
                        getFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                    // The list is emptied after the loop, because clearing it inside the for-each
                    // would throw ConcurrentModificationException.
                    browserActivity.activeCenterFragments.clear();
                    browserActivity.mWebView.clearMatches();
                }
            }
        });


        return rootView;
    }
}
