// Stand-in for LitePal's ClusterQuery: the query DataSupport.where()/select() start, run against the
// bean's table (conditions are SQL with ? placeholders, the values after it are the arguments).
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    String[] columns;
    String[] conditions = new String[0];
    private String orderBy;

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = find(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        return aggregate("max", modelClass, columnName, columnType);
    }

    public <T> T min(Class<?> modelClass, String columnName, Class<T> columnType) {
        return aggregate("min", modelClass, columnName, columnType);
    }

    private <T> List<T> find(Class<T> modelClass, String limit) {
        String[] select = null;
        if (columns != null) {
            select = Arrays.copyOf(columns, columns.length + 1);
            select[columns.length] = "id";
        }
        Cursor cursor = DataSupport.database(modelClass).query(DataSupport.tableName(modelClass), select,
                conditions.length > 0 ? conditions[0] : null, DataSupport.args(conditions), null, null, orderBy, limit);
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(DataSupport.read(cursor, modelClass));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * An empty table gives 0 for number types, as the column's NULL reads.
     */
    @SuppressWarnings("unchecked")
    private <T> T aggregate(String function, Class<?> modelClass, String columnName, Class<T> columnType) {
        Cursor cursor = DataSupport.database(modelClass).query(DataSupport.tableName(modelClass),
                new String[]{function + "(" + columnName + ")"}, conditions.length > 0 ? conditions[0] : null,
                DataSupport.args(conditions), null, null, null);
        try {
            cursor.moveToFirst();
            return (T) DataSupport.value(cursor, 0, columnType);
        } finally {
            cursor.close();
        }
    }
}
