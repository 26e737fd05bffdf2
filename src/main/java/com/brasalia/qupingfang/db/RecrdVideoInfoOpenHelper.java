/*
 * Creates and opens the video.db SQLite file holding the RecordVideo table, whose columns match
 * the fields of RecordVideoInfo and which RecordVideoDao queries.
 */
package com.brasalia.qupingfang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecrdVideoInfoOpenHelper extends SQLiteOpenHelper {

	public RecrdVideoInfoOpenHelper(Context context) {
		// Schema version 4; the framework runs onCreate only when the file does not exist yet, and
		// runs onUpgrade when it finds an older stored version.
		super(context, "video.db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// rv_id autoincrements, so inserted rows get increasing ids that VideoInfoAll sorts on;
		// every other column is declared varchar and so has text affinity, sizes and times
		// included.
		String sql = "create table RecordVideo(rv_id Integer primary key autoincrement,recite_id varchar(30),user_id varchar(30),VideoName varchar(30),VideoDirectory varchar(30),VideoSize varchar(30),VideoTime varchar(30),iSUpload varchar(30),Image_url varchar(30),VideorealName varchar(30),Time varchar(30),letv_id varchar(30))";
		db.execSQL(sql);
	}

	/**
	 * The body is empty, so opening a file stored at an older version leaves its existing table
	 * and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
