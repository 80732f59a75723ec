/*
 * Small replacement for the LitePal ORM (not served by any registry): the query returned by
 * DataSupport.where(...), run against the model's SQLite table with find() or count().
 */
package org.litepal.crud;

import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The rows of the model class matching the where() conditions, in insertion order. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions);
    }

    /** How many rows of the model class match the where() conditions. */
    public int count(Class<?> modelClass) {
        ModelTable table = ModelTable.of(modelClass);
        String clause = clause(conditions);
        String sql = "SELECT COUNT(*) FROM " + ModelTable.quote(table.name)
                + (clause == null ? "" : " WHERE " + clause);
        try (Cursor c = ModelTable.db().rawQuery(sql, args(conditions))) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The WHERE clause (conditions[0]), or null when there is none. */
    static String clause(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null
                || conditions[0].trim().isEmpty()) {
            return null;
        }
        return conditions[0];
    }

    /** The placeholder values (conditions[1..]), or null when there are none. */
    static String[] args(String[] conditions) {
        if (clause(conditions) == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
