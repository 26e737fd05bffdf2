/*
 * Shows a small popup menu with two entries, one opening the content search screen and one opening
 * the capture screen. The constructor builds everything: it inflates the menu layout, sizes the
 * window from the display width, makes it focusable with a transparent background and an animation
 * style, and wires the touch and click listeners. Each entry starts its screen from the given
 * activity and then dismisses the popup, and a release above the search area also dismisses it.
 */
package com.brasalia.qupingfang.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brasalia.qupingfang.CaptureActivity;
import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.SearchContentActivity;
import com.brasalia.qupingfang.util.UIUtils;

/**
 * 自定义popupWindow
 *
 */

public class SelectAddPopupWindow extends PopupWindow {

    private View mMenuView;
    private LinearLayout iv_search1;
    private LinearLayout iv_search2;

    /**
     * The activity is needed both for its window manager, which gives the display size, and to
     * start the two screens.
     */
    public SelectAddPopupWindow(final Activity context, View.OnClickListener itemsOnClick) {

        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.item_popwindow_search, null);

        // 设置我的SelectAddPopupWindow的SelectAddPopupWindow弹出窗体的宽
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        this.setContentView(mMenuView);
        // 设置PopupWindow的宽
        this.setWidth(w / 2 - 50);
        // 设置PopupWindow的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置我的pop可获取焦点
        this.setFocusable(true);
        // 设置我的pop弹出及退出效果
        this.setAnimationStyle(R.style.mystyle1);
        // 设置我的pop的背景色透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // Every touch on the menu view is consumed, and only a release whose y lies above the top
        // of the search area closes the popup, so a tap on the empty space above it acts as a
        // dismiss.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int top = mMenuView.findViewById(R.id.ll_search).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Both entries must exist in the inflated layout, since the casts and listener calls run
        // during construction.
        iv_search1 = (LinearLayout) mMenuView.findViewById(R.id.iv_search1);
        iv_search2 = (LinearLayout) mMenuView.findViewById(R.id.iv_search2);
        iv_search1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent's component is set from the app context but the activity starts it,
                // and the popup closes after launching so it does not stay over the new screen.
                context.startActivity(new Intent(UIUtils.getContext(), SearchContentActivity.class));
                dismiss();
            }
        });
        iv_search2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(UIUtils.getContext(), CaptureActivity.class));
                dismiss();
            }
        });
    }
}
