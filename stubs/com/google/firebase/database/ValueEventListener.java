// Stand-in for the Firebase Realtime Database's ValueEventListener: told the data at a location
// (or a query's result) when it is added and again after every change of it.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
