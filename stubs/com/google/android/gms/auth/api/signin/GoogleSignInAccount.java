// Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms.auth.api.signin): the
// account named by the sign-in result. Its server auth code is the account name, which is what the
// FirebaseAuth stand-in signs in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    public String getServerAuthCode() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }
}
