/*
 * An Application that stores itself in a static field from onCreate and keeps a list of the
 * activities handed to addActivity. AppExit finishes each listed activity and then clears the
 * list.
 */
package com.telderia.tank;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/** Keeps the game's activities so that AppExit can close them all. */
public class MyApplication extends Application {
	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Null until the framework has run onCreate.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// Entries leave the list only through AppExit, so an activity that finished on its own
		// stays listed until then.
		activities.add(activity);
	}

	public void AppExit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
