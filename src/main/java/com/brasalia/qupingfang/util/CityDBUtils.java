/*
 * Stores and looks up province and city records in the location table of CitySqliteOpenHelper's
 * database. CreateDB must run first: until it opens the shared db, insertDB does nothing and both
 * lookups return null.
 */
package com.brasalia.qupingfang.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalia.qupingfang.bean.LocationInfo;
import com.brasalia.qupingfang.db.CitySqliteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CityDBUtils {
	
	/**
	 * Built when the class loads, so UIUtils.getContext() must already return a context by then.
	 */
	private static CitySqliteOpenHelper helper = new CitySqliteOpenHelper(UIUtils.getContext());
	
	private static SQLiteDatabase db;
	
	public static void CreateDB(){
		if (helper != null) {
			db = helper.getWritableDatabase();
		}
	}
	
	public static void insertDB(List<LocationInfo> locationInfos) {
		// A null list is skipped like an unopened database, and an empty list inserts nothing.
		if (db != null&&locationInfos!=null){
			
			for(int i=0;i<locationInfos.size();i++){
				ContentValues values = new ContentValues();
				values.put("pro_id", locationInfos.get(i).getPro_id());
				values.put("pro_name", locationInfos.get(i).getPro_name());
				values.put("cty_id", locationInfos.get(i).getCty_id());
				values.put("cty_name", locationInfos.get(i).getCty_name());
				// Rows are inserted one at a time with no transaction, so inserting the same list
				// twice adds duplicate rows unless the table's schema rejects them.
				db.insert("location", null, values);
			}
		}
		
	}
	
	/**
	 * Returns [pro_name, cty_name] from the first row matching both IDs, or null when none
	 * matches; findCityByName does the reverse, returning [pro_id, cty_id].
	 */
	public static List<String> findCityByID(String pro_id,String cty_id){
		List<String> datas = null;
		if (db != null){
			Cursor cursor = db.query("location", new String[]{"pro_name","cty_name"}, "pro_id=? and cty_id=?", 
					new String[]{pro_id,cty_id}, null, null, null);
			if (cursor.moveToFirst()) {
					datas = new ArrayList<String>();
					
					datas.add(cursor.getString(0));
					datas.add(cursor.getString(1));
				
			}
			cursor.close();
		}
		return datas;
	}
	
	public static List<String> findCityByName(String pro_name,String cty_name){
		List<String> datas = null;
		if (db != null){
			Cursor cursor = db.query("location", new String[]{"pro_id","cty_id"}, "pro_name=? and cty_name=?", 
					new String[]{pro_name,cty_name}, null, null, null);
			if (cursor.moveToFirst()) {
					datas = new ArrayList<String>();
					
					datas.add(cursor.getString(0));
					datas.add(cursor.getString(1));
				
			}
			cursor.close();
		}
		return datas;
	}
}
