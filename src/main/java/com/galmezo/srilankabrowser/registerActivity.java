/*
 * Sign-up screen: it checks that name, email and password are filled in, checks for a network,
 * then creates a Firebase email and password account behind a progress dialog. On success, it
 * stores the entered name under accounts/<uid> in the database and opens welcomeUser. On failure,
 * it dismisses the dialog and shows a generic error. The Up button closes the screen.
 */
package com.galmezo.srilankabrowser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class registerActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private EditText mEmail, mPassword, mName;

    private Button mButtonSign;

    private ProgressDialog mProgress;

    private FirebaseAuth mAuth;
    private DatabaseReference mRef, homePageRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        toolbar = (Toolbar) findViewById(R.id.toolbarReg);
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        // Show the Up button in the action bar.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);


        mEmail = (EditText) findViewById(R.id.emailTxtSignup);
        mName = (EditText) findViewById(R.id.nameTxtSignup);
        mPassword = (EditText) findViewById(R.id.passwordTxtSignup);

        mButtonSign = (Button) findViewById(R.id.btnSignup);

        mAuth = FirebaseAuth.getInstance();

        mProgress = new ProgressDialog(this);

        mButtonSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name is final, because the completion callback still uses it after onClick
                // has returned.
                final String name = mName.getText().toString();
                String email = mEmail.getText().toString();
                String password = mPassword.getText().toString();

                // TextUtils.isEmpty rejects only null or zero length, so a field of spaces passes.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {

                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // Counts as offline only when both Wi-Fi and mobile report DISCONNECTED, or
                    // the device has no such network. Any other state, such as CONNECTING, goes
                    // ahead with sign-up.
                    if ((wifi == null || wifi.getState() == NetworkInfo.State.DISCONNECTED)
                            && (mobile == null || mobile.getState() == NetworkInfo.State.DISCONNECTED)) {

                        Toast.makeText(registerActivity.this, "Sorry internet connection is required", Toast.LENGTH_SHORT).show();

                    } else {

                        mProgress.setTitle("We are creating your account");
                        mProgress.setMessage("Please wait");
                        mProgress.show();

                        // The name is not part of the auth account; it is saved separately, and
                        // only once creation succeeds.
                        mAuth.createUserWithEmailAndPassword(email, password)
                                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        // The task's exception is not shown, so every failure
                                        // gives the same toast.
                                        if (!task.isSuccessful()) {

                                            mProgress.dismiss();
                                            Toast.makeText(registerActivity.this, "Error!..", Toast.LENGTH_SHORT).show();

                                        } else {

                                            // A successful create also signs the new user in, so
                                            // getCurrentUser() returns that user's uid.
                                            String user_id = mAuth.getCurrentUser().getUid();


                                            mRef = FirebaseDatabase.getInstance().getReference().child("accounts").child(user_id);

                                            // setValue is not awaited: the dialog closes and
                                            // welcomeUser opens without waiting for the write to
                                            // finish.
                                            mRef.setValue(name);

                                            mProgress.dismiss();

                                            // This activity is not finished, so Back from
                                            // welcomeUser returns here.
                                            startActivity(new Intent(registerActivity.this, welcomeUser.class));

                                        }
                                    }
                                });
                    }


                }else {
                    Toast.makeText(registerActivity.this, "No empty field allowed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just closes this activity rather than opening a parent, and returning true marks the
        // event as handled.
        finish();
        return true;
    }
}
