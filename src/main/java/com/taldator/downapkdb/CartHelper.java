/*
 * Opens cart.db at schema version 1. On first creation it builds the cart table, where each row
 * holds a chosen specification and quantity together with a flattened copy of product fields such
 * as name, images, prices, freight and stock.
 */
package com.taldator.downapkdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 购物车数据库，表cart
 */
public class CartHelper extends SQLiteOpenHelper {

	public CartHelper(Context context) {
		super(context, "cart.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table cart (id integer primary key autoincrement, specification varchar(100), "
				+ "quantity integer, productId integer, name varchar(100), img varchar(100), images varchar(500), "
				+ "priceDanw varchar(20), repertoryPrice varchar(20), title varchar(200), freight real, price real, "
				+ "count integer, addOnePrice real, repertory integer, repertoryDanw varchar(20), cpspecification varchar(100), "
				+ "pl text, rq text, td text, yl text, sx text, tq text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
