// Stand-in for FirebaseUI's AuthUI: sign-out through the FirebaseAuth stand-in.
package com.firebase.ui.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

public class AuthUI {
	private static final AuthUI INSTANCE = new AuthUI();

	public static AuthUI getInstance() {
		return INSTANCE;
	}

	/**
	 * Completes at once, unlike FirebaseUI's asynchronous provider sign-out.
	 */
	public Task<Void> signOut(Context context) {
		FirebaseAuth.getInstance().signOut();
		return Tasks.forResult(null);
	}
}
