/*
 * Turns a list of strings into one centred, 18sp, dark-coloured TextView per index, building a
 * fresh view on each call. Positions outside the list get no view, and data set observers are
 * ignored.
 */
package com.brasalia.qupingfang.pickaddress.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasalia.qupingfang.R;

import java.util.List;

/**
 * Wheel adapter of fixed text items, one centred TextView each.
 */
public class ArrayWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final List<String> items;

    public ArrayWheelAdapter(Context context, List<String> items) {
        this.context = context;
        // The list is kept as given, so the count follows its current size.
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // convertView is not reused; WheelView passes null anyway and rebuilds all rows on each
        // change.
        TextView tv = new TextView(context);
        tv.setText(items.get(index));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setTextColor(context.getResources().getColor(R.color.text_dark));
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // WheelView puts a blank View in place of this null.
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The items never change.
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
