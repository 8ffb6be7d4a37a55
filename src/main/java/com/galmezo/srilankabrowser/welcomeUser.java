/*
 * Greets the signed-in user with the name stored under accounts/<uid>, and offers a button that
 * starts browserActivity and closes this screen.
 */
package com.galmezo.srilankabrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Greets a new user by the name that registerActivity stored under accounts/<uid>.
 */
public class welcomeUser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_user);

        final TextView greeting = (TextView) findViewById(R.id.txtWelcomeUser);
        // Needs a signed-in user, because getCurrentUser() is dereferenced.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // addValueEventListener keeps listening, so a name written after the screen opens still
        // updates the greeting. A missing value returns null and leaves the layout's own text.
        FirebaseDatabase.getInstance().getReference().child("accounts").child(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String name = dataSnapshot.getValue(String.class);
                if (name != null) {
                    greeting.setText("Welcome, " + name + "!");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        Button btnStart = (Button) findViewById(R.id.btnStartBrowsing);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(welcomeUser.this, browserActivity.class));
                // Finishing means Back from the browser does not return to the greeting.
                finish();
            }
        });
    }
}
