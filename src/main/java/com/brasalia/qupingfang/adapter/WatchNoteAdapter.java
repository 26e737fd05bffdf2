/*
 * Connects WatchNotes.Data items to WatchNotesHolder rows. The constructor hands the list to
 * MyBaseAdapter, and getHolder returns a new holder per call.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.WatchNotes;
import com.brasalia.qupingfang.holder.WatchNotesHolder;

import java.util.List;

public class WatchNoteAdapter  extends  MyBaseAdapter<WatchNotes.Data>{
    public WatchNoteAdapter(List<WatchNotes.Data> data) {
        super(data);
    }

    @Override
    public BaseHolder getHolder() {
        return new WatchNotesHolder();
    }
}
