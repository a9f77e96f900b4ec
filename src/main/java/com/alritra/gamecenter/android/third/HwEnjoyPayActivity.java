package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alritra.gamesdk.util.SDKLog;

/**
 * Enjoy支付Activity
 */
public class HwEnjoyPayActivity extends Activity {
    public static final String EXTRA_PAY_URL = "pay_url";
    public static final String EXTRA_RESULT_MESSAGE = "pay_result_message";

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Set only by finishWithResult. It lets onDestroy tell an explicit close from any other
     * teardown in its log.
     */
    private boolean hasPayResult = false;

    private int getLayoutResource(String resName) {
        return getResources().getIdentifier(resName, "layout", getPackageName());
    }

    private int getIdResource(String resName) {
        return getResources().getIdentifier(resName, "id", getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果Activity被销毁但没有任何支付结果，返回未知结果
        // A result only reaches the caller when it is set before the activity finishes, so the
        // unknown result is set here, and finishWithResult replaces it.
        Intent unknownResult = new Intent();
        unknownResult.putExtra(EXTRA_RESULT_MESSAGE, "支付页面异常关闭");
        setResult(4, unknownResult);
        // Without an orientation from the caller, the default orientation is kept.
        int orientation = getIntent().getIntExtra("requested_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(orientation);
        }
        // Layouts and ids are looked up by name at runtime. The names must exist in the host
        // package, or the lookup yields 0.
        setContentView(getLayoutResource("activity_enjoy_payment"));

        // 获取支付URL
        String payUrl = getIntent().getStringExtra(EXTRA_PAY_URL);
        if (payUrl == null || payUrl.isEmpty()) {
            SDKLog.e("HwEnjoyPayActivity: payUrl is empty");
            // Ends before any view is set up. webView stays null, which onBackPressed and
            // onDestroy check for.
            finishWithResult(1, "支付URL为空");
            return;
        }

        SDKLog.i("HwEnjoyPayActivity: payUrl = " + payUrl);

        // 初始化UI
        initViews();
        initWebView(payUrl);
    }

    private void initViews() {
        ImageView btnClose = findViewById(getIdResource("btn_close"));
        progressBar = findViewById(getIdResource("progress_bar"));

        // 关闭按钮
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(RESULT_CANCELED, "用户取消支付");
            }
        });
    }

    private void initWebView(String url) {
        // 使用Enjoy支付配置类初始化WebView
        webView = new WebView(this);
        // 将WebView添加到容器的最底层
        FrameLayout container = findViewById(getIdResource("webview_container"));
        // Index 0 puts the WebView below the close button and progress bar in the same container,
        // so they stay visible over the page.
        container.addView(webView, 0, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));

        EnjoyPayViewConfiguration.init(webView, true, new EnjoyPayViewConfiguration.EnjoyOutJumpHandler() {
            @Override
            public void apply(Intent intent) {
                SDKLog.i("HwEnjoyPayActivity: startActivity for payment");
                // A jump request without an intent is dropped instead of being passed to
                // startActivity.
                if (intent == null) {
                    return;
                }
                startActivity(intent);
            }
        });
        // Extends the configuration's chrome client, so pop-up windows still open in a dialog.
        webView.setWebChromeClient(new EnjoyPayViewConfiguration.EnjoyWebChromeClient(true) {
            @Override
            public void onProgressChanged(WebView view, int newProgress){
                super.onProgressChanged(view, newProgress);
                SDKLog.i("HwEnjoyPayActivity: progress = " + newProgress);
                // The bar is only ever hidden, at 100, and nothing shows it again for later page
                // loads.
                if (newProgress == 100 && progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // 加载支付URL
        SDKLog.i("HwEnjoyPayActivity: loading URL");
        webView.loadUrl(url);
    }


    @Override
    public void onBackPressed() {
        // Back walks the WebView history first. Only on the first page does it count as a cancel.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithResult(RESULT_CANCELED, "用户取消支付");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a pay result the caller gets code 4, set in onCreate.
        if (!hasPayResult) {
            SDKLog.i("HwEnjoyPayActivity: destroyed without pay result");
        }

        // Nulled after destroy, so later null checks see no WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        SDKLog.i("HwEnjoyPayActivity: destroyed");
    }

    /**
     * 设置支付结果并关闭Activity
     */
    private void finishWithResult(int resultCode, String message) {
        // Marks that a result was set, replacing code 4 from onCreate.
        hasPayResult = true;
        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT_MESSAGE, message);
        setResult(resultCode, result);
        finish();
    }

}
