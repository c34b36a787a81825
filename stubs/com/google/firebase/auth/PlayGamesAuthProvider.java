// Stand-in for Firebase Auth's PlayGamesAuthProvider (com.google.firebase.auth): turns the Play Games
// server auth code into a credential for FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class PlayGamesAuthProvider {
    public static AuthCredential getCredential(String serverAuthCode) {
        return new AuthCredential(serverAuthCode);
    }
}
