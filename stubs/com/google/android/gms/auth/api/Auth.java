// Stand-in for Google Sign-In's Auth entry point (com.google.android.gms.auth.api.Auth): only the
// GoogleSignInApi that reads the sign-in screen's result.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
