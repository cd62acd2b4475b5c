/*
 * Wraps a vertical list in pull-to-refresh and load-more support, with an empty/loading
 * placeholder layer stacked beneath it. Each constructor stores the context and builds both
 * layers, styles the header and footer, and hands refresh and load-more events to an optional
 * listener. Load-more starts disabled. Callers configure the list through setters that pass
 * straight through to the inner RecyclerView or SmartRefreshLayout.
 */
package com.hk01.eatojoy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk01.eatojoy.R;
import com.hk01.eatojoy.utils.SystemBarUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class RefreshRecycleView extends FrameLayout {

    private Context context;
    private View contentView;
    private TextView emptyText;
    private ImageView emptyImage;
    private ImageView loadingImage;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private OnRefreshLoadDataListener refreshListener;

    /**
     * Builds both layers from layouts, then keeps references to their children for the other
     * methods.
     */
    private void initView() {
        View viewEmpty = View.inflate(context, R.layout.view_empty, null);
        // Index 0 puts the placeholder first in the child order, so the content view added at
        // index 1 is drawn over it.
        addView(viewEmpty, 0);
        emptyImage = viewEmpty.findViewById(R.id.img_empty);
        loadingImage = viewEmpty.findViewById(R.id.img_loading);
        emptyText = viewEmpty.findViewById(R.id.txt_empty);

        contentView = View.inflate(context, R.layout.layout_fresh_recyclerview, null);
        addView(contentView, 1);
        refreshLayout = contentView.findViewById(R.id.refreshlayout);
        recyclerView = contentView.findViewById(R.id.rv_fresh);

        // These steps use refreshLayout and recyclerView, so they must run after those lookups.
        // initRecyclerView runs last and leaves load-more off by default.
        initRefreshStyle();
        initRefreshListener();
        initRecyclerView();
    }

    public RefreshRecycleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RefreshRecycleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    public RefreshRecycleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initRefreshStyle() {
        final ClassicsHeader header = new ClassicsHeader(context);
        header.setPrimaryColorId(R.color.bg_view);
        header.setAccentColorId(android.R.color.black);
        header.setTextSizeTime(14.0F);
        header.setTextSizeTitle(14.0F);
        header.setDrawableSize(12.0F);
        refreshLayout.setRefreshHeader(header);

        ClassicsFooter footer = new ClassicsFooter(context);
        footer.setTextSizeTitle(14.0F);
        footer.setDrawableSize(16.0F);
        refreshLayout.setRefreshFooter(footer);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Callers turn load-more on with setEnableLoadMore(true).
        refreshLayout.setEnableLoadMore(false);
    }

    private void initRefreshListener() {
        // Events that arrive before setOnRefreshLoadDataListener is called are dropped by the null
        // checks. The RefreshLayout is handed on so the listener can finish the refresh or load.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (refreshListener != null) refreshListener.onLoadMore(refreshLayout);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (refreshListener != null) refreshListener.onRefresh(refreshLayout);
            }
        });
    }

    /**
     * Each call adds a new decoration, and RecyclerView sums the offsets of all its decorations.
     * For example, calling setItemSpace(8) twice gives every item a top gap of twice the pixel
     * value of 8dp. Only the top offset is set, so the first item also gets a gap above it.
     */
    public void setItemSpace(final float space) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Converted once when the decoration is created, so a later density change is not
            // picked up.
            private int mSpacing = SystemBarUtils.dpToPx(space);
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = mSpacing;
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator){
        recyclerView.setItemAnimator(animator);
    }

    public void setHasFixedSize(boolean hasFixedSize){
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setEnableRefresh(boolean enable) {
        refreshLayout.setEnableRefresh(enable);
    }

    /**
     * Keeps the two flags opposite. For example, setEnableLoadMore(false) also marks no more data,
     * so the footer shows the end state.
     */
    public void setEnableLoadMore(boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
        refreshLayout.setNoMoreData(!enable);
    }

    /**
     * The inverse of setEnableLoadMore. setNoMoreData(true) also disables load-more, and passing
     * false re-enables it.
     */
    public void setNoMoreData(boolean noMoreData) {
        refreshLayout.setNoMoreData(noMoreData);
        refreshLayout.setEnableLoadMore(!noMoreData);
    }

    public void setOnRefreshLoadDataListener(OnRefreshLoadDataListener listener){
        this.refreshListener = listener;
    }

    /**
     * Receives events from the inner SmartRefreshLayout.
     */
    public interface OnRefreshLoadDataListener {
        void onRefresh(RefreshLayout refreshLayout);
        void onLoadMore(RefreshLayout refreshLayout);
    }
}
