package com.galmezo.srilankabrowser;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment showing the color picker layout with its own toolbar. It is a Fragment, not an
 * Activity.
 */
public class customizeActivity extends Fragment{


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_color_picker, container, false);

        Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.colorPickerToolbar);
        mToolbar.setTitle("Customize your browser");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setTitleTextColor(Color.WHITE);

        // A tap anywhere on the toolbar, not only on the back icon, clicks the static
        // browserActivity.btnMenu. The back icon is a button of its own, so it gets the same
        // listener.
        View.OnClickListener backToMenu = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browserActivity.btnMenu.performClick();
            }
        };
        mToolbar.setOnClickListener(backToMenu);
        mToolbar.setNavigationOnClickListener(backToMenu);


        return  rootView;
    }
}
