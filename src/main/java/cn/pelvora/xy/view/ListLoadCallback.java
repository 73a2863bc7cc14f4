package cn.pelvora.xy.view;

/**
 * XListView的回调：下拉刷新、上拉加载更多、显示上次刷新时间
 */
public interface ListLoadCallback {

    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 加载更多
     */
    void onLoadMore();

    /**
     * 下拉头显示时，由使用者设置上次刷新时间
     */
    void updateRefreshTime();
}
