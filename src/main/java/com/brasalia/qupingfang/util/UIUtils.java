package com.brasalia.qupingfang.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * Application context, main-thread handler and small UI helpers. BaseApplication.onCreate calls
 * init before any activity starts.
 */
public class UIUtils {

	private static final String[] GRADES = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" };
	/** Shown for a missing or unknown grade, as RecitationHolder does. */
	private static final String UNKNOWN_GRADE = "未公布";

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

	/** Grade code "1".."6" to 一年级..六年级; anything else to 未公布. */
	public static String formatClass(String grade) {
		for (int i = 0; i < GRADES.length; i++) {
			if (String.valueOf(i + 1).equals(grade)) {
				return GRADES[i];
			}
		}
		return UNKNOWN_GRADE;
	}

	/** The grade name followed by suffix (e.g. 一年级上); an unknown grade gets no suffix. */
	public static String formatClass(String grade, String suffix) {
		String name = formatClass(grade);
		return UNKNOWN_GRADE.equals(name) ? name : name + suffix;
	}

	/** Screen width in pixels. */
	public static int getWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
