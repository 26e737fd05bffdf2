/*
 * Holder for ReciteUploaded items whose initView returns null and whose refreshView does nothing.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;

import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.ReciteUploaded;

public class ReciteUploadedHodler extends BaseHolder<ReciteUploaded> {

	@Override
	public View initView() {
		return null;
	}

	@Override
	public void refreshView() {
	}
}
