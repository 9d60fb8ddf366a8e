/*
 * Stand-in for DBFlow's query builder (com.raizlabs.android.dbflow), which no registry here serves:
 * SQLite.select().from(Model.class).queryList() reads every row of the model's table.
 */
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {
    private SQLite() {
    }

    public static Select select() {
        return new Select();
    }
}
