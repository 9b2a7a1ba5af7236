/*
 * Stores and removes pay orders in table pay_order of eltator_order.db through one shared
 * instance. Each call opens the database through a fresh SQLiteOpenHelper and closes it when done,
 * so no connection is held between calls. The table is created on the first open, at schema
 * version 1.
 */
package com.eltator.gamesdk.sql.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltator.gamesdk.sql.dao.Order;

/** The saved pay orders, in SQLite: one row per order id. */
public class OrderDbUtils {

    private static final OrderDbUtils instance = new OrderDbUtils();

    public static OrderDbUtils getDefault() {
        return instance;
    }

    private SQLiteDatabase open(Context context) {
        return new SQLiteOpenHelper(context.getApplicationContext(), "eltator_order.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE pay_order (order_id TEXT PRIMARY KEY, pay_params TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public void saveOrderInfo(Context context, Order order) {
        ContentValues values = new ContentValues();
        values.put("order_id", order.getOrderId());
        values.put("pay_params", order.getPayParams());
        try (SQLiteDatabase db = open(context)) {
            // CONFLICT_REPLACE makes saving an existing order id overwrite its pay_params instead
            // of failing on the primary key.
            db.insertWithOnConflict("pay_order", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void deleteOrderInfo(Context context, String orderId) {
        try (SQLiteDatabase db = open(context)) {
            // Deleting an id that has no row changes nothing and raises no error.
            db.delete("pay_order", "order_id = ?", new String[]{orderId});
        }
    }
}
