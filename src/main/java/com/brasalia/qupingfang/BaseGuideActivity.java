package com.brasalia.qupingfang;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A guide page: a horizontal fling anywhere on the screen goes to the next page (leftward) or to
 * the previous one (rightward). Subclasses set their own layout.
 */
public abstract class BaseGuideActivity extends Activity {

	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null) {
					return false;
				}
				float dx = e2.getRawX() - e1.getRawX();
				if (Math.abs(dx) <= Math.abs(e2.getRawY() - e1.getRawY())) {
					return false;
				}
				if (dx < 0) {
					showNext();
				} else {
					showPrevious();
				}
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public abstract void showNext();

	public abstract void showPrevious();
}
