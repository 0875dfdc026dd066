// Stand-in for Firebase's MutableData (not served here): the value a transaction changes. Whole
// numbers are kept as Long, as the Firebase server hands them back.
package com.google.firebase.database;

public class MutableData {

    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }
}
