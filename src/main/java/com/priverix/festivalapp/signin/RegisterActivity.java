/*
 * Creates a new Firebase account from an e-mail and password and, on success, moves on to
 * UserRegistrationActivity. The flow mirrors LoginActivity's, except that it calls
 * createUserWithEmailAndPassword. A second button opens LoginActivity for users who already have
 * an account. The progress dialog shown on submit is closed either by the empty-input check or by
 * the completion listener.
 */
package com.priverix.festivalapp.signin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.activity.base.BaseActivity;
import com.priverix.festivalapp.util.ui.SnackbarUtil;
import com.google.firebase.auth.FirebaseAuth;

public class RegisterActivity extends BaseActivity {

    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_register);
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.useAppLanguage();

        ((Toolbar) findViewById(R.id.my_toolbar)).setNavigationOnClickListener(v -> finish());
        ((Toolbar) findViewById(R.id.my_toolbar)).setTitle(R.string.sign_up);

        initUI();
    }

    public void initUI() {
        findViewById(R.id.button_next).setOnClickListener(v -> {
            // Not cancelable, so a second account request can't be started while one is pending;
            // each path below dismisses it.
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
            dialog.setCancelable(false);
            dialog.show();

            String email = ((TextView) findViewById(R.id.email)).getText().toString();
            String password = ((TextView) findViewById(R.id.password)).getText().toString();

            // Firebase refuses an empty e-mail or password by throwing at once, not through the
            // listener below.
            if (email.isEmpty() || password.isEmpty()) {
                dialog.dismiss();
                SnackbarUtil.showText(this, "Authentication failed");
                return;
            }

            // When the account is created, Firebase also signs the new user in, so the next screen
            // starts with a current user.
            firebaseAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, task -> {
                dialog.dismiss();

                if (task.isSuccessful()) {
                    startActivity(new Intent(RegisterActivity.this, UserRegistrationActivity.class));
                } else {
                    // Every failure, such as an e-mail already in use or a password Firebase
                    // rejects, ends here with the same message.
                    SnackbarUtil.showText(this, "Authentication failed");
                }
            });
        });

        findViewById(R.id.login).setOnClickListener(v -> {
            // This activity isn't finished, so going back from the login screen returns to it.
            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
        });
    }
}
