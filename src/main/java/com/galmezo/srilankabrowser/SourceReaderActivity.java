package com.galmezo.srilankabrowser;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Opens with a "reading data" progress dialog over the source text view.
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

    }
}
