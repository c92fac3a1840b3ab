// Stand-in for the Firebase Realtime Database's DatabaseReference: a location in the in-memory
// tree. Writes apply at once and return a completed Task, as a write does once the server has it.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    /**
     * Keys are not checked here; Firebase throws for paths holding '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String key : FirebaseDatabase.keys(pathString)) {
            if (childPath.length() > 0) {
                childPath.append('/');
            }
            childPath.append(key);
        }
        return new DatabaseReference(database, childPath.toString());
    }

    // A child with a new, unique key that sorts after the keys pushed before it.
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonMap(path, FirebaseDatabase.normalize(value)));
        return Tasks.forResult(null);
    }

    // Each key is a path below this location ("a/b" allowed); a null value removes that node.
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> values = new LinkedHashMap<>();
        // Overlapping paths such as "a" and "a/b" are written in map order here; Firebase rejects
        // such an update.
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(child(entry.getKey()).path, FirebaseDatabase.normalize(entry.getValue()));
        }
        database.write(values);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
