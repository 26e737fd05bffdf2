/*
 * Creates and opens the zip.db SQLite file with one MixVideoinfo table, whose rows hold times,
 * duration, path, size, title, upload, download and mix flags, user id, names and a resource id.
 */
package com.brasalia.qupingfang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ZipSqliteOpenHelper extends SQLiteOpenHelper {

	public ZipSqliteOpenHelper(Context context) {
		// Schema version 1; onCreate runs only when the file is first created.
		super(context, "zip.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the autoincrement key; every other column, flags and sizes included, is declared
		// varchar and so is stored with text affinity.
		String sql = "create table MixVideoinfo (_id Integer primary key autoincrement ,createTime varchar(30),duration varchar(30),filePath varchar(30),isUpload varchar(30),isDownload varchar(30),size varchar(30),title varchar(30),uploadTime varchar(30),userID varchar(11),mixVideoName varchar(30),ImageName varchar(30),isMix varchar(30),resourceID varchar(30))";
		db.execSQL(sql);
	}

	/**
	 * Left empty, so a later version number changes nothing in an existing file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
