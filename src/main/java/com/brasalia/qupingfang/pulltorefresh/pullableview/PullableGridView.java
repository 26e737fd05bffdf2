package com.brasalia.qupingfang.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that can be pulled down at its top and up at its end inside a PullToRefreshLayout.
 */
public class PullableGridView extends GridView implements Pullable {

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return PullToRefreshLayout.atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return PullToRefreshLayout.atBottom(this);
    }
}
