/*
 * Holds the controls shown while the URL is being edited, all acting on browserActivity's static
 * urlTxt. Label buttons append their own text to the URL bar, arrow buttons move the cursor and a
 * delete button empties the bar. On view creation it adds a searchSuggestions fragment and records
 * it in the static list activeCenterFragment. The video button removes every recorded fragment,
 * replaces the main frame with a VideoFragment and records that fragment instead. A second tap on
 * the video button only resets its colour and flag.
 */
package com.galmezo.srilankabrowser;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import static com.galmezo.srilankabrowser.browserActivity.urlTxt;

/**
 * A simple {@link Fragment} subclass.
 */
public class urlEditingActivity extends Fragment {

    public urlEditingActivity() {
        // Required empty public constructor
    }
    Context mContext;

    TextView tvVideo,tvApp;

    /**
     * clickPre counts back-arrow taps for the life of this instance; the back arrow places the
     * cursor that many characters before the end.
     */
    int clickPre = 0,clickNxt = 0;

    /**
     * True after the video button has opened VideoFragment and turned green; the next tap sets it
     * back to false.
     */
    Boolean tvVidIsClicked = false;

    /**
     * Static, so it is shared by every instance. It is separate from
     * browserActivity.activeCenterFragments, the list that tabsBlank clears.
     */
    public static List<Fragment> activeCenterFragment = new ArrayList<Fragment>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_url_editing, container, false);

        final TextView textViewWW = (TextView)rootView.findViewById(R.id.addWtxt);

        RelativeLayout rel1231 = (RelativeLayout)rootView.findViewById(R.id.rel1231);

        searchSuggestions searchSugg = new searchSuggestions();
        // Each onCreateView adds one more searchSuggestions fragment. The commit is asynchronous,
        // so the fragment attaches after this method returns.
        getFragmentManager().beginTransaction().add(R.id.frameSearchSuggestions,searchSugg).commit();
        activeCenterFragment.add(searchSugg);

        tvVideo = (TextView)rootView.findViewById(R.id.videoSearchTxt);
        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             if(!tvVidIsClicked){
                 if(activeCenterFragment.size() > 0){
                     for(Fragment removeFragment : activeCenterFragment){
                         getFragmentManager().beginTransaction().remove(removeFragment).commit();
                     }
                     activeCenterFragment.clear();
                 }
                 VideoFragment mVid = new VideoFragment();
                 // The VideoFragment is recorded in the list, so a later video tap from a new
                 // instance removes it with the rest.
                 getFragmentManager().beginTransaction().replace(R.id.mainframe,mVid).commit();
                 activeCenterFragment.add(mVid);
                 tvVideo.setTextColor(Color.GREEN);
                 tvVidIsClicked = true;
             }else if (tvVidIsClicked){
                 tvVideo.setTextColor(Color.WHITE);
                 tvVidIsClicked = false;
             }
            }
        });

        // Consumes clicks so they don't reach views underneath
        rel1231.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        textViewWW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curr = urlTxt.getText().toString();
                // setText replaces the whole text, so the cursor is moved to the end afterwards to
                // keep editing at the tail.
                urlTxt.setText(curr+textViewWW.getText());
                urlTxt.setSelection(urlTxt.length());
            }
        });
        // Same append-then-move-to-end as the button above, using this view's own label.
        final TextView dashEdit = (TextView)rootView.findViewById(R.id.dashEditingTxt);
        dashEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curr = urlTxt.getText().toString();
                urlTxt.setText(curr+dashEdit.getText());
                urlTxt.setSelection(urlTxt.length());
            }
        });

        // Same pattern again, appending this view's label to the URL bar.
        final TextView comTxtEdit = (TextView)rootView.findViewById(R.id.comTxtEdit);
        comTxtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curr = urlTxt.getText().toString();
                urlTxt.setText(curr+comTxtEdit.getText());
                urlTxt.setSelection(urlTxt.length());
            }
        });

        ImageButton preTxtUrl = (ImageButton)rootView.findViewById(R.id.previousEditURL);
        preTxtUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The cursor lands clickPre characters before the end. With a length of 10,
                    // the third tap puts it at 7. clickPre never exceeds the text's length, so it
                    // stops at the start and shrinks with the text.
                    clickPre = Math.min(clickPre + 1, urlTxt.length());
                    urlTxt.setSelection(urlTxt.length() - clickPre);
                }catch (Exception ex){}
            }
        });

        ImageButton nxtEditURL = (ImageButton)rootView.findViewById(R.id.nxtEditURL);
        nxtEditURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    clickNxt++;
                    // One step right of the cursor. At the end of the text, setSelection throws
                    // IndexOutOfBoundsException, which is caught, so the cursor stays put.
                    // clickPre is not reduced, so the next back tap still counts from the end.
                    urlTxt.setSelection(urlTxt.getSelectionStart()+1);

                }catch (Exception ex){}
            }
        });

        ImageButton deleteTxt = (ImageButton)rootView.findViewById(R.id.deleteAllEditUrlTxt);
        deleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickPre is left as it is, but on the next back tap min(clickPre + 1, 0) gives
                // 0, which resets it and keeps the cursor at position 0.
                urlTxt.setText("");
            }
        });


        return rootView;
    }
}
