/*
 * ListView with a pull-down refresh header and a load-more footer. init installs the header at
 * list position 0 with its inner container at height 0, and setAdapter adds the footer once,
 * before the first adapter. While position 0 is in view, dragging down grows the header by 1/1.8
 * of the finger's travel. Releasing past 60 dp starts a refresh; releasing short of it collapses
 * the header. Load-more starts on a footer tap or when scrolling stops with the footer visible.
 * The caller ends each operation with stopRefresh or stopLoadMore. The refreshing and loadingMore
 * flags block repeated starts and a load-more during a refresh.
 */
package cn.pelvora.xy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelvora.chat.R;

/**
 * 支持下拉刷新、上拉加载更多的ListView，头部占第0个位置
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel per pixel of header growth: a 90 px drag adds 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private ListLoadCallback callback;

    // 下拉头
    private LinearLayout headerView;
    /**
     * Its LayoutParams height is the current pull distance; getHeaderHeight and setHeaderHeight
     * read and write it.
     */
    private View headerContainer;
    private View headerContent;
    private TextView headerHintView;
    private TextView headerTimeView;
    private ImageView headerArrow;
    private ProgressBar headerProgress;
    /**
     * 60 dp in pixels, for example 180 px at density 3. The header must pass this height to
     * trigger a refresh, and it is held open at this height while refreshing.
     */
    private int headerHeight;

    // 加载更多
    private View footerView;
    private View footerContent;
    private TextView footerHintView;
    private ProgressBar footerProgress;
    /**
     * Makes setAdapter add the footer only once, however many times the adapter is replaced.
     */
    private boolean footerAdded = false;

    /**
     * Off until enablePullRefresh. While it is off, pulls are ignored and the header content stays
     * hidden.
     */
    private boolean pullRefreshEnabled = false;
    private boolean refreshing = false;
    private boolean pullLoadEnabled = false;
    private boolean loadingMore = false;

    /**
     * Raw y of the previous touch event. -1 means no gesture is in progress; it is reset whenever
     * a gesture ends.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = new LinearLayout(context);
        headerContainer = inflater.inflate(R.layout.xlistview_header, null);
        // Height 0 keeps the header collapsed until the first pull.
        headerView.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContent = headerContainer.findViewById(R.id.xlistview_header_content);
        headerHintView = (TextView) headerContainer.findViewById(R.id.xlistview_header_hint_textview);
        headerTimeView = (TextView) headerContainer.findViewById(R.id.xlistview_header_time);
        headerArrow = (ImageView) headerContainer.findViewById(R.id.xlistview_header_arrow);
        headerProgress = (ProgressBar) headerContainer.findViewById(R.id.xlistview_header_progressbar);
        headerContent.setVisibility(View.INVISIBLE);
        // Passing false makes the header row unselectable, so it takes no clicks or selection.
        addHeaderView(headerView, null, false);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        footerView = inflater.inflate(R.layout.xlistview_footer, null);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        // Hidden until setPullLoadEnable(true).
        footerContent.setVisibility(View.GONE);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });

        // The list registers itself for scroll events to detect load-more. A later
        // setOnScrollListener call by a caller would replace this listener and stop automatic
        // load-more.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 保证“加载更多”在最后
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 开启下拉刷新
     */
    public void enablePullRefresh() {
        pullRefreshEnabled = true;
        headerContent.setVisibility(View.VISIBLE);
    }

    /**
     * 开启或关闭加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        // Enabling also resets the footer from an unfinished load back to its normal hint;
        // disabling hides it.
        pullLoadEnabled = enable;
        if (enable) {
            loadingMore = false;
            footerContent.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
            footerHintView.setVisibility(View.VISIBLE);
            footerHintView.setText(R.string.xlistview_footer_hint_normal);
        } else {
            footerContent.setVisibility(View.GONE);
        }
    }

    public void setXListViewListener(ListLoadCallback listLoadCallback) {
        callback = listLoadCallback;
    }

    /**
     * 设置“上次刷新”的文字
     */
    public void setRefreshTime(String time) {
        headerTimeView.setText(time);
    }

    /**
     * 开始刷新（正在刷新时不重复开始），回调onRefresh
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // Holds the header open at its trigger height for as long as the refresh runs.
        setHeaderHeight(headerHeight);
        showRefreshing();
        if (callback != null) {
            callback.updateRefreshTime();
            callback.onRefresh();
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            // Collapses the header fully. Because of the flag check, calling this when no refresh
            // is running does nothing.
            setHeaderHeight(0);
            headerArrow.setVisibility(View.VISIBLE);
            headerProgress.setVisibility(View.INVISIBLE);
            headerHintView.setText(R.string.xlistview_header_hint_normal);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerProgress.setVisibility(View.GONE);
            footerHintView.setVisibility(View.VISIBLE);
            footerHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void startLoadMore() {
        // Also refused during a refresh, so the two loads never run at once; a footer tap in that
        // state has no effect.
        if (!pullLoadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerHintView.setVisibility(View.GONE);
        if (callback != null) {
            callback.onLoadMore();
        }
    }

    private void showRefreshing() {
        headerArrow.setVisibility(View.INVISIBLE);
        headerProgress.setVisibility(View.VISIBLE);
        headerHintView.setText(R.string.xlistview_header_hint_loading);
    }

    private int getHeaderHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
        // Clamps negative heights from dragging back up. For example, a 20 px header dragged 90 px
        // up gives 20 - 50 = -30, stored as 0.
        lp.height = height < 0 ? 0 : height;
        headerContainer.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If this view never saw the down event, the gesture's first event takes its own y as the
        // start, so deltaY begins at 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // A pull needs position 0 in view and a downward move; once the header is open,
                // moves in either direction resize it.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // For example, a 40 px header with a 36 px downward move becomes 40 + 20 = 60
                    // px. Because of the int cast, moves under 1.8 px per event add nothing.
                    int height = getHeaderHeight() + (int) (deltaY / PULL_RATIO);
                    // Updates the time text once, when the header first opens from 0.
                    if (getHeaderHeight() == 0 && height > 0 && callback != null) {
                        callback.updateRefreshTime();
                    }
                    setHeaderHeight(height);
                    headerHintView.setText(height > headerHeight
                            ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal);
                    // Keeps position 0, the header row, at the top of the list while it grows.
                    setSelection(0);
                }
                break;
            default:
                lastY = -1;
                // Every other action, including up and cancel, ends the gesture. A header strictly
                // taller than 60 dp starts a refresh; at 60 dp or less it collapses.
                if (pullRefreshEnabled && !refreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Always passes the event on, so normal scrolling and item clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getAdapter() here returns the wrapping adapter, whose count includes header and footer,
        // so this fires when the footer row itself is visible.
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
