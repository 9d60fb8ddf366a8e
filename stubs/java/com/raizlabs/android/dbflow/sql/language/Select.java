/*
 * Stand-in for DBFlow's Select (com.raizlabs.android.dbflow), which no registry here serves:
 * a SELECT of all columns.
 */
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    public <T> From<T> from(Class<T> modelClass) {
        return new From<>(modelClass);
    }
}
