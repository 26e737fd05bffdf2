/*
 * Shows comment items through HotCommentHolder, which also receives the enclosing ScrollView, the
 * ListView and the full comment list, so a row can reach its container and the other items. The
 * constructor passes the same list reference to MyBaseAdapter and to commentList.
 */
package com.brasalia.qupingfang.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.CommentInfo;
import com.brasalia.qupingfang.holder.HotCommentHolder;

import java.util.List;

/**
 * 类名：HotCommentAdapter
 * 概述：适配器，填充最热评论的数据
 */
public class HotCommentAdapter extends MyBaseAdapter<CommentInfo.CommentItem> {

    private ScrollView sv_course_detail;
    private ListView hotListView;
    private List<CommentInfo.CommentItem> commentList;

    public HotCommentAdapter(List<CommentInfo.CommentItem> dataList, ScrollView sv_course_detail, ListView hotListView) {
        super(dataList);
        this.sv_course_detail = sv_course_detail;
        this.hotListView = hotListView;
        this.commentList = dataList;
    }

    @Override
    public BaseHolder getHolder() {
        // The getPosition() result is read once, when the holder is created, and passed as an int
        // value, so the holder keeps that number.
        return new HotCommentHolder(sv_course_detail, getPosition(), hotListView, commentList);
    }

    /**
     * Delegates straight to MyBaseAdapter and adds no behaviour of its own.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
