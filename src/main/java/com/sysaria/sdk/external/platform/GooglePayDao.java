/*
 * Stores, for each purchase, the Google order id with our order id, callback URL and creation
 * time, so GooglePay can recover that context for purchases it replays later. get lazily creates a
 * single shared instance with double-checked locking. Each method opens the writable database
 * itself and closes its cursor. SQL errors are caught and reported as null, false or -1 rather
 * than thrown.
 */
package com.sysaria.sdk.external.platform;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sysaria.sdk.base.SGameLog;

import java.util.ArrayList;
import java.util.List;

public class GooglePayDao {

    private final String TAG = GooglePayDao.class.getSimpleName();
    public static final String COLUMN_ID = "_id";

    static final String TABLE_GOOGLE_PAY = "szsdk_google_pay_db_table";
    static final String COLUMN_GOOGLE_PAY_ORDERID = "googleOrderId";
    static final String COLUMN_ORDERID = "orderId";
    static final String COLUMN_URL = "url";
    static final String COLUMN_CREATE_TIME = "create_time";
    /**
     * Shared by all callers; the Context passed to later get calls is ignored.
     */
    private static GooglePayDao sInstance;

    private GooglePayDBHelper mDBHelper;

    private GooglePayDao(Context context) {
        mDBHelper = new GooglePayDBHelper(context);
    }

    public static GooglePayDao get(Context context) {
        if (sInstance == null) {
            synchronized (GooglePayDao.class) {
                if (sInstance == null) {
                    // The application context keeps the shared instance from holding on to an
                    // Activity.
                    sInstance = new GooglePayDao(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public void deleteOrderByGooglePayOrderId(String googlePayOrderId) {
        // Null or empty ids are ignored.
        if (TextUtils.isEmpty(googlePayOrderId)) {
            return;
        }
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            // Removes every row with this Google order id.
            db.delete(TABLE_GOOGLE_PAY, COLUMN_GOOGLE_PAY_ORDERID + "=?", new String[]{googlePayOrderId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<GooglePayInfo> getGooglePayOrders() {
        // Returns null, not an empty list, when the table has no rows or the query fails.
        List<GooglePayInfo> orderList = null;
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM " +TABLE_GOOGLE_PAY, null);
            if (cursor != null && cursor.getCount() > 0) {
                SGameLog.e(TAG, "google pay db getGooglePayOrders not null");
                orderList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    GooglePayInfo orderInfo = new GooglePayInfo(cursor.getString(cursor.getColumnIndex(COLUMN_ORDERID)),cursor.getString(cursor.getColumnIndex(COLUMN_GOOGLE_PAY_ORDERID)), cursor.getString(cursor.getColumnIndex(COLUMN_URL)), cursor.getString(cursor.getColumnIndex(COLUMN_CREATE_TIME)));
                    orderList.add(orderInfo);
                }
            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return orderList;
    }

    public GooglePayInfo getOrderByGooglePayOrderId(String googlePayOrderId) {
        if (TextUtils.isEmpty(googlePayOrderId)) {
            return null;
        }
        GooglePayInfo orderInfo = null;
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_GOOGLE_PAY +" WHERE " + COLUMN_GOOGLE_PAY_ORDERID + "=?", new String[]{googlePayOrderId});
            if (cursor != null && cursor.getCount() > 0) {
                SGameLog.e(TAG, "google pay db getOrderByGooglePayOrderId not null");
                // Only the first matching row is read.
                if (cursor.moveToNext()) {
                    orderInfo = new GooglePayInfo(cursor.getString(cursor.getColumnIndex(COLUMN_ORDERID)),cursor.getString(cursor.getColumnIndex(COLUMN_GOOGLE_PAY_ORDERID)),cursor.getString(cursor.getColumnIndex(COLUMN_URL)), cursor.getString(cursor.getColumnIndex(COLUMN_CREATE_TIME)));
                }
            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return orderInfo;
    }

    boolean isExistsByGooglePayOrderId(String googleOrderId) {
        if (TextUtils.isEmpty(googleOrderId)) {
            return false;
        }
        boolean isExist = false;
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_GOOGLE_PAY + " WHERE " + COLUMN_GOOGLE_PAY_ORDERID + "=?",new String[]{googleOrderId});
            // A first row means at least one match.
            if (cursor != null && cursor.moveToNext()) {
                isExist = true;
            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (SQLException e) {
            // A query error is reported as "not existing".
            e.printStackTrace();
        }
        return isExist;
    }

    public long save(GooglePayInfo info) {
        if (info == null) {
            return -1L;
        }
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_GOOGLE_PAY_ORDERID, info.getGoogleOrderId());
            values.put(COLUMN_ORDERID, info.getOrderId());
            values.put(COLUMN_URL, info.getUrl());
            values.put(COLUMN_CREATE_TIME, String.valueOf(System.currentTimeMillis()));
            // Returns the new row id, or -1 on failure. The table has no unique key, so callers
            // delete an existing row first to avoid duplicates.
            return db.insert(TABLE_GOOGLE_PAY, null, values);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1L;
        }
    }
}
