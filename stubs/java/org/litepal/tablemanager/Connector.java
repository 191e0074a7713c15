// Stand-in for LitePal's Connector: one SQLite database file per app, named after the last part of the
// package name (com.norribex.dt_96 -> dt_96.db). Tables are made on demand by org.litepal.crud.DataSupport.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Connector {

    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void init(Context appContext) {
        context = appContext;
        helper = null;
    }

    /**
     * The open database; after a close() the next call opens it again.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            String pkg = context.getPackageName();
            helper = new SQLiteOpenHelper(context, pkg.substring(pkg.lastIndexOf('.') + 1) + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
