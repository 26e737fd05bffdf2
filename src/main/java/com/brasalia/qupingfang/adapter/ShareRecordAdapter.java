/*
 * Shows Rescource items with ShareRecordHolder. The constructor forwards the list to
 * MyBaseAdapter, and getHolder creates a separate holder each time it is called.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.Rescource;
import com.brasalia.qupingfang.holder.ShareRecordHolder;

import java.util.List;

public class ShareRecordAdapter extends MyBaseAdapter<Rescource> {
    public ShareRecordAdapter(List<Rescource> dataList) {
        super(dataList);
    }

    @Override
    public BaseHolder getHolder() {
        return new ShareRecordHolder();
    }
}
