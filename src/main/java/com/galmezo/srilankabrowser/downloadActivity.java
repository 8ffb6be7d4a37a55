/*
 * Confirms and starts a file download. The starting intent carries "url" and "fileName" extras,
 * which are shown in two fields. The download button passes the URL and the name currently in the
 * file field to the system DownloadManager, then closes the screen. If anything throws, it asks
 * for storage permission and opens this app's settings page; a second button just closes the
 * screen.
 */
package com.galmezo.srilankabrowser;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class downloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        // Both values come from the starting intent's extras, which must be present when this
        // screen opens.
        final String url = getIntent().getExtras().getString("url");
        String fileName = getIntent().getExtras().getString("fileName");


        EditText urlTxtDownload = (EditText) findViewById(R.id.urlTxtDownload);
        urlTxtDownload.setText(url);


        final EditText fileTxtDownload = (EditText) findViewById(R.id.fileTxtDownload);
        fileTxtDownload.setText(fileName);


        Button btnDownloadFile = (Button) findViewById(R.id.btnDownloadFile);

        btnDownloadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Only the file name field is read on click; the URL is the extra captured at
                    // creation, so editing the URL field does not change what is fetched.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                    String enteredFileName = fileTxtDownload.getText().toString();

                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    // The file goes into the public Downloads directory under whatever name was
                    // typed, and the notification stays visible after the download completes.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, enteredFileName);
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);


                    Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();

                    finish();

                } catch (Exception e) {

                    // Any exception from building or enqueuing the request lands here and is
                    // treated as a missing storage permission.
                    Toast.makeText(downloadActivity.this, "Go to permissions > give permission for Storage", Toast.LENGTH_LONG).show();

                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName())));


                }


            }
        });


        Button btnFinishDownloadWindow = (Button) findViewById(R.id.btnFinishDownloadWindow);

        btnFinishDownloadWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });


    }

}
