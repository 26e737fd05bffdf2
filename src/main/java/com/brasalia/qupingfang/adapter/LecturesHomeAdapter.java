/*
 * Lists LecturesHome.Data entries using LecturesHomeHolder. The constructor passes the data to
 * MyBaseAdapter, and getHolder creates one new holder per call.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.LecturesHome;
import com.brasalia.qupingfang.holder.LecturesHomeHolder;

import java.util.List;

public class LecturesHomeAdapter extends MyBaseAdapter<LecturesHome.Data> {
    public LecturesHomeAdapter(List<LecturesHome.Data> data) {
        super(data);
    }

    @Override
    public BaseHolder getHolder() {
        return new LecturesHomeHolder();
    }
}
