/*
 * Shows an image switch and a live count of bytes received and sent since this screen opened. The
 * switch writes "imageOff" or "imageOn" under "isImageDisabled" in the "PREFERENCE" preferences,
 * and onStart sets the switch back from that value. onCreate records the device-wide traffic
 * totals as a baseline. If the platform does not report them as unsupported, it starts a Runnable
 * on a main-thread Handler that redraws the differences every second until onDestroy removes it.
 */
package com.galmezo.srilankabrowser;

import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

public class ContentSettings extends AppCompatActivity {
    SwitchCompat turnImagesOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_settings);


        turnImagesOff = (SwitchCompat) findViewById(R.id.disableImagesBtn);

        turnImagesOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit() writes the value synchronously before the toast appears.
                if(buttonView.isChecked()){
                    getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("isImageDisabled","imageOff").commit();
                    Toast.makeText(ContentSettings.this, "Restart app to save", Toast.LENGTH_SHORT).show();
                }else if(!buttonView.isChecked()){
                    getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("isImageDisabled","imageOn").commit();
                    Toast.makeText(ContentSettings.this, "Restart app to save", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // These are device-wide totals, so the figures shown count every app's traffic since this
        // screen was created.
        mStartRX = TrafficStats.getTotalRxBytes();
        mStartTX = TrafficStats.getTotalTxBytes();
        // If either total is unavailable, the refresh loop never starts and the two counters keep
        // their layout text.
        if (mStartRX == TrafficStats.UNSUPPORTED || mStartTX == TrafficStats.UNSUPPORTED) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Uh Oh!");
            alert.setMessage("Your device does not support traffic stat monitoring.");
            alert.show();
        } else {
            mHandler.postDelayed(mRunnable, 1000);
        }

    }

    /**
     * Field initializers run at construction, before onCreate, so the Handler and Runnable already
     * exist when onCreate posts the first refresh.
     */
    private Handler mHandler = new Handler();
    private long mStartRX = 0;
    private long mStartTX = 0;
    /**
     * Shows the current totals minus the baselines, then re-posts itself, refreshing every 1000
     * ms until onDestroy.
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            TextView    RX = (TextView)findViewById(R.id.RX);
            TextView    TX = (TextView)findViewById(R.id.TX);
            // Example: a baseline of 5000 with a current total of 7500 displays 2500.
            long rxBytes = TrafficStats.getTotalRxBytes()- mStartRX;
            RX.setText(Long.toString(rxBytes));
            long txBytes = TrafficStats.getTotalTxBytes()- mStartTX;
            TX.setText(Long.toString(txBytes));

            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the refresh, which would otherwise keep this closed screen alive.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The "key" default matches neither branch, so before the switch is first toggled it keeps
        // its layout state. When setChecked does change the state, the listener fires, writes the
        // same value back and shows the toast again.
        String onImage  = getSharedPreferences("PREFERENCE",MODE_PRIVATE).getString("isImageDisabled","key");
        if(onImage.equals("imageOff")){
            turnImagesOff.setChecked(true);
        }else if(onImage.equals("imageOn")){
            turnImagesOff.setChecked(false);
        }

    }
}
