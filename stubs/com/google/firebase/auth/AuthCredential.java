// Stand-in for Firebase Auth's AuthCredential (com.google.firebase.auth): carries the Play Games
// server auth code, which in these stand-ins is the signed-in account's name.
package com.google.firebase.auth;

public class AuthCredential {
    final String serverAuthCode;

    AuthCredential(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }
}
