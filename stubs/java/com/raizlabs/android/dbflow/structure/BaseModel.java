/*
 * Stand-in for DBFlow's BaseModel (com.raizlabs.android.dbflow), which no registry here serves.
 * save() stores the model in its table: insert, or update by primary key; an auto-increment key
 * of 0 is assigned by SQLite and written back into the object.
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {
    @SuppressWarnings("unchecked")
    public boolean save() {
        return FlowManager.getModelAdapter((Class<BaseModel>) getClass()).save(this);
    }
}
