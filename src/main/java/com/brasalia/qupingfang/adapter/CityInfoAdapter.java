/*
 * Adapts CityInfo.Data entries to list rows drawn by ProvinceHolder. The constructor forwards the
 * list to MyBaseAdapter, and getHolder builds the holders.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.CityInfo;
import com.brasalia.qupingfang.holder.ProvinceHolder;

import java.util.List;

public class CityInfoAdapter extends MyBaseAdapter<CityInfo.Data> {

    public CityInfoAdapter(List<CityInfo.Data> cityInfo) {
        super(cityInfo);
    }

    /**
     * Each call creates a new ProvinceHolder, so no holder instance is shared between calls.
     */
    @Override
    public BaseHolder getHolder() {
        return new ProvinceHolder();

    }
}
