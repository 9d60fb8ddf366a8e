package com.example.gn.model;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * The app's local database (AppDatabase.db), which holds the Tip table.
 */
@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public final class AppDatabase {
    public static final String NAME = "AppDatabase";
    public static final int VERSION = 1;
}
