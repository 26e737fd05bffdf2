/*
 * Inflates its own layout into itself in the constructor. The setters pass text and icon straight
 * to the inflated views.
 */
package com.brasalia.qupingfang.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalia.qupingfang.R;

/**
 * A clickable row of the personal centre: an icon and a label.
 */
public class SettingClickView extends LinearLayout {

    private final ImageView ivIcon;
    private final TextView tvContent;

    public SettingClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the layout to this makes its views children of this LinearLayout, so
        // findViewById on this finds them. The layout must contain both ids.
        inflate(context, R.layout.view_setting_click, this);
        ivIcon = (ImageView) findViewById(R.id.iv_setting_icon);
        tvContent = (TextView) findViewById(R.id.tv_setting_content);
    }

    public void setContent(String text) {
        tvContent.setText(text);
    }

    public void setIcon(Drawable icon) {
        ivIcon.setImageDrawable(icon);
    }
}
