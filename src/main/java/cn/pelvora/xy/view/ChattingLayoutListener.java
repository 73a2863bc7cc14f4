package cn.pelvora.xy.view;

/**
 * 聊天列表监听器：滑到顶部时加载更多，列表尺寸变化（如弹出软键盘）时回调
 */
public interface ChattingLayoutListener {

    /**
     * 列表滑动到顶部并停止时，加载更早的消息
     */
    void onLoadMore();

    /**
     * 列表尺寸发生变化
     */
    void onLayoutSizeChanged();
}
