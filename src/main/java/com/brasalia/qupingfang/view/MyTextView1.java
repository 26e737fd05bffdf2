package com.brasalia.qupingfang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of a reply block: like MyTextView, without the scroll-to-next-comment click. The text
 * is set as it is.
 */
public class MyTextView1 extends TextView {

    public MyTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlText(String html) {
        setText(html);
    }
}
