package com.brasalia.qupingfang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Comment row content; the holders hand it the page's ScrollView, which it only keeps.
 */
public class MyRelativeLayout extends RelativeLayout {

    private ScrollView scrollView;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView sv) {
        scrollView = sv;
    }
}
