// Stand-in for Firebase's DatabaseReference (not served here): a path into the in-memory
// FirebaseDatabase; a transaction reads, changes and writes its value under one lock.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public void runTransaction(Transaction.Handler handler) {
        Object value;
        synchronized (database.values) {
            Transaction.Result result = handler.doTransaction(new MutableData(database.values.get(path)));
            value = result.data.getValue();
            database.values.put(path, value);
        }
        handler.onComplete(null, true, new DataSnapshot(value));
    }
}
