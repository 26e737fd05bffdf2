/*
 * Adapts a list of CityInfo.Data.Cities to ClassifyHolder rows. It hands the list to MyBaseAdapter
 * and creates a new holder whenever getHolder is called.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.CityInfo;
import com.brasalia.qupingfang.holder.ClassifyHolder;

import java.util.List;

/**
 * 自定义ListView适配器类
 */

public class ClassifyAdapter extends MyBaseAdapter<CityInfo.Data.Cities> {

    public ClassifyAdapter(List<CityInfo.Data.Cities> cities) {
        super(cities);
    }

    @Override
    public BaseHolder getHolder() {
        return new ClassifyHolder();

    }

}
