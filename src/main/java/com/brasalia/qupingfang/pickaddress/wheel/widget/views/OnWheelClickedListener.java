package com.brasalia.qupingfang.pickaddress.wheel.widget.views;

/**
 * 轮点击监听器接口。onItemClicked()方法在滚轮项目被点击时调用;
 */

public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel    the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);

}
