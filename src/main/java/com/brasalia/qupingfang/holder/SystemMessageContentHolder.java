/*
 * Shows the title of one system message in a row; initView caches the text view and refreshView
 * writes getData().getTitle() into it.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.TextView;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.SystemMessageInfo;
import com.brasalia.qupingfang.util.UIUtils;

public class SystemMessageContentHolder extends BaseHolder<SystemMessageInfo.Data> {
	private TextView system_message_content;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.activity_system_message_item);
		system_message_content = (TextView) view
				.findViewById(R.id.system_message_content);
		return view;
	}

	@Override
	public void refreshView() {
		SystemMessageInfo.Data data = getData();
		// Writes the item's toString to standard output on every bind.
		System.out.println(data.toString());
		system_message_content.setText(data.getTitle());

	}

}
