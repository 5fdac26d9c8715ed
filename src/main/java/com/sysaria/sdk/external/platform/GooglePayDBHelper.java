/*
 * Creates and upgrades the SQLite table in which GooglePayDao keeps the order context for each
 * purchase, keyed by Google order id.
 */
package com.sysaria.sdk.external.platform;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GooglePayDBHelper extends SQLiteOpenHelper {

    private final String TAG = GooglePayDBHelper.class.getSimpleName();

    private static final String DB_NAME = "szsdk_db_google_pay.db";

    /**
     * Raising the version runs onUpgrade, which drops the table and loses every stored row.
     */
    private static final int DB_VERSION = 2;

    public GooglePayDBHelper(Context context){
        this(context, DB_NAME, DB_VERSION);
    }

    public GooglePayDBHelper(Context context, String name, int version){
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表
        String createInapp = "CREATE TABLE IF NOT EXISTS " + GooglePayDao.TABLE_GOOGLE_PAY + " (" +
                GooglePayDao.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                GooglePayDao.COLUMN_GOOGLE_PAY_ORDERID + " VARCHAR(255), " +
                GooglePayDao.COLUMN_ORDERID + " VARCHAR(255), " +
                GooglePayDao.COLUMN_URL + " VARCHAR(255), "
                + GooglePayDao.COLUMN_CREATE_TIME + " VARCHAR(13))";
        // create_time holds the millisecond timestamp that save writes as text.
        db.execSQL(createInapp);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default implementation throws, so opening a database with a higher version fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //重新创建数据表
        if (newVersion > oldVersion) {
            // Rows are not migrated: the table is dropped and recreated empty.
            String dropInapp = "DROP TABLE IF EXISTS " + GooglePayDao.TABLE_GOOGLE_PAY;
            db.execSQL(dropInapp);
            onCreate(db);
        }
    }
}
