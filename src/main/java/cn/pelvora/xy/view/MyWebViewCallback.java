package cn.pelvora.xy.view;

/**
 * MyWebView的回调：网页标题
 */
public interface MyWebViewCallback {

    /**
     * 收到网页标题
     */
    void onReceivedTitle(String title);
}
