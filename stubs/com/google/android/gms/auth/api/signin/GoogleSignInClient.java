// Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms.auth.api.signin).
// getSignInIntent() is a plain Intent with the action below; no screen of the app answers it: whoever
// plays the sign-in screen (a test, through Robolectric's shadow of the activity) returns the result,
// naming the account in the String extra "accountName", or no data to cancel (see GoogleSignInApi).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
