package com.galmezo.srilankabrowser;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class secondMenuWeb extends AppCompatActivity {

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_menu_web);

        this.mToolbar = (Toolbar)findViewById(R.id.toolbarCustomMenu);
        mToolbar.setTitle("Back to Browser");
        setSupportActionBar(mToolbar);

        // Show the up (back) arrow
        final ActionBar ab = getSupportActionBar();
        // Assertions are not enforced at runtime on Android, so a null action bar would fail on
        // the next line instead.
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation finishes this activity and returns to whatever started it.
        finish();
        return true;
    }

    @Override
    protected void onStart() {super.onStart();
        menuFragment mFrag = new menuFragment();
        // onStart runs every time the activity comes back to the foreground; the menu is added
        // only when the frame does not hold one yet.
        if (getSupportFragmentManager().findFragmentById(R.id.mFrameSettings) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mFrameSettings,mFrag).commit();
        }

        // setStatusBarColor exists only from API 21 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#F8F8F8"));
        }
    }
}
