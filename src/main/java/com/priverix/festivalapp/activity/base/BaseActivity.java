package com.priverix.festivalapp.activity.base;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.priverix.festivalapp.util.MyContextWrapper;
import com.priverix.festivalapp.util.Prefs;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Base of the app's activities. It keeps MyContextWrapper pointing at the application and at the
 * activity in front, keeps Prefs USER_ID as the signed-in user's uid, and ties Back and the up
 * arrow to the fragment back stack.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyContextWrapper.setAppInstance(getApplicationContext());
        MyContextWrapper.setActivityInstance(this);
        storeUserId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyContextWrapper.setActivityInstance(this);
        storeUserId();
    }

    private void storeUserId() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            Prefs.getInstance().putData(Prefs.USER_ID, user.getUid());
        }
    }

    /**
     * Called whenever a fragment's view goes (popped, replaced, a pager page dropped, the activity
     * closing): shows the up arrow while there is a fragment to go back to. An activity without a
     * back stack (pager pages only) keeps the arrow it set itself.
     */
    public void handleFragmentBackStackNavigation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            actionBar.setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 1);
        }
    }

    /**
     * The first fragment is on the back stack too, so Back on it leaves the activity instead of
     * leaving it empty.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
