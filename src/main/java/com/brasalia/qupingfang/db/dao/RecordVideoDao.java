/*
 * Reads and writes rows of the RecordVideo table in video.db, mapping each column to the
 * same-named field of RecordVideoInfo. Every method gets its database from the one helper built in
 * the constructor, so the first call creates the table through the helper's onCreate. AddVideoInfo
 * inserts rows and leaves rv_id to the database. Other calls find rows by upload flag or video
 * name, change the upload flag by rv_id or letv_id, set letv_id by rv_id, or delete a row by
 * rv_id.
 */
package com.brasalia.qupingfang.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalia.qupingfang.bean.RecordVideoInfo;
import com.brasalia.qupingfang.db.RecrdVideoInfoOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频存储信息
 */
public class RecordVideoDao
{
    private Context context;
    private RecrdVideoInfoOpenHelper helper;
    
    public RecordVideoDao(Context context)
    {
        this.context = context;
        // One helper per DAO; after the first call, getWritableDatabase and getReadableDatabase
        // hand back the helper's cached database.
        helper = new RecrdVideoInfoOpenHelper(context);
        
    }
    
    /**
     * 向数据库中添加一条存储视频上传的信息
     */
    public boolean AddVideoInfo(RecordVideoInfo info)
    {
        // rv_id is not put into the values, so SQLite assigns the next autoincrement id.
        SQLiteDatabase db = helper.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put("recite_id", info.recite_id);
        values.put("user_id", info.user_id);
        values.put("VideoName", info.VideoName);
        values.put("VideoDirectory", info.VideoDirectory);
        values.put("VideoSize", info.VideoSize);
        values.put("VideoTime", info.VideoTime);
        values.put("iSUpload", info.iSUpload);
        values.put("Image_url", info.Image_url);
        values.put("VideorealName", info.VideorealName);
        values.put("Time", info.Time);
        values.put("letv_id", info.letv_id);
       
        // insert returns -1 on failure instead of throwing, which the return turns into false; any
        // other value is the new row's rv_id.
        long rowid = db.insert("RecordVideo", null, values);
        
        return rowid != -1;
    }
    
    /**
     * Returns up to pageNum rows whose iSUpload equals isupload, newest rv_id first; for example,
     * if the matching rows have rv_id 1 to 25 and pageNum is 10, the list holds rv_id 25 down to
     * 16.
     */
    public List<RecordVideoInfo> VideoInfoAll(String isupload,int pageNum,int perPageItemNum)
    {
        List<RecordVideoInfo> video_list = new ArrayList<RecordVideoInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // a NULL value never matches "iSUpload = ..."
        if (isupload == null)
        {
            return video_list;
        }
        // pageNum is appended to the SQL text after Limit while isupload is bound as a parameter;
        // a negative pageNum makes SQLite apply no upper limit.
        String sql = "select rv_id,recite_id,user_id,VideoName,VideoDirectory,VideoSize,VideoTime,iSUpload,Image_url,VideorealName,Time,letv_id "
                + "from RecordVideo where iSUpload=?" + " order by rv_id DESC" + " Limit " + String.valueOf(pageNum);
        // 返回一个cursor 游标
        Cursor cursor = db.rawQuery(sql,new String[] { isupload });
        
        // Column indexes follow the order of the select list, so reordering that list requires
        // changing these indexes too.
        while (cursor.moveToNext())
        {
            RecordVideoInfo info = new RecordVideoInfo();
            info.rv_id = cursor.getString(0);
            info.recite_id = cursor.getString(1);
            info.user_id = cursor.getString(2);
            info.VideoName = cursor.getString(3);
            info.VideoDirectory = cursor.getString(4);
            info.VideoSize = cursor.getString(5);
            info.VideoTime = cursor.getString(6);
            info.iSUpload = cursor.getString(7);
            info.Image_url = cursor.getString(8);
            info.VideorealName = cursor.getString(9);
            info.Time = cursor.getString(10);
            info.letv_id = cursor.getString(11);
            video_list.add(info);
        }
        cursor.close();
        return video_list;
    }
    
    /**
     * Returns a non-null object even when no row has this VideoName, with every field left null.
     * Time and letv_id are not in the selected columns, so they stay null even when a row matches.
     */
    public RecordVideoInfo VideoInfoForName(String VideoName)
    {
        SQLiteDatabase db = helper.getReadableDatabase();
        RecordVideoInfo info = new RecordVideoInfo();
        
        Cursor cursor = db.query("RecordVideo",
                    new String[] { "rv_id", "recite_id", "user_id",
                            "VideoName", "VideoDirectory", "VideoSize",
                            "VideoTime","iSUpload","Image_url", "VideorealName"},
                    "VideoName=?", new String[] { VideoName }, null, null, null);
        
            // Only the first matching row is read; if several rows share the name, the rest are
            // ignored, and the query sets no order among them.
            if (cursor.moveToNext())
            {
                info.rv_id = cursor.getString(0);
                info.recite_id = cursor.getString(1);
                info.user_id = cursor.getString(2);
                info.VideoName = cursor.getString(3);
                info.VideoDirectory = cursor.getString(4);
                info.VideoSize = cursor.getString(5);
                info.VideoTime = cursor.getString(6);
                info.iSUpload = cursor.getString(7);
                info.Image_url = cursor.getString(8);
                info.VideorealName = cursor.getString(9);
            }
            cursor.close();
            return info;
    }
    
    /**
     * Sets iSUpload on the row with this rv_id and returns false when no row has it; the string id
     * still matches the integer column because SQLite converts it to integer affinity before
     * comparing.
     */
    public boolean updateVideoIsUPload(String isupload,String rv_id){
    	
    	SQLiteDatabase db = helper.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	values.put("iSUpload",isupload);
    	int row = db.update("RecordVideo", values, "rv_id=?",	new String[] {rv_id});
    	return row != 0;
    	
    }
    
    /**
     * Sets iSUpload on every row with this letv_id, which may be more than one, and returns true
     * if at least one row changed.
     */
    public boolean UploadVideoForletv_id(String isupload,String letv_id){
    	
    	SQLiteDatabase db = helper.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	values.put("iSUpload",isupload);
    	int row = db.update("RecordVideo", values, "letv_id=?",	new String[] {letv_id});
    	return row != 0;
    	
    }
    
    /**
     * Stores videoid into letv_id of the row with this rv_id, which lets UploadVideoForletv_id
     * later find that row by the same id.
     */
    public boolean updateVideovideoid(String videoid,String rv_id){
    	SQLiteDatabase db = helper.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	values.put("letv_id",videoid);
    	int row = db.update("RecordVideo", values,"rv_id=?",	new String[] {rv_id});
    	return row !=0;
    }
    
    /**
     * Returns the number of rows removed: 0 when no row has this rv_id, and at most 1 because
     * rv_id is the primary key.
     */
    public int DeleteVideoInfo(String rv_id){
    	
    	SQLiteDatabase db = helper.getWritableDatabase();
    	
		return db.delete("RecordVideo", "rv_id=?", new String[] { rv_id });
	
    }

}
