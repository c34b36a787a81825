// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase.database).
// The in-memory stand-in never fails a read or a write, so callbacks always get null for it.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
