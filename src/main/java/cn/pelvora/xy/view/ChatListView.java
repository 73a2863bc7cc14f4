/*
 * A ListView that places a progress bar as a header at the top and asks a ChattingLayoutListener
 * to load more items when scrolling stops with the first position visible. A load is requested
 * only while two flags allow it. markLoadPending must have been called, and hideLoadingFooter,
 * which hides the bar, turns loading off permanently. The listener is also told whenever the
 * view's size changes.
 */
package cn.pelvora.xy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.pelvora.chat.R;

/**
 * 聊天详情列表，具备加载更多的功能，其他和普通的listview无任何区别
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

    private View footer;
    private ProgressBar loadingBar;
    private ChattingLayoutListener listener;
    /**
     * True until hideLoadingFooter runs; nothing here sets it back.
     */
    private boolean canLoadMore = true;
    /**
     * Set by markLoadPending and never cleared here. Once it is set, every idle stop at the top
     * fires another load while canLoadMore holds.
     */
    private boolean loadPending = false;

    public ChatListView(Context context) {
        super(context);
        initFooter(context);
    }

    public ChatListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initFooter(context);
    }

    public ChatListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initFooter(context);
    }

    /**
     * 初始化顶部加载更多进度条
     */
    private void initFooter(Context context) {
        // The list registers itself as its own scroll listener. setOnScrollListener is not
        // overridden, so a caller who sets another listener replaces this one and stops the
        // load-more checks.
        super.setOnScrollListener(this);
        // The layout is inflated with no parent, so its root layout params from XML are not
        // applied. The cast assumes the root is a LinearLayout.
        footer =
                (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, null);
        loadingBar = (ProgressBar) footer.findViewById(R.id.pro_head_refresh);
        // As a header, the bar occupies position 0, so a first visible position of 0 means it is
        // on screen. Adding it in the constructor also puts it before any setAdapter call, which
        // older platform versions require for header views.
        addHeaderView(footer);
    }

    /**
     * 隐藏顶部加载更多提示条
     */
    public final void hideLoadingFooter() {
        canLoadMore = false;
        // INVISIBLE keeps the bar's space, so the header row keeps its height after loading is
        // turned off.
        if ((loadingBar != null) && (View.INVISIBLE != loadingBar.getVisibility())) {
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 顶部加载更多事件监听器
     */
    public final void setOnLoadMoreListener(ChattingLayoutListener changingLayoutListener) {
        this.listener = changingLayoutListener;
    }

    /**
     * 标记为加载状态
     */
    public final void markLoadPending() {
        loadPending = true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstItem, int viewCount, int itemCount) {
    }

    /**
     * 判断listview 滑动到头部的时候，自动加载数据
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // A load needs every condition at once. For example, after the user scrolls up to the
        // header and the fling settles, the state is idle and position 0 is first visible.
        if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE) && (0 == getFirstVisiblePosition()) && (loadPending) && (canLoadMore) && (listener != null)) {
            listener.onLoadMore();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // This also fires on the first layout, when the size changes from zero.
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        //尺寸变化时执行回调方法
        if (listener != null) {
            listener.onLayoutSizeChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
    }
}
