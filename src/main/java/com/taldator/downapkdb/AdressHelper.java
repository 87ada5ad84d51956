/*
 * Opens adress.db at schema version 1. On first creation it builds the deliverAddress table, with
 * an autoincrement id and province, city, address, receiver and mobile columns.
 */
package com.taldator.downapkdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收货地址数据库，表deliverAddress
 */
public class AdressHelper extends SQLiteOpenHelper {

	public AdressHelper(Context context) {
		super(context, "adress.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table deliverAddress (id integer primary key autoincrement, province varchar(20), "
				+ "city varchar(20), address varchar(200), receiver varchar(50), mobile varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
