/*
 * An in-memory ContentProvider registered under the calendar authority for the reminder tests.
 * Each table is named by the first path segment of the URI, and rows are keyed by ids from one
 * counter shared by all tables; the tests read rows straight from tables. query returns every row
 * of the table whatever the selection. insert stores a copy of the values, delete removes the row
 * whose id ends the URI, and update changes nothing.
 */
package com.example.gn.reminders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's calendar provider (com.android.calendar), which Robolectric does not have: rows of
 * calendars, events and reminders kept in memory by id. refuse makes every insert fail (null).
 */
public class CalendarStore extends ContentProvider {
    /**
     * Table name to rows, kept in insertion order so iteration follows the order of inserts.
     */
    final Map<String, Map<Long, ContentValues>> tables = new HashMap<>();
    boolean refuse;
    /**
     * Starts at 0; ++next makes the first id 1, and since all tables share it, a reminder inserted
     * after event 1 gets id 2.
     */
    private long next;

    /**
     * Creates an empty table on first use, so querying a table never written returns a cursor with
     * no rows.
     */
    Map<Long, ContentValues> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map.Entry<Long, ContentValues> row : table(uri.getPathSegments().get(0)).entrySet()) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // The stored values have no _id, so that column is filled from the row's key.
                values[i] = projection[i].equals("_id") ? row.getKey() : row.getValue().get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (refuse) {
            return null;
        }
        // The values are copied, so later changes to the caller's object don't reach the table.
        // The query is dropped from the returned URI, so parseId on it reads the new id.
        table(uri.getPathSegments().get(0)).put(++next, new ContentValues(values));
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), next);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returns 1 when a row was removed and 0 when the id was unknown, as a delete count.
        return table(uri.getPathSegments().get(0)).remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
