package com.brasalia.qupingfang.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brasalia.qupingfang.R;

import java.util.List;

/**
 * One text row per grade label, for SelectClassActivty.
 */
public class SelectClassAdapter extends ArrayAdapter<String> {

    public SelectClassAdapter(Context context, List<String> classList) {
        super(context, R.layout.item_select_class, classList);
    }
}
