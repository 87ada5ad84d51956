/*
 * Reads, inserts, updates and clears rows of the deliverAddress table through the SQLite database
 * that AdressHelper opens. Each method opens its own database handle. Writes run inside a
 * transaction whose success flag is set only after the insert or update call returns.
 */
package com.taldator.downapk;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldator.downapkdb.AdressHelper;
import com.taldator.modle.DeliverAddress;

/**
 * 用户地址service
 *
 */
@SuppressLint("UseSparseArrays")
public class AdressService {
	
	private AdressHelper openHelper;

	public AdressService(Context context) {
		this.openHelper=new AdressHelper(context);
	}
	
	//组装封装数据
	public DeliverAddress getData() {
		SQLiteDatabase db =openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select id, province,city, address, receiver, mobile from deliverAddress",null);
		DeliverAddress data=new DeliverAddress();
		// Every row overwrites the same object, so with several rows the last one read wins. An
		// empty table yields a DeliverAddress with no fields set.
		while (cursor.moveToNext()) {
			data.setId(cursor.getInt(0));
			data.setProvince(cursor.getString(1));
			data.setCity(cursor.getString(2));
			data.setAddress(cursor.getString(3));
			data.setReceiver(cursor.getString(4));
			data.setMobile(cursor.getString(5));
		}
		cursor.close();
		db.close();
		return data;
	}
	
	public boolean save(ContentValues map) {
		SQLiteDatabase db =openHelper.getWritableDatabase();
		db.beginTransaction();
		long result ;
		try {
			// 添加一条新的数据
			result = db.insert("deliverAddress", null, map);
			// 成功处理完事务
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			// 出错时结束事务
			db.endTransaction();
			throw e;
		}
		// insert returns the new row id, or -1 when the row could not be added, so any positive
		// value counts as success.
		if (result > 0) {
			db.endTransaction();
			return true;
		} else {
			db.endTransaction();
			db.close();
			return false;
		}
	}

	public boolean update(ContentValues map,String id) {
		SQLiteDatabase db =openHelper.getWritableDatabase();
		db.beginTransaction();
		int result ;
		try {
			result = db.update("deliverAddress", map,"id=?",new String[]{id});
			// 设置处理成功
			db.setTransactionSuccessful();
			// Returning here still runs the finally block, which ends the transaction and commits
			// it because the success flag was already set.
			if (result > 0) {
				return true;
			} 
		} finally {
			// 执行事务处理
			db.endTransaction();
		}
		db.close();
		return false;
	}
	
	public void delete() {
		SQLiteDatabase db =openHelper.getWritableDatabase();
		// Removes every row while the table itself stays.
		db.execSQL("delete from deliverAddress");
		db.close();
	}
	
	
}
