/*
 * Inflates the buy-record row layout for a list; refreshView is empty, so the String item bound to
 * the holder never changes what the row shows.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.util.UIUtils;

public class BuyRecordHolder extends BaseHolder<String> {
	@Override
	public View initView() {
		return UIUtils.inflate(R.layout.item_buy_record);
	}

	@Override
	public void refreshView() {

	}

}
