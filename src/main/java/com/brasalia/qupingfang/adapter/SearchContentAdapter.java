/*
 * Adapts the nested SearchRecommend.Data.Resource.Obj type to SearchContentHolder rows. The list
 * goes to MyBaseAdapter, and each getHolder call creates a new holder, so no holder is reused
 * across calls.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.SearchRecommend;
import com.brasalia.qupingfang.holder.SearchContentHolder;

import java.util.List;

public class SearchContentAdapter extends MyBaseAdapter<SearchRecommend.Data.Resource.Obj> {
    public SearchContentAdapter(List<SearchRecommend.Data.Resource.Obj> data) {
        super(data);
    }

    // 返回item对应的布局
    @Override
    public BaseHolder getHolder() {
        return new SearchContentHolder();
    }

}
