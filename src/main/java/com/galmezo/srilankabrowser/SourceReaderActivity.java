package com.galmezo.srilankabrowser;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Reads the source of the page named by the "url" extra on a background thread and shows it, behind
 * a "reading data" progress dialog.
 */
public class SourceReaderActivity extends AppCompatActivity {

    TextView tvWeb;
    ProgressDialog  mProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_reader);

        tvWeb   = (TextView) findViewById(R.id.textViewsdsd);
        mProgress   = new ProgressDialog(SourceReaderActivity.this);
        mProgress.setMessage("Please wait.. reading data");
        mProgress.show();

        final String url = getIntent().getStringExtra("url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String source;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
                    StringBuilder text = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        text.append(line).append('\n');
                    }
                    reader.close();
                    source = text.toString();
                } catch (Exception e) {
                    source = e.toString();
                }
                final String shown = source;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvWeb.setText(shown);
                        mProgress.dismiss();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // The dialog belongs to this window, so it goes with it even while the read is running.
        mProgress.dismiss();
        super.onDestroy();
    }
}
