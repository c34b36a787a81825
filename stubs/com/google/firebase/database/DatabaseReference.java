// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase.database): a
// location in the in-memory tree of FirebaseDatabase. Writes apply at once; the completion listener
// is posted to the main looper after the listeners' callbacks, always with a null error.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, 0);
    }

    /** The path may hold several segments separated by '/'. */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) p.add(segment);
        }
        return new DatabaseReference(db, p);
    }

    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        db.write(Collections.singletonMap(path, value), listener, this);
    }

    /** Keys are paths below this reference ("/tables/x/player1"); all of them are written together. */
    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        // Firebase rejects an update where one path lies under another; here later entries
        // overwrite earlier ones.
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(child(e.getKey()).path, e.getValue());
        }
        db.write(writes, listener, this);
    }
}
