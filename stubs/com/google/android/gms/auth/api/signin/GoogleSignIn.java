// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms.auth.api.signin): gives the
// client whose intent opens the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
