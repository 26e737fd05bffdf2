/*
 * Shows a course's title, grade, average score and description, all taken from string extras on
 * the launching intent. onCreate looks up every view by id, sets the header and fills the fields,
 * then calls initListener. There the watch-video button, back icon and back label each simply
 * finish the activity. The class extends Activity directly, so the BaseActivity hooks and view
 * injection do not apply.
 */
package com.brasalia.qupingfang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brasalia.qupingfang.util.UIUtils;

public class TextDescriptionActivity extends Activity {

	private TextView tv_back_font;
	private ImageView iv_back;
	private TextView tv_class;
	private RatingBar rb_show_comment;
	private ImageView iv_title_content;
	private TextView tv_title_content;
	private TextView tv_text_name;
	private TextView tv_video_des;
	private TextView tv_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_description);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		iv_title_content = (ImageView) findViewById(R.id.iv_title_content);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_text_name = (TextView) findViewById(R.id.tv_text_name);
		tv_class = (TextView) findViewById(R.id.tv_class);
		rb_show_comment = (RatingBar) findViewById(R.id.rb_show_comment);
		tv_video_des = (TextView) findViewById(R.id.tv_video_des);
		tv_back_font = (TextView) findViewById(R.id.tv_back_font);

		iv_title_content.setVisibility(View.GONE);
		tv_title_content.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
		tv_back_font.setVisibility(View.VISIBLE);
		tv_title_content.setText(UIUtils.getString(R.string.course_detail));
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setText(UIUtils.getString(R.string.watch_video));
		tv_title_content.setTextSize(20);
		tv_title_content.getPaint().setFakeBoldText(true);
		// 传入数据
		String title = getIntent().getStringExtra("title");
		String grade = getIntent().getStringExtra("grade");
		String avg_score = getIntent().getStringExtra("avg_score");
		String descp = getIntent().getStringExtra("descp");
		// A missing title extra shows as 《null》, since string concatenation turns null into that
		// text.
		tv_text_name.setText("《" + title + "》");
		tv_class.setText(UIUtils.formatClass(grade));
		// avg_score must be a numeric string; for example "3.5" sets the bar to 3.5.
		// Float.parseFloat throws on a missing or non-numeric extra, which ends onCreate.
		rb_show_comment.setRating(Float.parseFloat(avg_score));

		tv_video_des.setTextSize(16);
		tv_video_des.setText(descp);
		initListener();
	}

	private void initListener() {

		// The watch-video button only finishes this screen, returning to whatever launched it.
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_back_font.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
