package com.priverix.festivalapp.signin;

import android.content.Intent;
import android.os.Bundle;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.activity.base.BaseActivity;
import com.google.firebase.auth.FirebaseAuth;

/**
 * The start screen and the root of the task: log-out and account deletion come back here with
 * CLEAR_TOP, so it does not finish when it sends a signed-in user on. Signed out, it offers sign
 * up (RegisterActivity) and log in (LoginActivity).
 */
public class SignInActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        findViewById(R.id.sign_up).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        findViewById(R.id.log_in).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));

        // UserRegistrationActivity goes on to NavigationActivity once the profile is complete.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(this, UserRegistrationActivity.class));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back out of the signed-in screens leaves the app rather than offering sign-in again.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            finish();
        }
    }
}
