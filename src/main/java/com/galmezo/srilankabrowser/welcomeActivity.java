/*
 * Signs a user in with email and password through FirebaseAuth, or skips the form when a user is
 * already signed in. Both paths end in openBrowser, which starts browserActivity and finishes this
 * screen. The sign-up and forgot-password links start their own screens and leave this one open
 * underneath.
 */
package com.galmezo.srilankabrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign-in screen, the launcher. A user who is already signed in goes straight on to the browser.
 */
public class welcomeActivity extends AppCompatActivity {

    private EditText mEmail, mPassword;

    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mAuth = FirebaseAuth.getInstance();
        // Checked before the views are looked up. The early return leaves the form unwired because
        // the screen is already finishing.
        if (mAuth.getCurrentUser() != null) {
            openBrowser();
            return;
        }

        mEmail = (EditText) findViewById(R.id.loginEmailTxt);
        mPassword = (EditText) findViewById(R.id.loginPasswordTxt);

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEmail.getText().toString();
                String password = mPassword.getText().toString();

                // Empty fields are caught here without a network call. Input is not trimmed, so a
                // single space counts as filled and goes on to the sign-in.
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                    Toast.makeText(welcomeActivity.this, "No empty fields allowed", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Sign-in is asynchronous; the listener gets the result later. Any failure shows
                // the same message, whether the password was wrong or the request failed.
                mAuth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    openBrowser();
                                } else {
                                    Toast.makeText(welcomeActivity.this, "Wrong email or password", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });

        TextView txtSignup = (TextView) findViewById(R.id.txtSignup);
        txtSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(welcomeActivity.this, registerActivity.class));
            }
        });

        TextView txtForgetPassword = (TextView) findViewById(R.id.txtForgetPassword);
        txtForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(welcomeActivity.this, forgetPasswordActivity.class));
            }
        });
    }

    private void openBrowser() {
        startActivity(new Intent(welcomeActivity.this, browserActivity.class));
        // Finishing removes the sign-in screen from the back stack, so Back in the browser does
        // not return to the form.
        finish();
    }
}
