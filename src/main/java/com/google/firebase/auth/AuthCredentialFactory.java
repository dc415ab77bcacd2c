/*
 * Builds Google and Facebook auth credentials from one token string each, by calling their
 * constructors from within the same package.
 */
package com.google.firebase.auth;

/**
 * Creates the provider specific auth credentials.
 */
public class AuthCredentialFactory {

    public static GoogleAuthCredential getGoogleAuthCredential(String serverAuthCode) {
        return new GoogleAuthCredential(serverAuthCode, null);
    }

    public static FacebookAuthCredential getFacebookAuthCredential(String accessToken) {
        return new FacebookAuthCredential(accessToken);
    }
}
