// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase.auth), no network.
// getInstance() gives a new, signed-out auth each call; the app calls it once, in
// MyApplication.onCreate. signInWithCredential signs in the account the credential names (see
// GoogleSignInApi for how the sign-in screen's result names it): its name is the user's display name
// and the uid is derived from it, so the same account always gets the same uid.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        // Unlike here, Firebase's getInstance returns the same default instance every call.
        return new FirebaseAuth();
    }

    private FirebaseAuth() {
    }

    /** Null until a sign-in succeeds. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String account = credential.serverAuthCode;
        if (account == null || account.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("no account in the credential"));
        }
        String uid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        currentUser = new FirebaseUser(uid, account);
        return Tasks.forResult(new AuthResult() {
        });
    }
}
