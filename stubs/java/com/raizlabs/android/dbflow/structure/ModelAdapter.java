/*
 * Stand-in for DBFlow's ModelAdapter (com.raizlabs.android.dbflow), which no registry here serves.
 * Maps a model class to its table by reflection: every non-static, non-transient field of type
 * int, long, boolean, double or String (declared in the class or a superclass) is a column, named
 * after the field or its @Column name; the key is the @PrimaryKey field, else a field named "id".
 */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds each model's mapping by reflection at run time, unlike DBFlow, which generates an adapter
 * class for each model at build time.
 */
public class ModelAdapter<T> {
    private final Class<T> modelClass;
    private final String tableName;
    private final List<Field> fields = new ArrayList<>();
    private Field key;
    private boolean autoincrement;

    public ModelAdapter(Class<T> modelClass) {
        this.modelClass = modelClass;
        Table table = modelClass.getAnnotation(Table.class);
        tableName = table != null && !table.name().isEmpty() ? table.name() : modelClass.getSimpleName();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Fields of any other type, such as float or Date, are skipped and never stored,
                // whereas DBFlow stores further primitive types and handles other types through
                // type converters.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                // A field named id becomes the key even without @PrimaryKey, and with several
                // @PrimaryKey fields only the last one found is the key, whereas DBFlow takes keys
                // only from @PrimaryKey and supports composite keys.
                if (pk != null || (key == null && f.getName().equals("id"))) {
                    key = f;
                    autoincrement = pk != null && pk.autoincrement();
                }
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    public String getCreationQuery() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(tableName).append("` (");
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append('`').append(column(f)).append("` ").append(sqlType(f));
            if (f == key) {
                sql.append(autoincrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    public boolean save(T model) {
        SQLiteDatabase db = FlowManager.getWritableDatabaseForTable(modelClass);
        try {
            boolean withKey = key != null && !(autoincrement && ((Number) key.get(model)).longValue() == 0);
            if (withKey) {
                String[] args = {String.valueOf(key.get(model))};
                if (db.update(tableName, values(model, true), "`" + column(key) + "` = ?", args) > 0) {
                    return true;
                }
            }
            long rowId = db.insert(tableName, null, values(model, withKey));
            if (rowId == -1) {
                return false;
            }
            if (key != null && !withKey) {
                if (key.getType() == int.class) {
                    key.setInt(model, (int) rowId);
                } else {
                    key.setLong(model, rowId);
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<T> queryList(SQLiteDatabase db) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(tableName, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(column(f));
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> type = f.getType();
                    if (type == int.class) {
                        f.setInt(model, cursor.getInt(i));
                    } else if (type == long.class) {
                        f.setLong(model, cursor.getLong(i));
                    } else if (type == boolean.class) {
                        f.setBoolean(model, cursor.getInt(i) != 0);
                    } else if (type == double.class) {
                        f.setDouble(model, cursor.getDouble(i));
                    } else {
                        f.set(model, cursor.getString(i));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private ContentValues values(T model, boolean withKey) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fields) {
            if (f == key && !withKey) {
                continue;
            }
            Object v = f.get(model);
            if (v == null) {
                values.putNull(column(f));
            } else if (v instanceof Boolean) {
                values.put(column(f), (Boolean) v ? 1 : 0);
            } else if (v instanceof Integer) {
                values.put(column(f), (Integer) v);
            } else if (v instanceof Long) {
                values.put(column(f), (Long) v);
            } else if (v instanceof Double) {
                values.put(column(f), (Double) v);
            } else {
                values.put(column(f), (String) v);
            }
        }
        return values;
    }

    private static String column(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null && !c.name().isEmpty() ? c.name() : f.getName();
    }

    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == int.class || t == long.class || t == boolean.class) {
            return "INTEGER";
        }
        if (t == double.class) {
            return "REAL";
        }
        return t == String.class ? "TEXT" : null;
    }
}
