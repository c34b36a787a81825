// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase): the game's
// server, in memory, for the app's own process.
// getInstance() starts a new server whose tree is read from the data file calabresella_db.json (shipped
// in stubs/, on the classpath root); the app calls it once, in MyApplication.onCreate, so each start of
// the app (and each Robolectric test, which makes a new Application) begins from that file.
// The tree is immutable: a node is a TreeMap (keys in KEY_ORDER), a String, a Boolean, a Long or a
// Double, and every write builds new maps along its path, so a snapshot handed out never changes.
// Writes apply at once; callbacks are posted to the main looper. A value listener fires when added and
// then only when its node really changes; a child listener first replays the existing children in key
// order (the last n of them for limitToLast(n)), then reports added / changed / removed children.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final String DATA_FILE = "calabresella_db.json";
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Object UNSEEN = new Object();

    /** Children order: keys that are 32-bit integers first, by value, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null && !x.equals(y)) return x.compareTo(y);
        if (x != null && y == null) return -1;
        if (x == null && y != null) return 1;
        return a.compareTo(b);
    };

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastPushTime, pushCount;

    public static FirebaseDatabase getInstance() {
        // Unlike here, Firebase's getInstance returns the same default instance every call.
        return new FirebaseDatabase();
    }

    private FirebaseDatabase() {
        InputStream in = FirebaseDatabase.class.getClassLoader().getResourceAsStream(DATA_FILE);
        if (in == null) throw new IllegalStateException(DATA_FILE + " is not on the classpath");
        try (in) {
            root = normalize(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** Push keys: creation time in ms (8 chars) then a counter (12 chars), so they sort by creation. */
    String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        // Firebase fills the last 12 chars with random characters, stepping them up within one
        // millisecond; here it is a counter from 0.
        return encode(now, 8) + encode(pushCount, 12);
    }

    /** Applies every (path, value) at once, then tells the listeners whose data changed. */
    void write(Map<List<String>, Object> updates, DatabaseReference.CompletionListener listener, DatabaseReference ref) {
        for (Map.Entry<List<String>, Object> e : updates.entrySet()) {
            root = with(root, e.getKey(), 0, normalize(e.getValue()));
        }
        for (Registration r : new ArrayList<>(registrations)) {
            r.refresh();
        }
        if (listener != null) {
            // Posted right after the local write; Firebase calls it only once the server has
            // accepted the write.
            mainHandler.post(() -> listener.onComplete(null, ref));
        }
    }

    void listen(List<String> path, int limit, Object listener, boolean once) {
        Registration r = new Registration(path, limit, listener, once);
        registrations.add(r);
        r.refresh();
    }

    /** Removes the listener from every query at the path, limitToLast ones included. */
    void unlisten(List<String> path, Object listener) {
        for (Iterator<Registration> i = registrations.iterator(); i.hasNext(); ) {
            Registration r = i.next();
            if (r.listener == listener && r.path.equals(path)) {
                r.active = false;
                i.remove();
            }
        }
    }

    private Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        if (value == null && !(node instanceof TreeMap)) return node;
        TreeMap<String, Object> m = node instanceof TreeMap ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = with(m.get(path.get(i)), path, i + 1, value);
        if (child == null) m.remove(path.get(i));
        else m.put(path.get(i), child);
        return m.isEmpty() ? null : m;
    }

    @SuppressWarnings("unchecked")
    private static SortedMap<String, Object> children(Object node, int limit) {
        if (!(node instanceof TreeMap)) return new TreeMap<>(KEY_ORDER);
        TreeMap<String, Object> m = (TreeMap<String, Object>) node;
        if (limit <= 0 || m.size() <= limit) return m;
        Iterator<String> keys = m.descendingKeySet().iterator();
        String first = null;
        for (int i = 0; i < limit; i++) first = keys.next();
        return m.tailMap(first, true);
    }

    /** Turns a written value into tree form: objects by their public fields, lists by index, no nulls. */
    static Object normalize(Object v) {
        if (v == null || v == JSONObject.NULL) return null;
        if (v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
        try {
            if (v instanceof Map) {
                // Keys go through String.valueOf here; Firebase refuses maps whose keys are not
                // strings.
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(m, String.valueOf(e.getKey()), e.getValue());
            } else if (v instanceof List) {
                for (int i = 0; i < ((List<?>) v).size(); i++) put(m, String.valueOf(i), ((List<?>) v).get(i));
            } else if (v instanceof JSONObject) {
                for (Iterator<String> k = ((JSONObject) v).keys(); k.hasNext(); ) {
                    String key = k.next();
                    put(m, key, ((JSONObject) v).get(key));
                }
            } else if (v instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) v).length(); i++) put(m, String.valueOf(i), ((JSONArray) v).get(i));
            } else {
                // Only public fields are stored; Firebase's mapper also reads public getters.
                for (Field f : v.getClass().getFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) put(m, f.getName(), f.get(v));
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException("cannot store " + v.getClass().getName(), e);
        }
        return m.isEmpty() ? null : m;
    }

    private static void put(TreeMap<String, Object> m, String key, Object value) {
        Object n = normalize(value);
        if (n != null) m.put(key, n);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String encode(long v, int chars) {
        char[] c = new char[chars];
        for (int i = chars - 1; i >= 0; i--) {
            c[i] = PUSH_CHARS.charAt((int) (v & 63));
            v >>>= 6;
        }
        return new String(c);
    }

    /** One listener at one path; seen is what it was last told (a node, or the children it knows). */
    private final class Registration {
        final List<String> path;
        final int limit;
        final Object listener;
        final boolean once;
        boolean active = true;
        Object seen;

        Registration(List<String> path, int limit, Object listener, boolean once) {
            this.path = path;
            this.limit = limit;
            this.listener = listener;
            this.once = once;
            this.seen = listener instanceof ChildEventListener ? new TreeMap<String, Object>(KEY_ORDER) : UNSEEN;
        }

        void refresh() {
            Object node = get(path);
            if (listener instanceof ValueEventListener) {
                Object now = limit > 0 && node instanceof TreeMap ? children(node, limit) : node;
                if (seen != UNSEEN && (once || Objects.equals(now, seen))) return;
                seen = now;
                DataSnapshot s = new DataSnapshot(now);
                post(() -> {
                    if (once) unlisten(path, listener);
                    ((ValueEventListener) listener).onDataChange(s);
                });
                return;
            }
            @SuppressWarnings("unchecked")
            SortedMap<String, Object> old = (SortedMap<String, Object>) seen;
            SortedMap<String, Object> now = children(node, limit);
            if (now.equals(old)) return;
            seen = now;
            ChildEventListener l = (ChildEventListener) listener;
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    DataSnapshot s = new DataSnapshot(e.getValue());
                    post(() -> l.onChildRemoved(s));
                }
            }
            String prev = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                Object before = old.get(e.getKey());
                DataSnapshot s = new DataSnapshot(e.getValue());
                String p = prev;
                if (before == null) post(() -> l.onChildAdded(s, p));
                else if (!before.equals(e.getValue())) post(() -> l.onChildChanged(s, p));
                prev = e.getKey();
            }
        }

        private void post(Runnable r) {
            mainHandler.post(() -> {
                if (active) r.run();
            });
        }
    }
}
