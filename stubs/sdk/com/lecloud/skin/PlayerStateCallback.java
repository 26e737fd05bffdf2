/*
 * Stand-in for the LeCloud video cloud's PlayerStateCallback: player state changes
 * (2 started, 3 paused, 6 stopped).
 */
package com.lecloud.skin;

public interface PlayerStateCallback {
	void onStateChange(int state, Object... extra);
}
