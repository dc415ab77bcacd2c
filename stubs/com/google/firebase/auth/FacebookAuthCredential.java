// Stand-in for Firebase Authentication's FacebookAuthCredential: holds the token that AuthCredentialFactory passes; nothing signs in with it here.
package com.google.firebase.auth;

public class FacebookAuthCredential {
	private final String accessToken;

	FacebookAuthCredential(String accessToken) {
		this.accessToken = accessToken;
	}
}
