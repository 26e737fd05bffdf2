/*
 * Builds the recorded-videos screen as a two-tab indicator activity, with one tab for local
 * recordings and one for uploaded ones, and sets up its title bar. supplyTabs lists the tabs for
 * the base class. onCreate then configures the back arrow, back text, cancel text and title in the
 * layout the base class has put in place.
 */
package com.brasalia.qupingfang.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.impl.CompilationChangedListener;
import com.brasalia.qupingfang.util.UIUtils;
import com.brasalia.qupingfang.view.IndicatorFragmentActivity;

import java.util.List;

/**
 * 我的录制视频列表
 *
 */
public class MyRecordFragment extends IndicatorFragmentActivity{
    private TextView tv_back_font;
    private TextView tv_cancel;
    private ImageView iv_back;
    private ImageView iv_title_content;
    private TextView tv_title_content;
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    private CompilationChangedListener Clistener;
    private boolean flag_local = true;
    private boolean flag_upload = true;

    @Override
    protected int supplyTabs(List<TabInfo> tableInfoList) {
        tableInfoList.add(new TabInfo(FRAGMENT_ONE, getString(R.string.fragment_one),
                LocalRecordFragment.class));
        tableInfoList.add(new TabInfo(FRAGMENT_TWO, getString(R.string.fragment_two),
                UploadedRecordFragment.class));
        return FRAGMENT_ONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This method sets no content view, so the views looked up below must come from the layout
        // installed by super.onCreate, which therefore has to run first.
        super.onCreate(savedInstanceState);
        iv_back = (ImageView) super.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both the arrow and the text beside it close the activity.
                finish();
            }
        });
        tv_back_font = (TextView) findViewById(R.id.tv_back_font);
        tv_back_font.setVisibility(View.VISIBLE);
        tv_back_font.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        // The cancel text is shown but gets no click listener here.
        tv_cancel.setVisibility(View.VISIBLE);

        /**
         * 隐藏标题图片
         */
        iv_title_content = (ImageView) findViewById(R.id.iv_title_content);
        iv_title_content.setVisibility(View.GONE);
        tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        tv_title_content.setVisibility(View.VISIBLE);
        tv_title_content.setText(UIUtils.getString(R.string.recordfragment_tv_title_content));
        tv_title_content.setTextColor(Color.BLACK);
        // setTextSize with one argument uses scaled pixels, so the title is 20 sp; setFakeBoldText
        // draws it in synthetic bold.
        tv_title_content.setTextSize(20);
        tv_title_content.getPaint().setFakeBoldText(true);
    }
}
