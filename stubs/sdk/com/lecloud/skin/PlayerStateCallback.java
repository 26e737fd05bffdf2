/*
 * Stand-in for the LeCloud video cloud's PlayerStateCallback: player state changes
 * (2 started, 3 paused, 6 stopped, 7 resumed).
 */
package com.lecloud.skin;

public interface PlayerStateCallback {
	void onStateChange(int state, Object... extra);
}
