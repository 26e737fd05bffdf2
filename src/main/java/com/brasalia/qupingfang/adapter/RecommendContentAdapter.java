/*
 * Displays Recommend items through RecommendContentHolder. MyBaseAdapter receives the data list,
 * and getHolder returns a distinct holder per call.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.Recommend;
import com.brasalia.qupingfang.holder.RecommendContentHolder;

import java.util.List;

public class RecommendContentAdapter extends MyBaseAdapter<Recommend> {


    public RecommendContentAdapter(List<Recommend> data) {
        super(data);
    }

    @Override
    public BaseHolder getHolder() {
        return new RecommendContentHolder();
    }
}
