/*
 * Builds the menu panel, whose controls act on shared browserActivity state: logout with
 * confirmation, history through the activity's allBar, settings, dark mode through the relDark
 * overlay, and hiding the menu. Two switches store the image and ad-block choices as strings in
 * the PREFERENCE shared preferences. onStart sets the switches from those strings, after
 * onCreateView has attached their listeners. A banner AdView is loaded on creation and is paused,
 * resumed and destroyed along with the fragment.
 */
package com.galmezo.srilankabrowser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;

public class menuFragment extends Fragment {

    ImageButton hideThis, darkThis;
    Boolean isDarkMode = false;
    /**
     * These are static so other classes can reach the history button and switches. Each
     * onCreateView overwrites them with the newest views.
     */
    public static ImageButton allHistory;
    public static SwitchCompat turnAdsOff, turnImagesOff;
    AdView mAdView;

    public static TextView settingsTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);


        final ImageButton settingBtn = (ImageButton) rootView.findViewById(R.id.imageSettings);



        final FirebaseAuth mAuth = FirebaseAuth.getInstance();

        final ImageButton btnLogoutMenu = (ImageButton) rootView.findViewById(R.id.btnLogoutMenu);
        btnLogoutMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Confirm")
                        .setMessage("Do you really want to logout?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Signs out and then opens welcomeActivity. The current activity
                                // is not finished, so it stays beneath on the back stack.
                                mAuth.signOut();
                                Toast.makeText(getActivity(), "Logout successful", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getActivity(), welcomeActivity.class));
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
                    }
        });


        allHistory = (ImageButton) rootView.findViewById(R.id.btnHistoryAllTool);
        allHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes any open search fragments first, then simulates a tap on the activity's
                // allBar, so whatever that control does on a tap happens here too.
                if (browserActivity.activeCenterFragments.size() > 0) {
                    for (Fragment activeFragment : browserActivity.activeCenterFragments) {
                        getFragmentManager().beginTransaction().remove(activeFragment).commit();
                    }

                    browserActivity.activeCenterFragments.clear();
                }

                browserActivity.allBar.performClick();
            }
        });

        // code for disabling images
        turnImagesOff = (SwitchCompat) rootView.findViewById(R.id.disableImagesMenu);
        // commit() saves synchronously. The stored string, "imageOff" or "imageOn", is read back
        // in onStart, and nothing here applies it to the current WebView, hence the restart toast.
        turnImagesOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked()) {
                    Toast.makeText(getActivity(), "Restart app to save",
                            Toast.LENGTH_SHORT).show();
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                            .edit().putString("isImageDisabled", "imageOff").commit();
                }else if (!buttonView.isChecked()) {
                    Toast.makeText(getActivity(), "Restart app to save", Toast.LENGTH_SHORT).show();
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                            .edit().putString("isImageDisabled", "imageOn").commit();
                }

            }
        });

        // load the banner ad
        mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // code for the ad blocker switch


        turnAdsOff = (SwitchCompat) rootView.findViewById(R.id.enableAdblockerMenu);
        // Both keys get the same value, but onStart reads only adAdapterEnabled.
        turnAdsOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked()) {
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                            .edit().putString("adAdapter", "isEnabled").commit();
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                            .edit().putString("adAdapterEnabled", "isEnabled").commit();
                    turnAdsOff.setChecked(true);
                }else if (!buttonView.isChecked()) {
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                            .edit().putString("adAdapter", "isDisabled").commit();
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                            .edit().putString("adAdapterEnabled", "isDisabled").commit();
                }

            }
        });



        darkThis = (ImageButton) rootView.findViewById(R.id.darkMyBrowserBtn);

        darkThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDarkMode belongs to this instance and is taken from relDark's actual visibility,
                // which an earlier menu may have changed.
                isDarkMode = browserActivity.relDark.getVisibility() == View.VISIBLE;
                if (!isDarkMode ) {

                    browserActivity.relDark.setVisibility(View.VISIBLE);
                    isDarkMode = true;

                } else if (isDarkMode) {

                    browserActivity.relDark.setVisibility(View.INVISIBLE);
                    isDarkMode = false;
                }
            }
        });

        hideThis = (ImageButton) rootView.findViewById(R.id.btnMenuHide);
        hideThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show tools bar
                browserActivity.toolsMain.setVisibility(View.VISIBLE);

                // isMenuActive is reset only when fragments were open; with an empty list, only
                // the tools bar is shown.
                if (browserActivity.activeCenterFragments.size() > 0) {
                    for (Fragment activeFragment : browserActivity.activeCenterFragments) {
                        getFragmentManager().beginTransaction().remove(activeFragment).commit();
                    }

                    browserActivity.activeCenterFragments.clear();

                    browserActivity.isMenuActive = false;

                    browserActivity.toolsMain.setVisibility(View.VISIBLE);
                }

                // If the current page came from HOME_PAGE, it is loaded again, so the home page is
                // refreshed when the menu closes.
                if (browserActivity.mWebView.getOriginalUrl().equals(browserActivity.HOME_PAGE)) {
                    browserActivity.mWebView.loadUrl(browserActivity.HOME_PAGE);
                }
            }
        });

        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Search fragments are removed before SettingsActivity starts, so they are gone on
                // return.
                for (Fragment activeFragment : browserActivity.activeCenterFragments) {
                    getFragmentManager().beginTransaction().remove(activeFragment).commit();
                }

                browserActivity.activeCenterFragments.clear();

                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });
        return rootView;
    }


    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the fragment is in the foreground.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the fragment */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the fragment is destroyed */
    @Override
    public void onDestroy() {
        // Releases the ad view's resources before the fragment itself is destroyed.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The defaults are "isEnabled" and "imageOff", so with nothing saved, both switches are
        // turned on. Any other stored string leaves its switch as it is.
        final String adAdapter = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                .getString("adAdapterEnabled", "isEnabled");

        final String imageAdapter = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                .getString("isImageDisabled", "imageOff");

        // The listeners are already attached, so a setChecked that changes the state writes the
        // same value back and, for the image switch, shows the restart toast.
        if (adAdapter.equals("isEnabled")) {
            turnAdsOff.setChecked(true);
        }else if (adAdapter.equals("isDisabled")) {
            turnAdsOff.setChecked(false);
        }

        if (imageAdapter.equals("imageOff")) {
            turnImagesOff.setChecked(true);
        }else if (imageAdapter.equals("imageOn")) {
            turnImagesOff.setChecked(false);
        }
    }
}
