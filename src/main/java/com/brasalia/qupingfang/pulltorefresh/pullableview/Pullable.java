/*
 * Lets a view report whether it can currently be pulled down or up.
 */
package com.brasalia.qupingfang.pulltorefresh.pullableview;

public interface Pullable
{
    public boolean canPullDown();
    
    public boolean canPullUp();
}
