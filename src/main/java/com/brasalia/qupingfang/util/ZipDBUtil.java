/*
 * Records mixed-video entries in the MixVideoinfo table of ZipSqliteOpenHelper's database and
 * reports whether an entry is marked as downloaded. AddMixVideo and FindisDownload each open their
 * own database from helper, so they do not depend on CreateDB.
 */
package com.brasalia.qupingfang.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalia.qupingfang.db.ZipSqliteOpenHelper;

public class ZipDBUtil {
	
	private static ZipSqliteOpenHelper helper = new ZipSqliteOpenHelper(UIUtils.getContext());;
	
	private static SQLiteDatabase db;
	
	public static void CreateDB(){
		if (helper != null) {
			db = helper.getWritableDatabase();
		}
	}
	
	/**
	 * All seven values are stored as strings, isDownload included.
	 */
	public static boolean AddMixVideo(String resourceID,String createTime,String filePath,String isDownload,String title,String userID,String ImageName){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("resourceID", resourceID);
		values.put("createTime", createTime);
		values.put("filePath", filePath);
		values.put("isDownload", isDownload);
		values.put("title", title);
		values.put("userID", userID);
		values.put("ImageName", ImageName);
		long result = db.insert("MixVideoinfo", null, values);
		// insert returns -1 on failure, so false means the row was not stored.
		return result != -1 ? true : false;
	}
	
	/**
	 * Returns the isDownload text of the first row with this resourceID, or "0" when no row
	 * matches.
	 */
	public static String FindisDownload(String resourceID){
		String isDownload = "0";
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("MixVideoinfo", new String[] { "isDownload" }, "resourceID=?", new String[] { resourceID }, null, null, null);
		if (cursor.moveToNext()) {
			isDownload = cursor.getString(0);
		}
		cursor.close();
		return isDownload;
	}
}
