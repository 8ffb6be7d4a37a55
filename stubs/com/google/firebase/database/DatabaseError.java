// Stand-in for Firebase Realtime Database's DatabaseError: the in-memory database never fails,
// so no listener's onCancelled is ever called with one.
package com.google.firebase.database;

public class DatabaseError {
}
