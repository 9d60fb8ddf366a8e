/*
 * Stand-in for DBFlow's FlowManager (com.raizlabs.android.dbflow), which no registry here serves:
 * a small replacement over android.database.sqlite. init(Context) must run first (the Application
 * does it); each @Database class gets one SQLite file "<name>.db", and a model's table is created
 * there on first use.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FlowManager {
    private static Context context;
    private static final Map<String, SQLiteOpenHelper> helpers = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private FlowManager() {
    }

    /** Starts over with this application's databases (closing those of an earlier context). */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == FlowManager.context) {
            return;
        }
        for (SQLiteOpenHelper helper : helpers.values()) {
            helper.close();
        }
        helpers.clear();
        createdTables.clear();
        FlowManager.context = app;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(modelClass);
        if (adapter == null) {
            adapter = new ModelAdapter<>(modelClass);
            adapters.put(modelClass, adapter);
        }
        return adapter;
    }

    /** The open database holding modelClass's table, which exists once this returns. */
    public static synchronized SQLiteDatabase getWritableDatabaseForTable(Class<?> modelClass) {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        Table table = modelClass.getAnnotation(Table.class);
        Database database = table == null ? null : table.database().getAnnotation(Database.class);
        String name = (database == null ? "dbflow" : database.name()) + ".db";
        SQLiteOpenHelper helper = helpers.get(name);
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, name, null, database == null ? 1 : database.version()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helpers.put(name, helper);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (createdTables.add(modelClass)) {
            db.execSQL(getModelAdapter(modelClass).getCreationQuery());
        }
        return db;
    }
}
