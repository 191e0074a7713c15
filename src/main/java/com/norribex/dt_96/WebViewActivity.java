/*
 * Loads the page at the intent's "url" extra into a ProgressWebView, goes back on the cancel
 * button, and destroys the web view when the activity is destroyed.
 */
package com.norribex.dt_96;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.ui.myview.ProgressWebView;

/**
 * 显示url对应的网页（专题详情）
 */
public class WebViewActivity extends BaseActivity {
    private ProgressWebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_layout);
        ButterKnife.bind(this);
        // Looked up directly rather than through a bound field; ButterKnife.bind here only wires
        // the click handler.
        mWebView = (ProgressWebView) findViewById(R.id.webview);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.setting_cancel)
    public void onLoignClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view's resources, after super.onDestroy has run.
        mWebView.destroy();
    }
}
