/*
 * Maps MyLectures.Data items onto MyLecturesHolder rows. The data list is forwarded to
 * MyBaseAdapter, and every getHolder call yields its own MyLecturesHolder.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.MyLectures;
import com.brasalia.qupingfang.holder.MyLecturesHolder;

import java.util.List;

/**
 * 我的 --讲义-- 适配器
 */
public class MyLecturesAdapter extends MyBaseAdapter<MyLectures.Data> {
    public MyLecturesAdapter(List<MyLectures.Data> data) {
        super(data);
    }

    @Override
    public BaseHolder getHolder() {
        return new MyLecturesHolder();
    }
}
