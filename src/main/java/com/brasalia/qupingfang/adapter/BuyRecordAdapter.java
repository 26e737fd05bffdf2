/*
 * Binds a list of strings to BuyRecordHolder rows. The list goes to MyBaseAdapter unchanged, and
 * getHolder returns a fresh holder on every call.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.holder.BuyRecordHolder;

import java.util.List;

public class BuyRecordAdapter extends MyBaseAdapter<String> {
    public BuyRecordAdapter(List<String> dataList) {
        super(dataList);
    }

    @Override
    public BaseHolder getHolder() {
        return new BuyRecordHolder();
    }

}
