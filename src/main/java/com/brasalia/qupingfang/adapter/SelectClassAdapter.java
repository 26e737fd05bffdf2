package com.brasalia.qupingfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasalia.qupingfang.R;

import java.util.List;

/**
 * One text row per grade label, for SelectClassActivty.
 */
public class SelectClassAdapter extends BaseAdapter {

    private Context context;
    private List<String> classList;

    public SelectClassAdapter(Context context, List<String> classList) {
        this.context = context;
        this.classList = classList;
    }

    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_class, parent, false);
        }
        ((TextView) convertView).setText(classList.get(position));
        return convertView;
    }
}
