// Stand-in for LitePal's DataSupport (org.litepal.crud): the base class of the stored beans, backed by
// real SQLite. Each subclass is a table named after its lower-case simple class name, with a column per
// field (superclass fields up to DataSupport included; static, transient and @Column(ignore = true) fields
// left out; int/long/short/byte/boolean INTEGER, float/double REAL, String TEXT, byte[] BLOB), column
// names the lower-case field names, and `id` the row id written back into the bean. A field whose type is
// another DataSupport subclass is a one-to-one link, kept in that class's table as `<thistable>_id`.
// Tables and columns are made on first use.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;
import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class DataSupport {

    private static final Set<String> ready = Collections.synchronizedSet(new HashSet<String>());
    private static volatile SQLiteDatabase readyDb;

    /**
     * Row id of this bean once saved or read back, 0 before.
     */
    long baseObjId;

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditions;
        return query;
    }

    public static ClusterQuery select(String... columns) {
        ClusterQuery query = new ClusterQuery();
        query.columns = columns;
        return query;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery().find(modelClass);
    }

    /**
     * Deletes the matching rows (every row without conditions) and the linked rows pointing at them.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        String table = tableName(modelClass);
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = args(conditions);
        int rows = 0;
        for (Field field : fields(modelClass, false)) {
            rows += db.delete(tableName(field.getType()), table + "_id in (select id from " + table
                    + (where == null ? "" : " where " + where) + ")", args);
        }
        return rows + db.delete(table, where, args);
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        for (T model : collection) {
            model.save();
        }
    }

    /**
     * Inserts this bean, or updates its row when it was saved or read back before. Linked beans are
     * saved first when they are new, and their rows get this bean's id.
     */
    public boolean save() {
        List<DataSupport> linked = new ArrayList<>();
        for (Field field : fields(getClass(), false)) {
            DataSupport other = (DataSupport) get(field, this);
            if (other != null) {
                if (other.baseObjId <= 0) {
                    other.save();
                }
                linked.add(other);
            }
        }
        saveFast();
        ContentValues link = new ContentValues();
        link.put(tableName(getClass()) + "_id", baseObjId);
        for (DataSupport other : linked) {
            database(other.getClass()).update(tableName(other.getClass()), link, "id = ?", new String[]{String.valueOf(other.baseObjId)});
        }
        return true;
    }

    /**
     * As save(), leaving the links alone.
     */
    public boolean saveFast() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = values(this, false);
        if (baseObjId > 0) {
            db.update(tableName(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            baseObjId = db.insertOrThrow(tableName(getClass()), null, values);
            for (Field field : fields(getClass(), true)) {
                if (field.getName().equals("id")) {
                    set(field, this, field.getType() == int.class || field.getType() == Integer.class ? (Object) (int) baseObjId : (Object) baseObjId);
                }
            }
        }
        return true;
    }

    public boolean saveIfNotExist(String... conditions) {
        if (where(conditions).findFirst(getClass()) != null) {
            return false;
        }
        return save();
    }

    /**
     * Writes this bean over every row matching the conditions, or inserts it when none does.
     */
    public boolean saveOrUpdate(String... conditions) {
        List<? extends DataSupport> rows = where(conditions).find(getClass());
        if (rows.isEmpty()) {
            return save();
        }
        for (DataSupport row : rows) {
            baseObjId = row.baseObjId;
            save();
        }
        return true;
    }

    /**
     * Writes the fields that differ from a new bean's into row id.
     */
    public int update(long id) {
        ContentValues values = values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return database(getClass()).update(tableName(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = deleteAll(getClass(), "id = ?", String.valueOf(baseObjId));
        baseObjId = 0;
        return rows;
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /**
     * The database, with the model's table and the tables it links to made or widened as needed.
     */
    static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        if (db != readyDb || !ready.contains(tableName(modelClass))) {
            // A transaction, not a Java lock, keeps threads apart here: a thread inside a transaction of its own
            // would wait for the lock while the lock holder waits for its connection.
            db.beginTransaction();
            try {
                if (db != readyDb) {
                    ready.clear();
                    readyDb = db;
                }
                ensure(db, modelClass);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return db;
    }

    private static void ensure(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        if (ready.contains(table)) {
            return;
        }
        db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
        Set<String> have = columns(db, table);
        for (Field field : fields(modelClass, true)) {
            String column = field.getName().toLowerCase(Locale.US);
            if (!have.contains(column)) {
                db.execSQL("alter table " + table + " add column " + column + " " + columnType(field.getType()));
            }
        }
        for (Field field : fields(modelClass, false)) {
            ensure(db, field.getType());
            String other = tableName(field.getType());
            if (!columns(db, other).contains(table + "_id")) {
                db.execSQL("alter table " + other + " add column " + table + "_id integer");
            }
        }
        ready.add(table);
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> set = new HashSet<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                set.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        return set;
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == String.class) {
            return "text";
        }
        return type == byte[].class ? "blob" : null;
    }

    /**
     * columns true: the stored fields (id included); false: the one-to-one links.
     */
    private static List<Field> fields(Class<?> modelClass, boolean columns) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || (column != null && column.ignore())) {
                    continue;
                }
                boolean link = DataSupport.class.isAssignableFrom(field.getType());
                if (columns ? !link && columnType(field.getType()) != null : link) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }

    private static ContentValues values(DataSupport model, boolean changedOnly) {
        ContentValues values = new ContentValues();
        Object blank = changedOnly ? newInstance(model.getClass()) : null;
        for (Field field : fields(model.getClass(), true)) {
            Object value = get(field, model);
            if (field.getName().equals("id") || (changedOnly && Objects.deepEquals(value, get(field, blank)))) {
                continue;
            }
            String key = field.getName().toLowerCase(Locale.US);
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof Boolean) {
                values.put(key, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(key, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(key, ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                values.put(key, (byte[]) value);
            } else {
                values.put(key, value.toString());
            }
        }
        return values;
    }

    static <T> T read(Cursor cursor, Class<T> modelClass) {
        T model = newInstance(modelClass);
        for (Field field : fields(modelClass, true)) {
            int index = cursor.getColumnIndex(field.getName().toLowerCase(Locale.US));
            if (index >= 0 && !cursor.isNull(index)) {
                set(field, model, value(cursor, index, field.getType()));
            }
        }
        ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
        return model;
    }

    static Object value(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
