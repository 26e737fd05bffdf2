/*
 * Feeds the nested ResourceItem type of HomeCourseInfo to home-page rows. MyBaseAdapter receives
 * the list, and getHolder returns a new HomeHolder on every call, so holders never share an
 * instance.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.HomeCourseInfo;
import com.brasalia.qupingfang.holder.HomeHolder;

import java.util.List;

/**
 * 主页适配器类
 */

public class HomeAdapter extends MyBaseAdapter<HomeCourseInfo.CourseInfo.ResourceInfo.ResourceItem> {

    public HomeAdapter(List<HomeCourseInfo.CourseInfo.ResourceInfo.ResourceItem> dataList) {
        super(dataList);
    }

    @Override
    public BaseHolder getHolder() {
        return new HomeHolder();
    }
}
