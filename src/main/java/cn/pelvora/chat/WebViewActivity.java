/*
 * Shows a web page in a MyWebView created in code and placed in the layout's container. Back,
 * forward, reload and close buttons are wired to listeners that each receive this activity. The
 * URL and an optional title come from the intent extras, and the activity registers with
 * ActivityTracker on creation and removes itself on destroy.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.view.MyWebView;

public class WebViewActivity extends Activity {

    private Button closeButton;
    WebViewActivity activity;
    Button prevButton, nextButton, reloadButton;
    ProgressBar progressBar;
    TextView titleText;
    MyWebView webView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        this.activity = this;
        // The web view is built in code and added to webViewContainer; its title callback,
        // download listener and WebViewClient are all attached before the first load.
        this.webView = new MyWebView(this);
        ((FrameLayout) findViewById(R.id.webViewContainer)).addView(webView);
        this.progressBar = (ProgressBar) findViewById(R.id.webProgressBar);
        prevButton = (Button) findViewById(R.id.webPrevButton);
        nextButton = (Button) findViewById(R.id.webNextButton);
        closeButton = (Button) findViewById(R.id.backButton);
        reloadButton = (Button) findViewById(R.id.webReloadButton);
        titleText = (TextView) findViewById(R.id.webTitle);
        webView.setCallback(new WebTitleListener(this));
        webView.setDownloadListener(new DownloadListenerImpl(this));
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClientImpl(this));

        closeButton.setOnClickListener(new WebCloseListener(this));
        reloadButton.setOnClickListener(new WebReloadListener(this));
        prevButton.setOnClickListener(new WebBackListener(this));
        nextButton.setOnClickListener(new WebForwardListener(this));
        ActivityTracker.addActivity(this);
        Bundle extras = this.getIntent().getExtras();
        // Without extras an empty URL is loaded; the title keeps its layout text unless a
        // non-empty "title" extra is given.
        String url = "";
        if (extras != null) {
            url = extras.getString("url");
            String pgTitle = extras.getString("title");
            if (!TextUtils.isEmpty(pgTitle)) {
                titleText.setText(pgTitle);
            }
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.removeActivity(this);
        super.onDestroy();
    }
}
