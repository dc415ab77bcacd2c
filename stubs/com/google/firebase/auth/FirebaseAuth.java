// Stand-in for Firebase Authentication's FirebaseAuth: e-mail/password accounts kept on the device (SharedPreferences of the application), no server.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.Locale;

public class FirebaseAuth {
	private static final String ACCOUNT = "account:";
	private static final String CURRENT = "current";
	private static final FirebaseAuth INSTANCE = new FirebaseAuth();

	public static FirebaseAuth getInstance() {
		return INSTANCE;
	}

	/**
	 * Empty here; Firebase follows the device locale.
	 */
	public void useAppLanguage() {
	}

	public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
		checkNotEmpty(email, password);
		String key = email.toLowerCase(Locale.ROOT);
		// A plain FirebaseException, not Firebase's FirebaseAuthUserCollisionException; nor are
		// e-mail format and password length checked, as Firebase does.
		if (store().contains(ACCOUNT + key))
			return failure("The e-mail address is already in use by another account.");
		store().edit().putString(ACCOUNT + key, password).putString(CURRENT, key).commit();
		return Tasks.forResult(() -> new FirebaseUser(key));
	}

	public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
		checkNotEmpty(email, password);
		String key = email.toLowerCase(Locale.ROOT);
		String stored = store().getString(ACCOUNT + key, null);
		// Firebase fails these two cases with FirebaseAuthInvalidUserException and
		// FirebaseAuthInvalidCredentialsException; here both are a plain FirebaseException.
		if (stored == null)
			return failure("There is no user record corresponding to this e-mail address.");
		if (!stored.equals(password))
			return failure("The password is invalid.");
		store().edit().putString(CURRENT, key).commit();
		return Tasks.forResult(() -> new FirebaseUser(key));
	}

	public FirebaseUser getCurrentUser() {
		String email = store().getString(CURRENT, null);
		return email == null ? null : new FirebaseUser(email);
	}

	public void signOut() {
		store().edit().remove(CURRENT).commit();
	}

	void delete(String email) {
		store().edit().remove(ACCOUNT + email).remove(CURRENT).commit();
	}

	/** As Firebase does: an empty e-mail address or password is refused by throwing, not by a failed task. */
	private static void checkNotEmpty(String... values) {
		for (String value : values) {
			if (value == null || value.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
		}
	}

	private static Task<AuthResult> failure(String message) {
		return Tasks.forException(new FirebaseException(message));
	}

	private static SharedPreferences store() {
		try {
			Context application = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			return application.getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
