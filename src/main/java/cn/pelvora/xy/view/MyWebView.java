/*
 * A WebView configured in its constructor: overview-mode loading, zoom with built-in controls,
 * JavaScript enabled, and its own view client, chrome client and long-click listener, each built
 * with this view. A MyWebViewCallback can be attached through setCallback. invokeWebViewMethod
 * calls a public no-argument WebView method by name through reflection and logs, rather than
 * throws, when the lookup or the call fails. onPause and onResume only hand off to WebView.
 */
package cn.pelvora.xy.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.pelvora.xy.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 自定义WebView,配合MyWebViewCallback使用
 */
public class MyWebView extends WebView {
    /**
     * Package-visible and null until setCallback is called.
     */
    MyWebViewCallback callback;

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The vertical scrollbar is drawn over the content instead of taking layout width.
        super.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = getSettings();
        webSettings.setLoadWithOverviewMode(true);
        // 支持内容重新布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            // If the method lookup or call fails, the exception is printed and construction
            // continues with the remaining settings.
            try {
                //通过反射得到setLoadWithOverviewMode方法
                Method m = WebSettings.class.getMethod(
                        "setLoadWithOverviewMode", new Class[]{boolean.class});
                //判断m是否为空
                if (m != null) {
                    //m不为空，则执行动态方法
                    m.invoke(webSettings, new Object[]{true});
                }
                //捕捉异常，打印异常
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 启用javascript
        webSettings.setJavaScriptEnabled(true);
        // 添加缩放控制按钮
        webSettings.setBuiltInZoomControls(true);
        // 给WebView设置WebViewClient对象
        setWebViewClient(new MyWebViewClient(this));
        // 给WebView设置WebChromeClient对象
        setWebChromeClient(new MyWebChromeClient(this));
        //设置长按监听事件
        setOnLongClickListener(new MyLongClickListener(this));
    }

    /**
     * getMethod with no parameter types finds only public zero-argument methods, inherited ones
     * included; for example, "onPause" calls this view's onPause. An exception thrown inside the
     * target arrives wrapped in InvocationTargetException and is logged with the method name.
     */
    private void invokeWebViewMethod(String methodName) {
        try {
            //反射
            WebView.class.getMethod(methodName).invoke(this);
        } catch (NoSuchMethodException e) {
            Logger.logError("MyWebView", "No such method: " + methodName + ", " + e.toString());
        } catch (IllegalAccessException e) {
            Logger.logError("MyWebView",
                    "Illegal Access: " + methodName + ", " + e.toString());
        } catch (InvocationTargetException e) {
            Logger.logError("MyWebView",
                    "Invocation Target Exception: " + methodName + ", " + e.toString());
        }
    }

    /**
     * Replaces any earlier callback; null is accepted and clears it.
     */
    public final void setCallback(MyWebViewCallback myWebViewCallback) {
        this.callback = myWebViewCallback;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
