// Stand-in for Firebase Realtime Database's Query: a location in the in-memory tree that value
// listeners can watch.
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    // Calls listener.onDataChange at once with the current data, then again after every change
    // of the data here (a write at, above or below this location that changes it).
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        database.addListener(path, listener);
        return listener;
    }

    // Stops calling a listener added here with addValueEventListener.
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    // Calls listener.onDataChange once, at once, with the current data.
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(database.snapshot(path));
    }
}
