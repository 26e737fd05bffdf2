/*
 * Creates city.db at version 1 with one location table keyed by an autoincrementing _id.
 */
package com.brasalia.qupingfang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CitySqliteOpenHelper extends SQLiteOpenHelper {

	public CitySqliteOpenHelper(Context context) {
		super(context, "city.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table location (_id Integer primary key autoincrement ,pro_id varchar(20),pro_name varchar(30),cty_id varchar(20),cty_name varchar(30))";
		db.execSQL(sql);
	}

	/**
	 * Only runs once the version passed to super exceeds 1, so nothing is needed here yet.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
