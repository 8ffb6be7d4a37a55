/*
 * Sends a password reset email through Firebase Authentication to an entered address. An empty
 * field only shows a toast. Otherwise a progress dialog is shown while the request runs, and the
 * completion listener dismisses it and reports success or failure. The toolbar's Up button just
 * finishes the activity.
 */
package com.galmezo.srilankabrowser;

import android.app.ProgressDialog;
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
import com.google.firebase.auth.FirebaseAuth;

public class forgetPasswordActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private EditText recoverEmail;
    private Button sendPassword;


    private ProgressDialog mProgress;

    private FirebaseAuth mAuth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        toolbar = (Toolbar) findViewById(R.id.recoverToolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        //Enable Up Button
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);


        recoverEmail = (EditText) findViewById(R.id.editRecoverEmail);
        sendPassword = (Button) findViewById(R.id.btnSendPassword);
        // One dialog is created here and reused for every send: it is shown on click and dismissed
        // in the completion callback.
        mProgress = new ProgressDialog(this);

        mAuth = FirebaseAuth.getInstance();


        sendPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = recoverEmail.getText().toString();

                if (TextUtils.isEmpty(email)){

                    Toast.makeText(forgetPasswordActivity.this, "No empty fields allowed", Toast.LENGTH_SHORT).show();
                }
                else
                {

                    mProgress.setMessage("Sending password to email..");
                    mProgress.show();


                    // The request runs asynchronously, so the click handler returns at once;
                    // onComplete is called later on the main thread with the outcome.
                    mAuth.sendPasswordResetEmail(email)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {


                                        // Both branches dismiss the dialog first, so it never
                                        // stays on screen after the request ends; the failure
                                        // toast does not say why the request failed.
                                        mProgress.dismiss();

                                        Toast.makeText(forgetPasswordActivity.this, "New password has been send to email", Toast.LENGTH_SHORT).show();

                                    }
                                    else
                                    {
                                        mProgress.dismiss();

                                        Toast.makeText(forgetPasswordActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                }


            }
        });



    }


    //back button
    @Override
    public boolean onSupportNavigateUp(){
        // Finishing returns to whatever screen started this one, and returning true marks the Up
        // press as handled.
        finish();
        return  true;

    }
}
