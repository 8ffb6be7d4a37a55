// Stand-in for Firebase Realtime Database: one in-memory tree per process; no server, nothing
// is saved. Value listeners are called synchronously, on the thread that adds them or writes.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // The whole tree: null when empty, a leaf value, or a TreeMap<String, Object> whose children
    // are never null or empty maps.
    private Object root;
    private final List<Registration> registrations = new ArrayList<Registration>();
    private long lastPushId;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    // "-K" and a zero-padded counter: 20 characters that sort in creation order.
    synchronized String nextPushKey() {
        lastPushId++;
        return String.format(Locale.ROOT, "-K%018d", lastPushId);
    }

    synchronized void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        DataSnapshot snapshot = snapshot(path);
        registration.lastData = snapshot.data;
        listener.onDataChange(snapshot);
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener && registration.path.equals(path)) {
                registrations.remove(registration);
                return;
            }
        }
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, toTree(value));
        // A listener may add listeners or write, so go through a copy of the list.
        for (Registration registration : new ArrayList<Registration>(registrations)) {
            if (startsWith(path, registration.path) || startsWith(registration.path, path)) {
                fireIfChanged(registration);
            }
        }
    }

    // Only a real change of the data at the listener's path is reported; writing the same data
    // again calls nobody.
    private void fireIfChanged(Registration registration) {
        DataSnapshot snapshot = snapshot(registration.path);
        if (!Objects.equals(snapshot.data, registration.lastData)) {
            registration.lastData = snapshot.data;
            registration.listener.onDataChange(snapshot);
        }
    }

    synchronized DataSnapshot snapshot(List<String> path) {
        return new DataSnapshot(new DatabaseReference(this, path), toTree(get(root, path)));
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    // Returns the node after writing value at path[index..]; null means the node is now empty.
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        if (!(node instanceof Map)) {
            if (value == null) {
                return node;
            }
            node = new TreeMap<String, Object>();
        }
        Map<String, Object> map = (Map<String, Object>) node;
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    // A Map becomes a new TreeMap of children (null and empty children dropped); anything else is
    // a leaf. Also copies a node of the tree for a snapshot.
    private static Object toTree(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<String, Object>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = toTree(entry.getValue());
            if (child != null) {
                map.put(String.valueOf(entry.getKey()), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        Object lastData;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
