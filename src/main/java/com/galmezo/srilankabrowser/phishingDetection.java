/*
 * Shows a warning page over the browser. Its back button moves the shared WebView back one page,
 * then removes every fragment recorded in browserActivity.activeCenterFragments and clears that
 * list.
 */
package com.galmezo.srilankabrowser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class phishingDetection extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phishing_detection, container, false);


        Button btnBack = (Button) rootView.findViewById(R.id.goBackBtnHack);
        btnBack.setText("<< GO BACK");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WebView moves back before the recorded fragments are removed. This fragment
                // is removed only if it was recorded in that list.
                browserActivity.mWebView.goBack();

                if (browserActivity.activeCenterFragments.size() > 0) {

                    for (Fragment activeFragment : browserActivity.activeCenterFragments) {
                        getFragmentManager().beginTransaction().remove(activeFragment).commit();
                    }
                    browserActivity.activeCenterFragments.clear();
                }
            }
        });
        return rootView;
    }
}
