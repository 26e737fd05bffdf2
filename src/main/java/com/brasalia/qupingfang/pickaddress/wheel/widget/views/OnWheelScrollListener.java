package com.brasalia.qupingfang.pickaddress.wheel.widget.views;

/**
 * Wheel scrolled listener interface.
 * 轮式卷轴监听器接口。onScrollingStarted()和onScrollingFinished()方法通知，当用户开始或停止滚动滚轮时;
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
