// Stand-in for Firebase Authentication's GetTokenResult: the id token "<uid>:<email>" and its expiry in milliseconds.
package com.google.firebase.auth;

public class GetTokenResult {
	private final String token;
	private final long expirationTimestamp;

	GetTokenResult(String token, long expirationTimestamp) {
		this.token = token;
		this.expirationTimestamp = expirationTimestamp;
	}

	public String getToken() {
		return token;
	}

	public long getExpirationTimestamp() {
		return expirationTimestamp;
	}
}
