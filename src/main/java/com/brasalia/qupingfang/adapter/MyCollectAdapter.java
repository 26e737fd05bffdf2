/*
 * Connects MyCollect.Data items to MyCollectHolder rows. The list is handed to MyBaseAdapter, and
 * getHolder returns a new holder each time.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.MyCollect;
import com.brasalia.qupingfang.holder.MyCollectHolder;

import java.util.List;

public class MyCollectAdapter extends MyBaseAdapter<MyCollect.Data> {
    public MyCollectAdapter(List<MyCollect.Data> data) {
        super(data);
    }

    @Override
    public BaseHolder getHolder() {
        return new MyCollectHolder();
    }
}
