/*
 * Tracks one gesture at a time in fields reset on ACTION_DOWN: the start point, the touched
 * position and its row view. A move becomes a swipe once horizontal travel passes the touch slop
 * and exceeds vertical travel. From then on the list receives a cancel and this listener consumes
 * the moves. On release the row snaps back, and the distance travelled picks the callback.
 */
package com.brasalia.qupingfang.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Touch listener of a ListView: a row dragged sideways follows the finger; let go past a third of
 * the row width it calls HalfSwipeListView(position), past two thirds FullSwipeListView(position).
 * Taps and vertical scrolls are left to the list, so its item clicks still work.
 */
public class ListViewSwipeGesture implements View.OnTouchListener {

    public static int Double = 2;
    public int SwipeType = Double;

    private final ListView listView;
    private final TouchCallbacks callbacks;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int position = ListView.INVALID_POSITION;
    private View row;
    private boolean swiping;

    public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity activity) {
        this.listView = listView;
        this.callbacks = callbacks;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                position = listView.pointToPosition((int) downX, (int) downY);
                // ListView children cover only the visible rows, so the child index is position
                // minus first visible; position 12 with first visible 10 is child 2.
                row = position == ListView.INVALID_POSITION ? null
                        : listView.getChildAt(position - listView.getFirstVisiblePosition());
                // Returning false lets the list handle the down event too, so a tap still becomes
                // an item click.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!swiping && row != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    // The synthetic cancel makes the list drop its pending press and scroll
                    // handling for this gesture, so a swipe does not also click or scroll.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    row.setTranslationX(dx);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                row.setTranslationX(0);
                float distance = Math.abs(event.getX() - downX);
                int width = listView.getWidth();
                // A cancel only resets the row. For a 900-pixel-wide list, an ACTION_UP after 300
                // to just under 600 pixels calls HalfSwipeListView, 600 or more calls
                // FullSwipeListView, and under 300 calls nothing.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= width / 3f) {
                    if (distance < width * 2 / 3f) {
                        callbacks.HalfSwipeListView(position);
                    } else {
                        callbacks.FullSwipeListView(position);
                    }
                }
                return true;
        }
        return false;
    }

    public interface TouchCallbacks {
        void FullSwipeListView(int position);

        void HalfSwipeListView(int position);

        void LoadDataForScroll(int count);

        void OnClickListView(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }
}
