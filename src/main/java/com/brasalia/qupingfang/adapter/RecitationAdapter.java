/*
 * Binds Recitation.Data entries to RecitationHolder rows. The list is passed to MyBaseAdapter, and
 * getHolder creates a fresh holder on every call.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.Recitation;
import com.brasalia.qupingfang.holder.RecitationHolder;

import java.util.List;

/**
 * 背诵单的适配器
 */

public class RecitationAdapter extends MyBaseAdapter<Recitation.Data> {


    public RecitationAdapter(List<Recitation.Data> data) {
        super(data);
    }

    @Override
    public BaseHolder getHolder() {
        return new RecitationHolder();
    }
}
