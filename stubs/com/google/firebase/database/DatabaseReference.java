// Stand-in for Firebase Realtime Database's DatabaseReference: reads and writes the in-memory
// tree kept by FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    // A "/" in pathString goes down several levels.
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("pathString must not be null");
        }
        List<String> childPath = new ArrayList<String>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, Collections.unmodifiableList(childPath));
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    // null removes the node (and parents left empty); a Map becomes children; anything else is a
    // leaf. Listeners have been called when this returns; the task is already complete.
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }
}
