/*
 * Row holding a caller's content view in a frame with the holder view on its right; sliding
 * scrolls the row left by up to the holder's width. The list passes each touch to
 * onRequireTouchEvent, which decides whether the gesture is a sideways slide, tracks it, and snaps
 * the row open or shut on release, reporting the outcome through OnSlideListener.
 */
package com.brasalia.qupingfang.slideview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brasalia.qupingfang.R;

/**
 * List row that slides sideways to uncover its delete area (id holder) on the right. The
 * CustomSwipeListView hands it the touches of the row under the finger.
 */
public class SwipeItemView extends LinearLayout {

    /**
     * Values passed to OnSlideListener.onSlide once a slide snaps shut or open.
     */
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_ON = 2;

    private final FrameLayout contentView;
    private final View holder;
    private final int touchSlop;
    private OnSlideListener onSlideListener;
    private float downX;
    private float downY;
    private int downScrollX;
    private boolean sliding;

    public SwipeItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.swipe_item, this);
        contentView = (FrameLayout) findViewById(R.id.view_content);
        holder = findViewById(R.id.holder);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        contentView.addView(view);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    public void shrink() {
        // Closes the row at once; the slide listener is not told.
        scrollTo(0, 0);
    }

    /** Follows a sideways drag; returns true while the row is being slid. */
    boolean onRequireTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downScrollX = getScrollX();
                sliding = false;
                // Returns false so the list still handles the down as a normal touch.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // A slide starts only after a horizontal move beyond touchSlop that also exceeds
                // the vertical move, and then lasts until the finger lifts.
                if (!sliding && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    sliding = true;
                }
                if (sliding) {
                    // Measured from where the row stood at ACTION_DOWN and clamped to the holder's
                    // width: with a 120-wide holder open, dragging 50 right scrolls to 70.
                    scrollTo((int) Math.max(0, Math.min(holder.getWidth(), downScrollX - dx)), 0);
                }
                return sliding;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sliding) {
                    return false;
                }
                sliding = false;
                // Snaps to the nearer end: 70 against a 120-wide holder stays open, 50 closes.
                boolean open = getScrollX() > holder.getWidth() / 2;
                scrollTo(open ? holder.getWidth() : 0, 0);
                if (onSlideListener != null) {
                    onSlideListener.onSlide(this, open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
                }
                // True on lift after a slide, so the list cancels the gesture and no click fires.
                return true;
        }
        return false;
    }

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }
}
