// Stand-in for Firebase Authentication's FirebaseUser: an e-mail/password account kept by the FirebaseAuth stand-in; uid = first 28 hex chars of SHA-1 of the lower-cased e-mail.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {
	private final String email;

	FirebaseUser(String email) {
		this.email = email;
	}

	@Override
	public String getUid() {
		// Firebase's server assigns the uid; here it is derived from the e-mail.
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(email.getBytes(StandardCharsets.UTF_8));
			return String.format("%040x", new BigInteger(1, digest)).substring(0, 28);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getProviderId() {
		return "firebase";
	}

	@Override
	public String getDisplayName() {
		return null;
	}

	@Override
	public Uri getPhotoUrl() {
		return null;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getPhoneNumber() {
		return null;
	}

	public List<? extends UserInfo> getProviderData() {
		return Collections.singletonList(new FirebaseUser(email) {
			@Override
			public String getUid() {
				return email;
			}

			@Override
			public String getProviderId() {
				return "password";
			}
		});
	}

	public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
		// A "<uid>:<email>" string, not Firebase's signed JWT; forceRefresh is ignored.
		return Tasks.forResult(new GetTokenResult(getUid() + ":" + email, System.currentTimeMillis() + 3600000L));
	}

	public Task<Void> delete() {
		FirebaseAuth.getInstance().delete(email);
		return Tasks.forResult(null);
	}
}
