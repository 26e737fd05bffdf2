/*
 * Presents MyRecord items with MyRecordHolder. The constructor forwards the list to MyBaseAdapter,
 * and getHolder returns a separate holder instance on each call.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.MyRecord;
import com.brasalia.qupingfang.holder.MyRecordHolder;

import java.util.List;

/**
 * 我-课时记录
 */
public class MyRecordAdapter extends MyBaseAdapter<MyRecord> {
    public MyRecordAdapter(List<MyRecord> dataList) {
        super(dataList);
    }

    @Override
    public BaseHolder getHolder() {
        return new MyRecordHolder();
    }
}
