/*
 * Small replacement for the LitePal ORM (not served by any registry): base class of the stored
 * models. Stores DataSupport models in Android's SQLite (one table per class, see ModelTable) and
 * offers the save/find/count/deleteAll calls the app makes.
 */
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DataSupport {

    /** Row id of this object in its table; 0 while it has not been saved. */
    long baseObjId;

    /** Inserts this object, or updates its row when it was saved before; sets the row id. */
    public boolean save() {
        try {
            ModelTable table = ModelTable.of(getClass());
            SQLiteDatabase db = ModelTable.db();
            android.content.ContentValues values = table.toValues(this);
            if (baseObjId > 0 && db.update(ModelTable.quote(table.name), values,
                    "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            // not saved yet, or its row has been deleted since: insert a new row
            long id = db.insertOrThrow(ModelTable.quote(table.name), null, values);
            table.setId(this, id);
            return true;
        } catch (Exception e) {
            android.util.Log.e("LitePal", "save failed for " + getClass().getName(), e);
            return false;
        }
    }

    /** True when this object has a row (it was saved or loaded from the database). */
    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Deletes this object's row; returns the number of rows deleted (0 or 1). */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        ModelTable table = ModelTable.of(getClass());
        int n = ModelTable.db().delete(ModelTable.quote(table.name), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }

    /**
     * Starts a query: conditions[0] is an SQL WHERE clause written against field names with "?"
     * placeholders, the rest are the values, e.g. where("menuId = ? and categoryId = ?", "11", "0").
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Every stored row of the model class, in insertion order. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery(null).find(modelClass);
    }

    /**
     * Deletes the rows of the model class matching the conditions (same form as where());
     * with no conditions, deletes every row. Returns the number of rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        ModelTable table = ModelTable.of(modelClass);
        String clause = ClusterQuery.clause(conditions);
        return ModelTable.db().delete(ModelTable.quote(table.name),
                clause == null ? "1" : clause, ClusterQuery.args(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions) {
        ModelTable table = ModelTable.of(modelClass);
        String clause = ClusterQuery.clause(conditions);
        String sql = "SELECT * FROM " + ModelTable.quote(table.name)
                + (clause == null ? "" : " WHERE " + clause) + " ORDER BY id";
        try (Cursor c = ModelTable.db().rawQuery(sql, ClusterQuery.args(conditions))) {
            return table.read(modelClass, c);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + modelClass.getName()
                    + " (it needs a no-argument constructor)", e);
        }
    }
}
