/*
 * Finishes sign-up by collecting the user's profile in UserRegistrationFragment, or skips straight
 * to NavigationActivity when the HAS_PERFORMED_REGISTRATION preference is already set. The
 * fragment's register button is relabelled and wired only after the fragment transaction has run.
 * A successful updateUser call sets that preference and moves on, so the form is shown until one
 * registration succeeds.
 */
package com.priverix.festivalapp.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.activity.base.BaseActivity;
import com.priverix.festivalapp.fragment.UserRegistrationFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.user.logic.User;
import com.priverix.festivalapp.util.Prefs;

public class UserRegistrationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_registration);

        ((Toolbar) findViewById(R.id.my_toolbar)).setNavigationOnClickListener(v -> finish());
        ((Toolbar) findViewById(R.id.my_toolbar)).setTitle(R.string.register);

        // Finishing here keeps this screen off the back stack, so back from NavigationActivity
        // doesn't land on it.
        if (Prefs.getInstance().getBoolean(Prefs.HAS_PERFORMED_REGISTRATION)) {
            startActivity(new Intent(this, NavigationActivity.class));
            finish();
        } else {
            UserRegistrationFragment registrationFragment = new UserRegistrationFragment();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.content_frame, registrationFragment, registrationFragment.getClass().getSimpleName());

            // commit() is asynchronous; runOnCommit holds the button setup until the transaction
            // has executed and the fragment has been added, so code placed after commit() would
            // run too early.
            ft.runOnCommit(() -> {
                ((Button) registrationFragment.findViewById(R.id.register)).setText(R.string.register_allcaps);
                registrationFragment.findViewById(R.id.register).setOnClickListener(v -> registrationFragment.updateUser(new BaseObserver<User>() {
                    @Override
                    public void onDone(User user) {
                        // Set before leaving so the check at the top of onCreate skips the form on
                        // every later visit.
                        Prefs.getInstance().putData(Prefs.HAS_PERFORMED_REGISTRATION, true);

                        Intent intent = new Intent(UserRegistrationActivity.this, NavigationActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return null;
                    }
                }));
            });
            ft.commit();
        }
    }
}
