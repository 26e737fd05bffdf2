/*
 * Binds ReciteUploaded items to ReciteUploadedHodler rows. The constructor forwards the list to
 * MyBaseAdapter, and getHolder returns a new ReciteUploadedHodler instance each time it runs.
 */
package com.brasalia.qupingfang.adapter;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.base.MyBaseAdapter;
import com.brasalia.qupingfang.bean.ReciteUploaded;
import com.brasalia.qupingfang.holder.ReciteUploadedHodler;

import java.util.List;

/**
 * 背诵单的适配器
 */

public class ReciteUploadedAdapter extends MyBaseAdapter<ReciteUploaded> {


    public ReciteUploadedAdapter(List<ReciteUploaded> data) {
        super(data);
    }

    @Override
    public BaseHolder getHolder() {
        return new ReciteUploadedHodler();
    }
}
