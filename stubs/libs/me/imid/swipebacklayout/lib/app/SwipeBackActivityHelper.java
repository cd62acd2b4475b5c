// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib, ikew0ng), which no registry serves.
// It is not the library: only the members this app calls, written from its callers.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Gives an activity a SwipeBackLayout: create it in onCreate (onActivityCreate), attach it in
 * onPostCreate, once the content view is set.
 */
public class SwipeBackActivityHelper {

    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only builds the layout, while the library also makes the window background transparent so
     * the activity below shows during a swipe.
     */
    public void onActivityCreate() {
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    /**
     * A view of the swipe-back layout by id, or null.
     */
    public View findViewById(int id) {
        if (mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
