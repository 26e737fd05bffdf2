/*
 * Vertical wheel picker built as a plain LinearLayout: every change of adapter or current item
 * removes all children and adds VISIBLE_ITEMS equal-height rows centred on currentItem. Touch
 * drags become whole-row steps through setCurrentItem, which clamps the index and notifies the
 * changing listeners.
 */
package com.brasalia.qupingfang.pickaddress.wheel.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brasalia.qupingfang.pickaddress.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows VISIBLE_ITEMS rows of the adapter with the current item in the middle
 * (the others faded). Dragging up or down by one row's height moves the current item by one.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private float lastY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Resets to the first item without notifying listeners.
        currentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // With 3 items, index 7 becomes 2 and -1 becomes 0.
        index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
        // Listeners fire only on a real change, so setting the current index again does nothing.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // With VISIBLE_ITEMS 5 and currentItem 0, i runs from -2 to 2; the two negative slots are
        // blank, so the current item stays in the middle row.
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this)
                    : viewAdapter.getEmptyItem(null, this);
            if (item == null) {
                item = new View(getContext());
            }
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            // Zero height with weight 1 splits the height evenly, which is what rowHeight in
            // onTouchEvent assumes.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Zero before the first layout, in which case no step is taken.
            float rowHeight = (float) getHeight() / VISIBLE_ITEMS;
            int steps = rowHeight > 0 ? (int) ((event.getY() - lastY) / rowHeight) : 0;
            if (steps != 0) {
                // Only whole rows are consumed, so the remainder carries into the next move:
                // height 500 gives rows of 100, and a drag of 250 down takes 2 steps, moves lastY
                // by 200 and shows the item two above.
                lastY += steps * rowHeight;
                setCurrentItem(currentItem - steps);
            }
        }
        // Claiming every event, ACTION_DOWN included, keeps the whole gesture coming to this view.
        return true;
    }
}
