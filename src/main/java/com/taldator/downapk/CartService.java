/*
 * Stores cart lines in the cart table of the database that CartHelper opens, and rebuilds them as
 * Cart objects when read back, each list entry with a nested Product. Lookups go by row id, or by
 * productId together with specification. Writes use the same transaction pattern as the delivery
 * address service, where the success flag is set right after the insert or update call.
 */
package com.taldator.downapk;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldator.downapkdb.CartHelper;
import com.taldator.modle.Cart;
import com.taldator.modle.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车的service
 *
 */
@SuppressLint("UseSparseArrays")
public class CartService {
	
	private CartHelper openHelper;

	public CartService(Context context) {
		this.openHelper=new CartHelper(context);
	}
	
	//组装封装数据
	public Cart getData(String productId,String specification) {
		SQLiteDatabase db =openHelper.getReadableDatabase();
		// Parameters bind in placeholder order, so specification comes first and productId second.
		// Every matching row overwrites the same Cart, and only id, specification and quantity are
		// copied. With no match the Cart comes back with no fields set.
		Cursor cursor = db.rawQuery("select id,specification,quantity,productId  from cart where specification=? and productId=?",new String[]{specification,productId});
		Cart data=new Cart();
		while (cursor.moveToNext()) {
			data.setId(cursor.getInt(0));
			data.setSpecification(cursor.getString(1));
			data.setQuantity(cursor.getInt(2));
		}
		cursor.close();
		db.close();
		return data;
	}
	/**
	 * 获取购物车中的数据
	 */
	public List<Cart> getDataList() {
		SQLiteDatabase db =openHelper.getReadableDatabase();
		// Each index used below is the position in this select list, so adding or moving a column
		// means renumbering every read after it.
		Cursor cursor = db.rawQuery("select id , specification , quantity , productId , name , img , images , priceDanw ," +
				"repertoryPrice , title , freight , price  , count , addOnePrice , repertory , repertoryDanw , cpspecification , pl , rq , td , yl , sx , tq   from cart ",null);
		List<Cart> dataList=new ArrayList<Cart>();
		while (cursor.moveToNext()) {
			Cart data=new Cart();
				data.setId(cursor.getInt(0));
				data.setSpecification(cursor.getString(1));
				data.setQuantity(cursor.getInt(2));
				
				// Product fields are copied straight from the cart row, so each cart line carries
				// its own copy of them.
				Product pdt=new Product();
				pdt.setId(cursor.getInt(3));
				pdt.setName(cursor.getString(4));
				pdt.setImg(cursor.getString(5));
				pdt.setImages(cursor.getString(6));
				pdt.setPriceDanw(cursor.getString(7));
				pdt.setRepertoryPrice(cursor.getString(8));
				pdt.setTitle(cursor.getString(9));
				pdt.setFreight(cursor.getFloat(10));
				pdt.setPrice(cursor.getDouble(11));
				pdt.setCount(cursor.getInt(12));
				pdt.setAddOnePrice(cursor.getFloat(13));
				pdt.setRepertory(cursor.getInt(14));
				pdt.setRepertoryDanw(cursor.getString(15));
				System.out.println("cursor.getString(15)="+cursor.getString(16));
				pdt.setSpecification(cursor.getString(16));
				pdt.setPl(cursor.getString(17));
				pdt.setRq(cursor.getString(18));
				pdt.setTd(cursor.getString(19));
				pdt.setYl(cursor.getString(20));
				pdt.setSx(cursor.getString(21));
				// Column tq, at index 22, is stored through setQt.
				pdt.setQt(cursor.getString(22));
				
				data.setProduct(pdt);
				dataList.add(data);
		}
		cursor.close();
		db.close();
		return dataList;
	}
	
	public boolean save(ContentValues map) {
		SQLiteDatabase db =openHelper.getWritableDatabase();
		db.beginTransaction();
		long result ;
		try {
			// 添加一条新的数据
			result = db.insert("cart", null, map);
			// 成功处理完事务
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			// 出错时结束事务
			db.endTransaction();
			throw e;
		}
		// A positive row id means the insert worked, and -1 means it did not.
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
			result = db.update("cart", map,"id=?",new String[]{id});
			// 设置处理成功
			db.setTransactionSuccessful();
			// The finally block still runs after this return, ending and committing the
			// transaction.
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
	
	/**
	 * Deletes one row of the cart table.
	 */
	public void delete(String id) {
		SQLiteDatabase db =openHelper.getWritableDatabase();
		// Only the row whose id matches is removed. An unknown id deletes nothing and raises no
		// error.
		db.delete("cart", "id=?", new String[] { id });
		db.close();
	}
	
	public void delete() {
		SQLiteDatabase db =openHelper.getWritableDatabase();
		db.execSQL("delete from cart");
		db.close();
	}
	
	
}
