/*
 * Stand-in for DBFlow's From (com.raizlabs.android.dbflow), which no registry here serves:
 * queryList() loads every row of the model's table, in rowid (insertion) order.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

public class From<T> {
    private final Class<T> modelClass;

    From(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public List<T> queryList() {
        return FlowManager.getModelAdapter(modelClass)
                .queryList(FlowManager.getWritableDatabaseForTable(modelClass));
    }
}
