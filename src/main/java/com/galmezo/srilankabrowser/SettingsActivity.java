/*
 * Settings screen with three switches, a content-settings button, an about link and a banner ad.
 * Each switch writes "isEnabled" or "isDisabled" into the "PREFERENCE" preferences; the video and
 * ad switches each write two keys. onStart reads one key per switch to restore it and treats a
 * missing key as enabled. Opening the screen also changes browserActivity's static toolbar
 * visibility and menu flag. The ad's pause, resume and destroy follow the activity's lifecycle.
 */
package com.galmezo.srilankabrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Static, so these point at the views of the most recently created instance.
     */
    public static SwitchCompat adBlockCompat,videoKeyCompat,fastFb;
    AdView mAdView;
    private Button contentBtn;
    private Context context;
    TextView tvAboutMe;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        adBlockCompat   = (SwitchCompat) findViewById(R.id.btnAdEnable);
        fastFb  = (SwitchCompat) findViewById(R.id.btnFastFbEnable);
        contentBtn  = (Button) findViewById(R.id.btnContentSettings);
        tvAboutMe = (TextView)findViewById(R.id.txtAboutMe);
        mAdView = (AdView) findViewById(R.id.adViewSettings);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Runs on creation: shows the browser's toolbar and marks its menu as closed through
        // browserActivity's static fields.
        browserActivity.toolsMain.setVisibility(View.VISIBLE);
        browserActivity.isMenuActive    = Boolean.FALSE;

        tvAboutMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this,aboutMe.class));
            }
        });

        contentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(SettingsActivity.this,ContentSettings.class));

            }
        });


        // Stores "isEnabled" or "isDisabled" under "fbAdapter", the same key onStart reads back
        // for this switch.
        fastFb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("fbAdapter","isEnabled").commit();
                }else if(!buttonView.isChecked()){
                    getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("fbAdapter","isDisabled").commit();
                }
            }
        });

        // Writes the same state under two keys; onStart restores the switch from
        // "adAdapterEnabled" only.
        adBlockCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("adAdapter","isEnabled").commit();
                    getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("adAdapterEnabled","isEnabled").commit();
                }else if(!buttonView.isChecked()){
                    getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("adAdapter","isDisabled").commit();
                    getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("adAdapterEnabled","isDisabled").commit();
                }
            }
        });

        videoKeyCompat  = (SwitchCompat) findViewById(R.id.btnVideoEnable);
        // As with the ad switch, two keys are written, and onStart restores from
        // "videoAdapterEnabled".
        videoKeyCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("videoAdapter","isEnabled").commit();
                    getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("videoAdapterEnabled","isEnabled").commit();
                }else if(!buttonView.isChecked()){
                    getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("videoAdapter","isDisabled").commit();
                    getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("videoAdapterEnabled","isDisabled").commit();
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        browserActivity.activeCenterFragments.clear();
        if(browserActivity.activeCenterFragments.size() > 0){
            for(Fragment fragment : browserActivity.activeCenterFragments){
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            browserActivity.activeCenterFragments.clear();
        }


        // Missing keys default to "isEnabled", so a fresh install shows all three switches on. If
        // setChecked changes a switch, its listener writes the matching value back, including the
        // second key for the ad and video switches.
        String enabledVideo = getSharedPreferences("PREFERENCE",MODE_PRIVATE).getString("videoAdapterEnabled","isEnabled");
        String adAdapter    = getSharedPreferences("PREFERENCE",MODE_PRIVATE).getString("adAdapterEnabled","isEnabled");
        String fbAdapter    = getSharedPreferences("PREFERENCE",MODE_PRIVATE).getString("fbAdapter","isEnabled");

        if(enabledVideo.equals("isEnabled")){
            videoKeyCompat.setChecked(true);
        }else if(enabledVideo.equals("isDisabled")){
            videoKeyCompat.setChecked(false);
        }

        if(adAdapter.equals("isEnabled")){
            adBlockCompat.setChecked(true);
        }else if(adAdapter.equals("isDisabled")){
            adBlockCompat.setChecked(false);
        }

        if(fbAdapter.equals("isEnabled")){
            fastFb.setChecked(true);
        }else if(fbAdapter.equals("isDisabled")){
            fastFb.setChecked(false);
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner before the activity itself pauses; onResume resumes it only after the
        // activity has resumed.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
