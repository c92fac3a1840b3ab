// Stand-in for the Firebase Realtime Database's DatabaseException: a value that cannot be stored
// or cannot be converted to the asked type.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
