/*
 * Shows comment items through RecentlyCommentHolder, giving each holder the ScrollView, the
 * ListView and a comment list. The list given to MyBaseAdapter (dataList) and the list given to
 * holders (commentList) arrive as separate parameters and need not be the same object.
 */
package com.brasalia.qupingfang.adapter;

import android.widget.ListView;
import android.widget.ScrollView;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.CommentInfo;
import com.brasalia.qupingfang.holder.RecentlyCommentHolder;

import java.util.List;

/**
 * 类名：RecentlyCommentAdapter
 * 概述：适配器，填充最新评论的数据
 */
public class RecentlyCommentAdapter extends MyBaseAdapter<CommentInfo.CommentItem> {

    private ScrollView sv_course_detail;
    private ListView recentlyListView;
    private List<CommentInfo.CommentItem> commentList;

    public RecentlyCommentAdapter(List<CommentInfo.CommentItem> dataList, ScrollView sv_course_detail, ListView recentlyListView, List<CommentInfo.CommentItem> commentList) {
        super(dataList);
        this.sv_course_detail = sv_course_detail;
        this.recentlyListView = recentlyListView;
        this.commentList = commentList;
    }

    @Override
    public BaseHolder getHolder() {
        // The getPosition() result is taken at creation time and passed by value.
        return new RecentlyCommentHolder(sv_course_detail, getPosition(), recentlyListView, commentList);
    }

}
