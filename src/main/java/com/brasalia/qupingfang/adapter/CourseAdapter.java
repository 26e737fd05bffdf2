/*
 * Supplies CourseCourseInfo.CCourseInfo items to a list through CourseHolder. MyBaseAdapter
 * receives the list, and each getHolder call returns a separate CourseHolder instance.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.CourseCourseInfo;
import com.brasalia.qupingfang.holder.CourseHolder;

import java.util.List;

public class CourseAdapter extends MyBaseAdapter<CourseCourseInfo.CCourseInfo> {
    public CourseAdapter(List<CourseCourseInfo.CCourseInfo> courseInfs) {
        super(courseInfs);
    }

    @Override
    public BaseHolder getHolder() {
        return new CourseHolder();
    }
}
