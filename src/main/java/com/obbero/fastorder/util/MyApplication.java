/*
 * Application subclass that keeps a static reference to itself and a list of activities; exit()
 * finishes each of them and then kills the process.
 */
package com.obbero.fastorder.util;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	/**
	 * Set in onCreate, and null until the application object has been created.
	 */
	private static MyApplication instance;
	/** 打开过的Activity，退出应用时全部关闭 */
	public List<Activity> activitys = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		// Duplicates are kept, so an activity added twice gets finish called twice.
		activitys.add(activity);
	}

	/** 关闭所有Activity并结束进程 */
	public void exit() {
		for (Activity activity : activitys) {
			activity.finish();
		}
		// Kills the process right after asking the activities to finish.
		Process.killProcess(Process.myPid());
	}
}
