// Stand-in for Google Sign-In's GoogleSignInApi (com.google.android.gms.auth.api.signin), no network.
// How an account is named: the result Intent of the sign-in screen (GoogleSignInClient.getSignInIntent)
// carries the account's name as the String extra "accountName". A result with that extra signs in the
// account (the name becomes the player's display name, and FirebaseAuth derives a stable uid from it);
// a result without data or without the extra (the user cancelled) fails with the status message
// "Accesso annullato".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static final String EXTRA_ACCOUNT_NAME = "accountName";

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
        if (name == null || name.isEmpty()) {
            // Real sign-in reports a cancel as GoogleSignInStatusCodes.SIGN_IN_CANCELLED, not
            // CommonStatusCodes.CANCELED.
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED, "Accesso annullato"));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(name), Status.RESULT_SUCCESS);
    }
}
