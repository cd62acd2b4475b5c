/*
 * Tracks activities in a static stack fed by lifecycle callbacks. An activity is added when
 * created or started, and removed when paused or destroyed. So the top is the most recently
 * started activity that has not paused since. Callers read the top, the size, or whether a class
 * is present, and finishAll ends every tracked activity.
 */
package com.hk01.eatojoy.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理Activity栈
 */

public class ActivityStack {

	/**
	 * The stack is static but created here, so it exists only after the first getInstance call.
	 */
	private ActivityStack() {
		stack = new Stack<>();
	}

	private static Stack<Activity> stack;
	private static ActivityStack instance;

	public static ActivityStack getInstance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null) {
					instance = new ActivityStack();
				}
			}
		}
		return instance;
	}

	/**
	 * 在Activity被创建的时候把Activity加入到集合当中（Created）
	 * 
	 * @param activity
	 */
	public void onActivityCreated(Activity activity) {
		addToStack(activity);
	}

	public void onActivityStarted(Activity activity) {
		addToStack(activity);
	}

	/**
	 * 在Activity结束的时候把Activity从集合中移除（Paused）
	 * 
	 * @param activity
	 */
	public void onActivityPaused(Activity activity) {
		removeFromStack(activity);
	}

	public void onActivityDestroyed(Activity activity) {
		removeFromStack(activity);
	}

	private void addToStack(Activity activity) {
		// contains keeps an activity that is both created and started from being pushed twice. It
		// moves to the top again only after it has been removed.
		if (!stack.contains(activity)) {
			stack.add(activity);
		}
	}

	private void removeFromStack(Activity activity) {
		if (activity != null) {
			stack.remove(activity);
		}
	}

	/**
	 * 获取栈顶Activity
	 * 
	 * @return 栈顶Activity
	 */
	public Activity getTopActivity() {
		Activity activity = null;
		try {
			// On an empty stack, lastElement throws NoSuchElementException, which is caught, so
			// the method returns null.
			activity = stack.lastElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activity;
	}

	public boolean isTopActivity(Activity activity) {
		if (activity != null) {
			// Compares by identity. A null argument is never top, even when the stack is empty.
			if (getTopActivity() == activity) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 栈中Activity个数
	 * 
	 * @return 栈中Activity个数
	 */
	public int getSize() {
		return stack == null ? 0 : stack.size();
	}

	/**
	 * 结束所有Activity
	 */
	@SuppressWarnings("unused")
	public void finishAll() {
		try {
			// Skips activities already finishing or destroyed; the stack is cleared only after the
			// loop. Walks a copy, because finish() removes the activity from the stack.
			for (Activity activity : new ArrayList<>(stack)) {
				if (null != activity) {
					if (!activity.isFinishing() && !activity.isDestroyed()) {
						activity.finish();
					}
				}
			}
			stack.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasActivity(Class<?> activityClass) {
		try {
			for (Activity a : stack) {
				// Exact class match, so a subclass of activityClass does not count.
				if (a.getClass() == activityClass) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
