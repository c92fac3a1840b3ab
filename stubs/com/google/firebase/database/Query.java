// Stand-in for the Firebase Realtime Database's Query: the data at a location, or with
// orderByChild(..).equalTo(..) only those children whose child at that path equals the value.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderByChild;
    private final String equalTo;

    Query(FirebaseDatabase database, String path, String orderByChild, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    public Task<DataSnapshot> get() {
        // Completes at once with the data held in this process and never fails, whereas Firebase's
        // get asks the server when online and fails when it can reach neither the server nor a
        // cache.
        return Tasks.forResult(snapshot());
    }

    // The query's data as it is now.
    @SuppressWarnings("unchecked")
    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
        Object value = database.read(path);
        if (equalTo == null) {
            return new DataSnapshot(key, value);
        }
        TreeMap<String, Object> matches = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                if (equalTo.equals(new DataSnapshot(child.getKey(), child.getValue()).child(orderByChild).value)) {
                    matches.put(child.getKey(), child.getValue());
                }
            }
        }
        return new DataSnapshot(key, matches.isEmpty() ? null : matches);
    }
}
