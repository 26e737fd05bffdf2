package com.brasalia.qupingfang.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the caller's own list (kept by reference, so the caller may change it and call
 * notifyDataSetChanged). Rows are drawn by the holders getHolder() makes.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	private List<T> list;
	private int position;

	public MyBaseAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Set before getHolder(), which may read it through getPosition().
		this.position = position;
		BaseHolder<T> holder;
		if (convertView == null) {
			holder = getHolder();
		} else {
			holder = (BaseHolder<T>) convertView.getTag();
		}
		holder.setData(list.get(position));
		return holder.getRootView();
	}

	/** The position of the getView call in progress. */
	public int getPosition() {
		return position;
	}

	public abstract BaseHolder getHolder();
}
