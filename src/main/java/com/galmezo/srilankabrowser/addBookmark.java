/*
 * Lets a signed-in user save a bookmark through a form with a toolbar Up button, a banner ad, and
 * title and link fields. Pressing save checks that both fields are filled, writes them as a new
 * child under the user's id in the realtime database, and clears the form; if either field is
 * empty, it only shows a toast. The ad view is paused, resumed and destroyed in step with the
 * activity's lifecycle.
 */
package com.galmezo.srilankabrowser;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class addBookmark extends AppCompatActivity {

    Button btnSave;
    EditText title, link;

    AdView mAdView;

    FirebaseAuth mAuth;

    DatabaseReference mReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bookmark);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbarraddBookmark);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        //Enable Up Button
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);


        //BANNER

        mAdView = (AdView) findViewById(R.id.adViewBookmark);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //BANNER


        btnSave = (Button) findViewById(R.id.btnSaveBookmark);
        title = (EditText) findViewById(R.id.titleEditBookmark);
        link = (EditText) findViewById(R.id.editLinkBookmark);
        mAuth = FirebaseAuth.getInstance();


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String titleS = title.getText().toString();
                String linkS = link.getText().toString();

                // A title of a single space passes this check, because TextUtils.isEmpty only
                // tests for null or zero length.
                if (!TextUtils.isEmpty(titleS) && !TextUtils.isEmpty(linkS)){

                    // The user's uid is the top-level node, so each user's bookmarks stay under
                    // their own path.
                    String uid = mAuth.getCurrentUser().getUid();

                    // push() makes a fresh time-ordered child key, so every save adds a new entry
                    // under uid/datas/home instead of replacing an earlier one.
                    mReference = FirebaseDatabase.getInstance().getReference().child(uid).child("datas").child("home").push();


                    // The title and url are written as two separate child writes on the same
                    // pushed key.
                    mReference.child("title").setValue(titleS);
                    mReference.child("url").setValue(linkS);

                    // Clearing both fields once the writes are issued lets the next bookmark be
                    // typed straight away.
                    title.setText("");
                    link.setText("");

                }
                else
                {
                    Toast.makeText(addBookmark.this, "No empty fileds allowed", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }


    //back button
    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;

    }


    //BANNER


    @Override
    public void onPause() {
        // The banner is paused before the superclass call and resumed after it, so it does not run
        // while the activity is paused.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }



}
