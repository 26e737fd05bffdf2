package com.brasalia.qupingfang.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of a reply block: like MyTextView, without the scroll-to-next-comment click.
 */
public class MyTextView1 extends TextView {

    public MyTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlText(String html) {
        setText(html == null ? null : Html.fromHtml(html));
    }
}
