package com.brasalia.qupingfang.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.brasalia.qupingfang.R;

/**
 * Application context, main-thread handler and small UI helpers. BaseApplication.onCreate calls
 * init before any activity starts.
 */
public class UIUtils {

	private static Context context;
	private static Handler handler;

	public static void init(Context appContext, Handler mainHandler) {
		context = appContext;
		handler = mainHandler;
	}

	public static Context getContext() {
		return context;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static String getString(int resId) {
		return context.getResources().getString(resId);
	}

	public static View inflate(int layoutId) {
		return View.inflate(context, layoutId, null);
	}

	/** May be called from any thread; the toast is shown on the main thread. */
	public static void showToast(final String text) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			handler.post(show);
		}
	}

	/** Grade code "1".."6" to 一年级..六年级; anything else to 未公布, as RecitationActivity shows it. */
	public static String formatClass(String grade) {
		String[] grades = context.getResources().getStringArray(R.array.grades);
		for (int i = 0; i < grades.length; i++) {
			if (String.valueOf(i + 1).equals(grade)) {
				return grades[i];
			}
		}
		return getString(R.string.discover_tv_not_public);
	}

	/** The grade name followed by suffix (e.g. 一年级上). */
	public static String formatClass(String grade, String suffix) {
		return formatClass(grade) + suffix;
	}

	/** Screen width in pixels. */
	public static int getWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
