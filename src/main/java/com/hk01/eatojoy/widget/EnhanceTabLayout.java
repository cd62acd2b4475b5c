/*
 * Wraps a TabLayout inflated from a layout resource and restyles a list of custom tab views,
 * giving the selected tab the selected text colour and a visible indicator while the others get
 * the normal colour and a hidden indicator. Colours, sizes and tab mode come from XML attributes
 * read once in initView, before inflation. Two paths restyle the views: setScrollPosition, called
 * directly by the owner, and ViewPagerTabSelectedListener, which runs on tab selection and also
 * moves the ViewPager. Both walk the list returned by getCustomViewList and match index i against
 * the tab position, so its views are expected in tab order and to hold tab_item_text and
 * tab_item_indicator.
 */
package com.hk01.eatojoy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hk01.eatojoy.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EnhanceTabLayout extends FrameLayout {

    private TabLayout tabLayout;

    private List<String> titles;

    //下划线颜色
    private int indicatorColor;
    //选中文字颜色
    private int selectedTextColor;
    //普通文字颜色
    private int normalTextColor;
    //下划线高度
    private int indicatorHeight;
    private int tabHeight;
    private int tabTextSize;

    /**
     * 模式 1固定，其他滚动
     */
    private int tabMode;

    public EnhanceTabLayout(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        // The fallback dimensions (2, 40, 14) are used as raw pixels and are not scaled by density.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnhanceTabLayout);
        indicatorColor = a.getColor(R.styleable.EnhanceTabLayout_etl_indicator_color, context.getResources().getColor(R.color.color_ff5477));
        normalTextColor = a.getColor(R.styleable.EnhanceTabLayout_etl_normal_text_color, context.getResources().getColor(R.color.color_595959));
        selectedTextColor = a.getColor(R.styleable.EnhanceTabLayout_etl_selected_text_color, context.getResources().getColor(R.color.color_262626));
        indicatorHeight = (int) a.getDimension(R.styleable.EnhanceTabLayout_etl_indicator_height, 2);
        tabHeight = (int) a.getDimension(R.styleable.EnhanceTabLayout_etl_tab_height, 40);
        tabTextSize = (int) a.getDimension(R.styleable.EnhanceTabLayout_etl_text_size, 14);
        // The fallback is 2, not 1, so a layout that omits etl_tab_mode gets scrollable tabs.
        tabMode = a.getInt(R.styleable.EnhanceTabLayout_etl_tab_mode, 2);
        a.recycle();
    }

    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        titles = new ArrayList<>();
        customViewList = new ArrayList<>();
        // With attachToRoot true the call returns this FrameLayout itself, so the TabLayout is
        // looked up among the children just added.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_enhance_tab_layout, this, true);
        tabLayout = rootView.findViewById(R.id.tl_enhance_view);
        tabLayout.setTabMode(tabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Views restyled by position; it starts empty and is filled through the reference handed out
     * by getCustomViewList.
     */
    private List<View> customViewList;


    /**
     * Returns the same list instance, not a copy, so views a caller adds or removes are exactly
     * what both restyling paths iterate.
     */
    public List<View> getCustomViewList() {
        return customViewList;
    }

    //设置文本和下标样式
    public void setScrollPosition(int position) {
        // Restyles by index: with three views and position 1, view 1 gets the selected colour and
        // visible indicator while views 0 and 2 get the normal colour. Unlike the listener, this
        // path does not set the indicator's background colour, only its visibility.
        List<View> customViewList = getCustomViewList();
        if (customViewList == null || customViewList.size() == 0) {
            return;
        }
        for (int i = 0; i < customViewList.size(); i++) {
            View view = customViewList.get(i);
            // A null entry ends the whole method, so later views stay unstyled and the TabLayout
            // scroll below is skipped.
            if (view == null) {
                return;
            }
            TextView textView = view.findViewById(R.id.tab_item_text);
            View indictor = view.findViewById(R.id.tab_item_indicator);
            if (i == position) {
                textView.setTextColor(selectedTextColor);
                indictor.setVisibility(VISIBLE);
            } else {
                textView.setTextColor(normalTextColor);
                // INVISIBLE rather than GONE keeps the indicator's space, so selected and
                // unselected tabs keep the same height.
                indictor.setVisibility(INVISIBLE);
            }
        }
        if (tabLayout != null) {
            // Moves the TabLayout's own scroll and indicator to position with zero offset and
            // updates its selected text; this does not select the tab, so the listener and the
            // ViewPager are not triggered.
            tabLayout.setScrollPosition(position, 0, true);
        }
    }

    /**
     * Wires only the tab-to-pager direction; page swipes are not sent back to the tabs here, and
     * each call adds one more listener.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        tabLayout.addOnTabSelectedListener(new EnhanceTabLayout.ViewPagerTabSelectedListener(viewPager, this));
    }

    public TabLayout getTabLayout() {
        return this.tabLayout;
    }

    /**
     * Moves the pager to the selected tab's index, then restyles the custom views; the layout is
     * held through a WeakReference so the listener does not keep it reachable.
     */
    public static class ViewPagerTabSelectedListener implements TabLayout.OnTabSelectedListener {

        private final ViewPager viewPager;

        private final WeakReference<EnhanceTabLayout> layoutRef;

        public ViewPagerTabSelectedListener(ViewPager viewPager, EnhanceTabLayout layout) {
            this.viewPager = viewPager;
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Pass the event to the ViewPager
            viewPager.setCurrentItem(tab.getPosition());
            if (layoutRef != null) {
                EnhanceTabLayout layout = layoutRef.get();
                List<View> customViewList = layout.getCustomViewList();
                if (customViewList == null || customViewList.size() == 0) {
                    return;
                }
                for (int i = 0; i < customViewList.size(); i++) {
                    View view = customViewList.get(i);
                    if (view == null) {
                        return;
                    }
                    TextView textView = view.findViewById(R.id.tab_item_text);
                    View indictor = view.findViewById(R.id.tab_item_indicator);
                    if (i == tab.getPosition()) {
                        // The static nested class can read the layout's private colour fields
                        // because both sit in the same top-level class.
                        textView.setTextColor(layout.selectedTextColor);
                        // Only this path paints the indicator with indicatorColor; a view styled
                        // solely through setScrollPosition keeps the background from its layout.
                        indictor.setBackgroundColor(layout.indicatorColor);
                        indictor.setVisibility(VISIBLE);
                    } else {
                        textView.setTextColor(layout.normalTextColor);
                        indictor.setVisibility(INVISIBLE);
                    }
                }
            }
        }

        /**
         * Nothing is needed on reselect or unselect because each selection restyles every view in
         * the list at once.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    }
}
