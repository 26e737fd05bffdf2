package com.brasalia.qupingfang.impl;

/**
 * 状态变化时的通知监听器
 */
public interface CompilationChangedListener {
	/**
	 * 
	 * @param currentState 当前状态
	 * @param leaveAsBusy 是否继续占用该资源
	 */
	public void CompilationChanged(int currentState ,boolean leaveAsBusy);
}
