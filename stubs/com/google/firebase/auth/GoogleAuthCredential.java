// Stand-in for Firebase Authentication's GoogleAuthCredential: holds the tokens that AuthCredentialFactory passes; nothing signs in with it here.
package com.google.firebase.auth;

public class GoogleAuthCredential {
	private final String idToken;
	private final String accessToken;

	GoogleAuthCredential(String idToken, String accessToken) {
		this.idToken = idToken;
		this.accessToken = accessToken;
	}
}
