/*
 * Stand-in for iFlytek MSC's InitListener: told the set-up result (0 = ready).
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
