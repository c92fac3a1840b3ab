// Stand-in for Firebase Realtime Database's @Nullable annotation: marks a value that may be null.
package com.google.firebase.database.annotations;

public @interface Nullable {
}
