/*
 * Shifts the content child, a header above it and a footer below it, all by one vertical offset
 * driven by drags. A gesture is taken from the content only when the content reports through
 * Pullable that it sits at its top or end. onTouchEvent then moves the offset at half speed, and
 * on lift release either snaps to the header or footer height and calls the listener, or springs
 * back to zero. While REFRESHING or LOADING, moves are ignored until refreshFinish or
 * loadmoreFinish resets the state.
 */
package com.brasalia.qupingfang.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.brasalia.qupingfang.R;

/**
 * Holds one child, the content (a Pullable list), between a header and a footer it adds itself.
 * Pulling the content down from its top past the header's height calls onRefresh; pulling it up
 * from its end past the footer's height calls onLoadMore. refreshFinish/loadmoreFinish close them
 * again.
 */
public class PullToRefreshLayout extends ViewGroup {

    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private int state = INIT;
    private OnRefreshListener listener;
    private View content;
    private View header;
    private View footer;
    private TextView headerText;
    private TextView footerText;
    /** > 0: pulled down, the header shows; < 0: pulled up, the footer shows. */
    private float offset;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int direction;
    private float lastY;
    private final int touchSlop;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Smallest move that counts as a drag before a pull is taken from the content.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the first child in the XML and implement Pullable; header and footer
        // are added after it.
        content = getChildAt(0);
        header = inflate(getContext(), R.layout.pull_header, null);
        footer = inflate(getContext(), R.layout.pull_footer, null);
        headerText = (TextView) header.findViewById(R.id.tv_pull_header);
        footerText = (TextView) footer.findViewById(R.id.tv_pull_footer);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int result) {
        // The state is reset before setOffset so the header and footer texts go back to their pull
        // prompts; result is not used.
        state = INIT;
        setOffset(0);
    }

    public void loadmoreFinish(int result) {
        refreshFinish(result);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // At offset 0 the header ends at the top edge, above the view; a positive offset slides
        // all three down by that many pixels.
        int top = (int) offset;
        int bottom = top + content.getMeasuredHeight();
        header.layout(0, top - header.getMeasuredHeight(), r - l, top);
        content.layout(0, top, r - l, bottom);
        footer.layout(0, bottom, r - l, bottom + footer.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == INIT) {
            float dy = ev.getY() - lastY;
            // Needs a move past touchSlop in a direction the content allows, so ordinary scrolling
            // and taps still reach the content.
            if (dy > touchSlop && canPull(true) || dy < -touchSlop && canPull(false)) {
                direction = dy > 0 ? 1 : -1;
                // Restarts here so the first dy in onTouchEvent is measured from the takeover
                // point, not from ACTION_DOWN.
                lastY = ev.getY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Reached when no child took ACTION_DOWN; the direction is then chosen from the
                // first move.
                direction = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (state != INIT) {
                    break;
                }
                // The direction is set once per gesture, and the clamps below keep the offset on
                // that side of zero, so reversing the finger only closes the header or footer.
                if (direction == 0 && (dy > 0 && canPull(true) || dy < 0 && canPull(false))) {
                    direction = dy > 0 ? 1 : -1;
                }
                // Half the finger's move, so the pull feels heavy.
                if (direction > 0) {
                    // A finger move of 40 pixels down adds 20 to the offset.
                    setOffset(Math.max(0, offset + dy / 2));
                } else if (direction < 0) {
                    setOffset(Math.min(0, offset + dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                direction = 0;
                if (state == INIT) {
                    release();
                }
                break;
        }
        return true;
    }

    private void release() {
        // With a header 60 high, an offset of 75 on release snaps to 60 and calls onRefresh, while
        // 30 springs back to 0.
        if (offset > 0 && offset >= header.getHeight()) {
            state = REFRESHING;
            setOffset(header.getHeight());
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (offset < 0 && -offset >= footer.getHeight()) {
            state = LOADING;
            setOffset(-footer.getHeight());
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            setOffset(0);
        }
    }

    private void setOffset(float value) {
        offset = value;
        if (state == REFRESHING) {
            headerText.setText(R.string.pull_refreshing);
        } else {
            headerText.setText(offset >= header.getHeight() ? R.string.pull_release_to_refresh
                    : R.string.pull_to_refresh);
        }
        if (state == LOADING) {
            footerText.setText(R.string.pull_loading);
        } else {
            footerText.setText(-offset >= footer.getHeight() ? R.string.pull_release_to_load
                    : R.string.pull_up_to_load);
        }
        // Runs onLayout again so the three views move to the new offset.
        requestLayout();
    }

    private boolean canPull(boolean down) {
        // Casts on each call, so the content's type is checked only here.
        return down ? ((Pullable) content).canPullDown() : ((Pullable) content).canPullUp();
    }

    static boolean atTop(AbsListView list) {
        // An empty list counts as at its top; otherwise item 0 must be visible with its top not
        // above the top padding.
        return list.getCount() == 0 || list.getFirstVisiblePosition() == 0
                && list.getChildCount() > 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    static boolean atBottom(AbsListView list) {
        int last = list.getChildCount() - 1;
        // Needs at least one visible row, so an empty list cannot be pulled up; the last item must
        // be visible and end within the bottom padding.
        return last >= 0 && list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
