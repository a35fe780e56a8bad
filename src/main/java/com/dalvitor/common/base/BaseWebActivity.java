/*
 * Shows the page whose address is passed in the "url" intent extra inside a WebView, with a back
 * button that closes the screen.
 */
package com.dalvitor.common.base;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvitor.common.R;

/**
 * 网页页面：显示 intent 中 "url" 指向的页面
 */
public class BaseWebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_web;
    }

    @Override
    public void initView() {
        mWebView = findViewById(R.id.mWebView);
        // With a WebViewClient set, links open inside this WebView rather than in an outside
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        // With no "url" extra the page stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
