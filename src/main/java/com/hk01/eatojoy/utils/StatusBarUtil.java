/*
 * Styles the status bar per API level. On Lollipop and up it uses the window's own bar color and
 * flags. On KitKat, setStatusBarColor inserts a colored view the height of the bar at index 0 of
 * the decor view, pushes the content child down by that height, and sets the decor view's tag to
 * true. setTranslucentStatusBar undoes that insert and sets the tag to false, which is why
 * setStatusBarColorRes calls it before applying a color. Below KitKat no window flags or bar
 * colors are set.
 */
package com.hk01.eatojoy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏操作工具
 */

public class StatusBarUtil {
	/**
	 * Fully transparent, used when setTranslucentStatusBar is asked for a clear bar.
	 */
	private static final int TRANSPARENT = Color.parseColor("#00000000");

	/**
	 * 设置状态栏是否亮色主题
	 * 
	 * @param activity
	 * @param isLightTheme
	 */
	public static void setLightStatusBar(Activity activity, boolean isLightTheme) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (isLightTheme) {
				// setSystemUiVisibility replaces all flags. The light flag asks for dark status
				// icons, and LAYOUT_FULLSCREEN in both branches lets content draw under the bar.
				activity.getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			} else {
				activity.getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
		} else {
			// Below Marshmallow there is no light-bar flag, so the bar is made translucent
			// instead.
			setTranslucentStatusBar(activity);
		}
	}

	/**
	 * 设置状态栏颜色
	 * 
	 * @param activity
	 * @param colorRes
	 */
	public static void setStatusBarColorRes(Activity activity, @ColorRes int colorRes) {
		setTranslucentStatusBar(activity);
		int color = ContextCompat.getColor(activity, colorRes);
		setStatusBarColor(activity, color);
	}

	/**
	 * 设置状态栏颜色
	 * 
	 * @param activity
	 * @param color
	 */
	public static void setStatusBarColor(Activity activity, @ColorInt int color) {
		Window window = activity.getWindow();
		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Adding and then clearing leaves the translucent flag off. With
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, the window then paints the bar in the given
			// color.
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
			View mContentChild = contentView.getChildAt(0);
			if (mContentChild != null) {
				mContentChild.setFitsSystemWindows(true);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup decorView = (ViewGroup) window.getDecorView();
			// A true tag means this branch already inserted a bar view at decor index 0, so only
			// that view's color is changed.
			if (decorView.getTag() != null && decorView.getTag() instanceof Boolean && (boolean) decorView.getTag()) {
				View mContentChild = decorView.getChildAt(0);
				if (mContentChild != null) {
					mContentChild.setBackgroundColor(color);
				}
			} else {
				int statusHeight = getStatusBarHeight(activity);
				View mContentChild = contentView.getChildAt(0);
				if (mContentChild != null) {
					mContentChild.setFitsSystemWindows(false);
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentChild.getLayoutParams();
					// Adds to the existing margin rather than setting it, so
					// setTranslucentStatusBar can subtract the same height and restore the
					// original margin.
					lp.topMargin += statusHeight;
					mContentChild.setLayoutParams(lp);
				}
				FrameLayout statusBarView = new FrameLayout(activity);
				FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
				lParams.gravity = Gravity.TOP;
				statusBarView.setLayoutParams(lParams);
				statusBarView.setBackgroundColor(color);
				// Index 0 is where both the tag branch above and setTranslucentStatusBar look for
				// this view.
				decorView.addView(statusBarView, 0);
				decorView.setTag(true);
			}
		}
	}

	/**
	 * 设置状态栏半透明
	 * 
	 * @param activity
	 */
	public static void setTranslucentStatusBar(Activity activity) {
		setTranslucentStatusBar(activity, false);
	}

	/**
	 * 设置状态栏透明度
	 * 
	 * @param activity
	 * @param isTransparent
	 *            是否全透明
	 */
	public static void setTranslucentStatusBar(Activity activity, boolean isTransparent) {
		int statusBarHeight;
		Window window = activity.getWindow();
		ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
		// Turning off fitsSystemWindows lets the content lay out under the bar. It happens even
		// below KitKat, before the early return.
		View mContentChild = mContentView.getChildAt(0);
		if (mContentChild != null) {
			mContentChild.setFitsSystemWindows(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusBarHeight = getStatusBarHeight(activity);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (isTransparent) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(TRANSPARENT);
			} else {
				// Black at alpha 0x70, so the content shows through the bar.
				window.setStatusBarColor(Color.argb(0x70, 0, 0, 0));
			}
			if (mContentChild != null) {
				// The fitsSystemWindows change above takes effect only once insets are dispatched
				// again.
				ViewCompat.requestApplyInsets(mContentChild);
			}
		} else {
			ViewGroup decorView = (ViewGroup) window.getDecorView();
			if (decorView.getTag() != null && decorView.getTag() instanceof Boolean && (boolean) decorView.getTag()) {
				// Removes the bar view inserted by setStatusBarColor and takes its height back off
				// the content's top margin. The subtraction is skipped if the margin is already
				// smaller than that height.
				decorView.removeView(decorView.getChildAt(0));
				mContentChild = mContentView.getChildAt(0);
				if (mContentChild != null) {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentChild.getLayoutParams();
					if (lp != null && lp.topMargin >= statusBarHeight) {
						lp.topMargin -= statusBarHeight;
						mContentChild.setLayoutParams(lp);
					}
				}
				decorView.setTag(false);
			}
		}
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param context
	 * @return 状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		int statusHeight = 0;
		// Looks up the platform's status_bar_height dimension by name. If it is not found, the
		// height is 0, and callers then add or remove no margin.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusHeight = context.getResources().getDimensionPixelOffset(resourceId);
		}
		return statusHeight;
	}

	/**
	 * 颜色透明度混合
	 * 
	 * @param src
	 * @param alpha
	 * @return 颜色
	 */
	private static int blendColor(int src, int alpha) {
		// Darkens src by alpha: each RGB channel is scaled by 1 - alpha/255 and rounded, and the
		// result is always opaque. For src 0xFF8040 and alpha 51, a = 0.8, giving r 204, g 102, b
		// 51, so the result is 0xFFCC6633.
		int sr = (src >> 16) & 0x000000FF;
		int sg = (src >> 8) & 0x000000FF;
		int sb = src & 0x000000FF;
		float a = 1.0f - alpha / 255.0f;
		double o = 0.5;
		int r = (int) (sr * a + o);
		int g = (int) (sg * a + o);
		int b = (int) (sb * a + o);
		int a0 = 0xFF;
		a0 = a0 << 24;
		r = r << 16;
		g = g << 8;
		return a0 | r | g | b;
	}
}
