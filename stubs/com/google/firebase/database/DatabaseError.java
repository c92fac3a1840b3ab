// Stand-in for the Firebase Realtime Database's DatabaseError, the argument of
// ValueEventListener.onCancelled. The in-memory store has no access rules, so it cancels no
// listener and makes no DatabaseError itself.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
