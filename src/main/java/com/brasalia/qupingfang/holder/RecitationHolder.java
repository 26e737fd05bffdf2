/*
 * Binds a recitation item to a row, showing its title in book-title marks, a grade label, a
 * download count and a duration. initView caches the text views that refreshView then fills from
 * getData().
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.TextView;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.Recitation;
import com.brasalia.qupingfang.util.UIUtils;

public class RecitationHolder extends BaseHolder<Recitation.Data> {

	private TextView	tv_title;
	private TextView	tv_grade;
	private TextView	tv_secondTime;
	private TextView	tv_updownNum;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_recitation);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		tv_secondTime = (TextView) view.findViewById(R.id.tv_secondTime);
		tv_updownNum = (TextView) view.findViewById(R.id.tv_updownNum);
		return view;
	}

	@Override
	public void refreshView() {
		Recitation.Data data = getData();
		tv_title.setText("《" + data.title + "》");
		if (data.grade != null) {
			// Codes "1" to "6" map to grade labels; any other non-null code leaves the view's
			// previous text, and null shows the unpublished label.
			switch (data.grade) {
				case "1":
					tv_grade.setText("一年级");
					break;
				case "2":
					tv_grade.setText("二年级");
					break;
				case "3":
					tv_grade.setText("三年级");
					break;
				case "4":
					tv_grade.setText("四年级");
					break;
				case "5":
					tv_grade.setText("五年级");
					break;
				case "6":
					tv_grade.setText("六年级");
					break;

				default:
					break;
			}
		} else {
			tv_grade.setText("未公布");
		}

		if (data.hits != null) {
			tv_updownNum.setText(data.hits + "次下载");
		} else {
			tv_updownNum.setText("0次下载");
		}
		if (data.second != null) {
			// Durations above 60 seconds split into minutes and seconds, e.g. "125" gives 2 and 5;
			// exactly 60 stays in seconds; a non-numeric value throws NumberFormatException.
			if (Integer.valueOf(data.second) > 60) {
				int minute = Integer.valueOf(data.second) / 60;
				int second = Integer.valueOf(data.second) % 60;
				tv_secondTime.setText(minute + "分钟" + second + "秒");
			} else {
				tv_secondTime.setText(data.second + "秒");
			}
		} else {
			tv_secondTime.setText("");
		}

	}
}
