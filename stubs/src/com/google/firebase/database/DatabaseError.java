// Stand-in for Firebase's DatabaseError (not served here): the in-memory database never fails, so
// no error is ever made; the type is only named by transaction handlers.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
