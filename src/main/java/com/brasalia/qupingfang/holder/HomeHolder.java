/*
 * Fills one home-page course row. initView inflates it and caches the image and two text views,
 * and refreshView needs those cached views. It shows the title in spaced book-title marks, the
 * grade through the two-argument formatClass with a fixed suffix string, and the cover loaded from
 * the server host plus the item's image path.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.HomeCourseInfo;
import com.brasalia.qupingfang.util.ImageUtils;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * 首页的内容holder继承BaseHolder
 * 
 */
public class HomeHolder extends
		BaseHolder<HomeCourseInfo.CourseInfo.ResourceInfo.ResourceItem> {
	private ImageView iv_course_img;
	private TextView tv_course_font;
	private TextView tv_grade_font;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_home);
		iv_course_img = (ImageView) view.findViewById(R.id.iv_course_img);
		tv_course_font = (TextView) view.findViewById(R.id.tv_course_font);
		tv_grade_font = (TextView) view.findViewById(R.id.tv_grade_font);
		return view;
	}

	@Override
	public void refreshView() {
		HomeCourseInfo.CourseInfo.ResourceInfo.ResourceItem item = getData();
		tv_course_font.setText("《 " + item.title + " 》");
		// A fixed drawable is set as the image view's background before the cover request is made.
		iv_course_img.setBackgroundResource(R.drawable.location);
		tv_grade_font.setText(UIUtils.formatClass(item.grade,
				UIUtils.getString(R.string.shang)));
		ImageUtils.display(iv_course_img, "http://test.app.example" + item.img_url,
				UIUtils.getContext());
	}

}
