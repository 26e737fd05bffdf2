/*
 * Adapts SearchRecommend.Data.Resource.Obj items, the same element type SearchContentAdapter uses,
 * to SearchDataVideoHolder rows. MyBaseAdapter receives the list, and getHolder returns a new
 * holder on every call.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.SearchRecommend;
import com.brasalia.qupingfang.holder.SearchDataVideoHolder;

import java.util.List;

/**
 * 搜索的视频/背诵单的适配器
 */
public class SearchDataVideoAdapter extends MyBaseAdapter<SearchRecommend.Data.Resource.Obj> {
    public SearchDataVideoAdapter(List<SearchRecommend.Data.Resource.Obj> data) {
        super(data);
    }

    // 返回item对应的布局
    @Override
    public BaseHolder getHolder() {
        return new SearchDataVideoHolder();
    }

}
