/*
 * Binds SystemMessageInfo.Data entries to SystemMessageContentHolder rows. The list is passed
 * straight to MyBaseAdapter, and every getHolder call produces a new holder, so no holder instance
 * is shared.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.SystemMessageInfo;
import com.brasalia.qupingfang.holder.SystemMessageContentHolder;

import java.util.List;

/**
 * 自定义ListView适配器类
 */

public class SystemMessageInfoAdapter extends MyBaseAdapter<SystemMessageInfo.Data> {
    public SystemMessageInfoAdapter(List<SystemMessageInfo.Data> data) {
        super(data);
    }

    @Override
    public BaseHolder getHolder() {
        return new SystemMessageContentHolder();

    }

}
