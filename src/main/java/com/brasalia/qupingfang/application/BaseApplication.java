package com.brasalia.qupingfang.application;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.brasalia.qupingfang.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. UIUtils gets its context and main-thread handler here, before any
 * activity starts (CityDBUtils and ZipDBUtil read UIUtils.getContext() in static initialisers).
 */
public class BaseApplication extends Application {

	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		UIUtils.init(this, new Handler());
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes the activities added so far; the process keeps running (SettingCenterActivity has
	 * just started LoginActivity when it calls this).
	 */
	@Override
	public void onTerminate() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		super.onTerminate();
	}
}
