/*
 * Fills one course row. initView inflates it and caches the image, the rating bar and two text
 * views. refreshView writes the bound course into those views, so it depends on initView having
 * run. The cover is loaded from the server host joined with the item's image path.
 */
package com.brasalia.qupingfang.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.base.BaseHolder;
import com.brasalia.qupingfang.bean.CourseCourseInfo;
import com.brasalia.qupingfang.util.ImageUtils;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * 课程视图的ViewHolder
 * 
 */
public class CourseHolder extends BaseHolder<CourseCourseInfo.CCourseInfo> {
	private ImageView iv_course_img;
	private RatingBar rb_comment;
	private TextView tv_course_font;
	private TextView tv_course_class;

	@Override
	public View initView() {

		View view = UIUtils.inflate(R.layout.item_course);
		iv_course_img = (ImageView) view.findViewById(R.id.iv_course_img);
		rb_comment = (RatingBar) view.findViewById(R.id.rb_comment);
		tv_course_font = (TextView) view.findViewById(R.id.tv_course_font);
		tv_course_class = (TextView) view.findViewById(R.id.tv_course_class);

		return view;
	}

	@Override
	public void refreshView() {
		CourseCourseInfo.CCourseInfo courseInfo = getData();
		// parseFloat turns the string score into stars, so "4.5" gives 4.5 stars; a null or
		// non-numeric value throws.
		rb_comment.setRating(Float.parseFloat(courseInfo.avg_score));
		tv_course_font.setText("《" + courseInfo.title + "》");
		tv_course_class.setText(UIUtils.formatClass(courseInfo.grade)
				+ UIUtils.getString(R.string.shangce));
		iv_course_img.setBackgroundResource(R.drawable.location1);
		ImageUtils.display(iv_course_img, "http://test.app.example" + courseInfo.img_url,
				UIUtils.getContext());
	}
}
