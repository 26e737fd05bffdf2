package com.brasalia.qupingfang.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView of SwipeItemView rows: the row touched last is mFocusedItemView; a sideways drag slides
 * that row instead of scrolling or clicking the list.
 */
public class CustomSwipeListView extends ListView {

    public static SwipeItemView mFocusedItemView;

    public CustomSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View row = getChildAt(position - getFirstVisiblePosition());
            mFocusedItemView = row instanceof SwipeItemView ? (SwipeItemView) row : null;
        }
        if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(ev)) {
            // The list and the row's children stop following this gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
