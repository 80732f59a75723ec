/*
 * Small replacement for the LitePal ORM (not served by any registry): maps one DataSupport model
 * class to one SQLite table (named after the class, column per plain field, primary key "id"),
 * creating the table and any missing columns on first use, and converts rows to and from objects.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ModelTable {

    private static final Map<Class<?>, ModelTable> TABLES = new HashMap<>();

    final String name;
    /** Stored fields, excluding a model field named "id", which mirrors the primary key. */
    final List<Field> fields = new ArrayList<>();
    /** The model's own "id" field (int/long), if it declares one. */
    Field idField;
    /** The database this table was last created/checked in. */
    private SQLiteDatabase ensuredIn;

    private ModelTable(Class<?> type) {
        name = type.getSimpleName();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class;
             c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                String key = f.getName().toLowerCase(Locale.ROOT);
                if (!seen.add(key)) {
                    continue; // SQLite column names ignore case; first one wins
                }
                f.setAccessible(true);
                if (key.equals("id")) {
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class || t == long.class || t == Long.class) {
                        idField = f;
                    }
                    continue;
                }
                fields.add(f);
            }
        }
    }

    /** The table for a model class, created (or given its missing columns) on first use. */
    static ModelTable of(Class<?> type) {
        synchronized (TABLES) {
            ModelTable table = TABLES.get(type);
            if (table == null) {
                table = new ModelTable(type);
                TABLES.put(type, table);
            }
            SQLiteDatabase db = LitePal.getDatabase();
            if (table.ensuredIn != db) {
                table.ensure(db);
                table.ensuredIn = db;
            }
            return table;
        }
    }

    static SQLiteDatabase db() {
        return LitePal.getDatabase();
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private void ensure(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());

        // a table made by an older build of the model may lack newer fields
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(name) + ")", null)) {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        }
        for (Field f : fields) {
            if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + quote(name) + " ADD COLUMN " + quote(f.getName())
                        + ' ' + sqlType(f.getType()));
            }
        }
    }

    /** SQLite column type for a plain field type, or null when the type is not stored. */
    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    ContentValues toValues(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fields) {
            String col = quote(f.getName()); // quoted, so a field may be named like an SQL keyword
            Object v = f.get(model);
            if (v == null) {
                values.putNull(col);
            } else if (v instanceof String) {
                values.put(col, (String) v);
            } else if (v instanceof Character) {
                values.put(col, String.valueOf(v));
            } else if (v instanceof Boolean) {
                values.put(col, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                values.put(col, ((Number) v).doubleValue());
            } else {
                values.put(col, ((Number) v).longValue());
            }
        }
        return values;
    }

    /** Reads every row of the cursor into new instances of the model class. */
    <T> List<T> read(Class<T> type, Cursor c) throws ReflectiveOperationException {
        Map<String, Integer> columns = new HashMap<>();
        String[] names = c.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            columns.put(names[i].toLowerCase(Locale.ROOT), i);
        }
        Integer idColumn = columns.get("id");
        Constructor<T> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        List<T> list = new ArrayList<>();
        while (c.moveToNext()) {
            T model = ctor.newInstance();
            for (Field f : fields) {
                Integer i = columns.get(f.getName().toLowerCase(Locale.ROOT));
                if (i != null) {
                    setField(model, f, c, i);
                }
            }
            if (idColumn != null && !c.isNull(idColumn)) {
                setId(model, c.getLong(idColumn));
            }
            list.add(model);
        }
        return list;
    }

    /** Sets the row id on the object (DataSupport's own id and the model's "id" field if any). */
    void setId(Object model, long id) throws IllegalAccessException {
        ((DataSupport) model).baseObjId = id;
        if (idField != null) {
            Class<?> t = idField.getType();
            idField.set(model, (t == int.class || t == Integer.class) ? (Object) (int) id : (Object) id);
        }
    }

    private static void setField(Object model, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(model, null);
            }
            return; // a primitive keeps the value the constructor gave it
        }
        if (t == String.class) {
            f.set(model, c.getString(i));
        } else if (t == int.class || t == Integer.class) {
            f.set(model, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(model, c.getLong(i));
        } else if (t == short.class || t == Short.class) {
            f.set(model, c.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            f.set(model, (byte) c.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(model, c.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(model, c.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(model, c.getDouble(i));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (s != null && !s.isEmpty()) {
                f.set(model, s.charAt(0));
            }
        }
    }
}
