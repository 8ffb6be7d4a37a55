/*
 * Hosts a Google+ search box over the browser. Each edit of the query is copied into a text view.
 * A submit loads a Google+ search address into the web view that browserActivity holds in a static
 * field. After that load starts, every fragment listed in urlEditingActivity.activeCenterFragment
 * is removed and the list is emptied, which closes this overlay along with any others tracked
 * there. Building the view also makes browserActivity's static URL field non-focusable.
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

public class googlePlus extends Fragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

                // Passing false for attachToRoot means the container only supplies layout
                // parameters, and the fragment manager attaches the returned view itself.
                View  rootView = inflater.inflate(R.layout.fragment_google_plus, container, false);

                SearchView googlePlusSearch = rootView.findViewById(R.id.googlePlusHomePageSearch);

                // This changes activity-wide state, so the URL field stays non-focusable after
                // this fragment is gone unless other code resets it.
                browserActivity.urlTxt.setFocusable(false);
                googlePlusSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {

                        browserActivity.mWebView.loadUrl("https://plus.google.com/s/"+Uri.encode(query));

                        if (urlEditingActivity.activeCenterFragment.size()>0){
                            for (Fragment fragment:urlEditingActivity.activeCenterFragment){
                                // Each removal is a separate transaction, and commit only
                                // schedules it. The list is emptied after the loop because
                                // removing entries during a for-each would throw
                                // ConcurrentModificationException.
                                getFragmentManager().beginTransaction().remove(fragment).commit();
                            }
                            urlEditingActivity.activeCenterFragment.clear();
                        }

                        // Returning false leaves the SearchView's default submit handling in
                        // place.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // The view is looked up on every keystroke and shows the current query,
                        // which is blank once the box is cleared.
                        TextView textView21 = rootView.findViewById(R.id.textView21);
                        textView21.setText(newText);
                        return false;
                    }
                });


                RelativeLayout rel29012 = rootView.findViewById(R.id.rel29012);
                // Makes the layout clickable so touches don't fall through to the views below
                rel29012.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });



                return rootView;
        }
}
