/*
 * Signs an existing user in with e-mail and password through Firebase Authentication and, on
 * success, opens UserRegistrationActivity. onCreate gets the Firebase instance and sets up the
 * toolbar, then initUI wires the next button. That button shows a blocking progress dialog and
 * reads both fields. The dialog is closed on each exit path: the empty-input check or the
 * completion listener.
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

public class LoginActivity extends BaseActivity {

    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        firebaseAuth = FirebaseAuth.getInstance();
        // Sets the language Firebase uses for messages it sends to the app's current locale.
        firebaseAuth.useAppLanguage();

        ((Toolbar) findViewById(R.id.my_toolbar)).setNavigationOnClickListener(v -> finish());
        ((Toolbar) findViewById(R.id.my_toolbar)).setTitle(R.string.log_in);

        initUI();
    }

    public void initUI() {
        findViewById(R.id.button_next).setOnClickListener(v -> {
            // Not cancelable, so the button can't be pressed again while a sign-in is pending; for
            // that reason every path below must dismiss it.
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

            // Scoping the listener to this activity removes it if the activity stops before the
            // task completes.
            firebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(this, task -> {
                dialog.dismiss();

                if (task.isSuccessful()) {
                    startActivity(new Intent(LoginActivity.this, UserRegistrationActivity.class));
                } else {
                    SnackbarUtil.showText(this, "Authentication failed");
                }
            });
        });
    }
}
