/*
 * Fragment with a search box that runs a YouTube search in browserActivity's shared WebView.
 * Opening the box hides a caption. Submitting loads the results page and removes every fragment
 * listed in urlEditingActivity.activeCenterFragment. Each time the fragment starts, it removes the
 * fragments listed in browserActivity.activeCenterFragments and hides the keyboard using
 * browserActivity's static URL field.
 */
package com.galmezo.srilankabrowser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

public class VideoFragment extends Fragment {
    TextView youtubeTxt;
    SearchView youtubeBtn;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView   = inflater.inflate(R.layout.fragment_video,container,false);




        RelativeLayout  rel023   = (RelativeLayout)rootView.findViewById(R.id.rel907d);
        // An empty listener still makes the layout clickable, so it consumes taps instead of
        // letting them reach views behind it.
        rel023.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        youtubeBtn  = (SearchView) rootView.findViewById(R.id.searchBtnYoutube);
        youtubeTxt   = (TextView) rootView.findViewById(R.id.youtubeTxt);

        youtubeBtn.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the caption once the search box is expanded; nothing in this fragment
                // shows it again.
                youtubeTxt.setVisibility(View.GONE);
            }
        });

        youtubeBtn.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Encodes the query as one parameter value with spaces as "+", e.g. "cat & dog"
                // becomes "cat+%26+dog".
                browserActivity.mWebView.loadUrl("https://www.youtube.com/results?search_query="+ Uri.encode(query, " ").replace(" ","+"));

                // This empties urlEditingActivity's list, not the browserActivity list that
                // onStart clears.
                if(urlEditingActivity.activeCenterFragment.size() >0){
                    for(Fragment fragment : urlEditingActivity.activeCenterFragment){
                        getFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                    urlEditingActivity.activeCenterFragment.clear();
                }

                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                return false;
            }
        });

        return  rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Removes each listed fragment, including this one if it was added to that list, and then
        // empties the list so they are not removed twice.
        if(browserActivity.activeCenterFragments.size() >0){
            for(Fragment fragment : browserActivity.activeCenterFragments){
                getFragmentManager().beginTransaction().remove(fragment).commit();
            }
            browserActivity.activeCenterFragments.clear();
        }

        InputMethodManager   imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(browserActivity.urlTxt.getWindowToken(),0);

    }
}
