// Stand-in for Firebase Realtime Database's Query (com.google.firebase.database): a path in the
// in-memory tree of FirebaseDatabase, optionally limited to its last n children (limitToLast).
// Listeners are matched by path and identity when removed, so removing one from the plain reference
// also removes it where it was added through limitToLast at that path.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    final int limit;

    Query(FirebaseDatabase db, List<String> path, int limit) {
        this.db = db;
        this.path = path;
        this.limit = limit;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, limit, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(path, limit, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(path, limit, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(path, listener);
    }

    /**
     * Unchecked here; Firebase throws IllegalArgumentException for a non-positive or repeated
     * limit.
     */
    public Query limitToLast(int limit) {
        return new Query(db, path, limit);
    }
}
