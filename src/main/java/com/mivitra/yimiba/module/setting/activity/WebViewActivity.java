/*
 * Shows a page in an in-app WebView under a title bar. startActivity packs the title and URL as
 * intent extras. findView sets the title, wires the back button and finds the WebView, and
 * initData then loads the URL, so initData must run after findView.
 */
package com.mivitra.yimiba.module.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;

/**
 * Shows a web page under a title bar.
 */
public class WebViewActivity extends BaseActivity {
	private WebView mWebView;

	public static void startActivity(Context activity, String title, String webUrl) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("webUrl", webUrl);
		activity.startActivity(intent);
	}

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_webview_layout);
	}

	@Override
	public void findView() {
		((TextView) this.findViewById(R.id.title_txt)).setText(getIntent().getStringExtra("title"));
		this.findViewById(R.id.left_btn).setOnClickListener(this);
		mWebView = (WebView) this.findViewById(R.id.webview);
	}

	@Override
	public void initData() {
		// With a WebViewClient set, links open inside this WebView instead of being handed to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("webUrl"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			this.finish();
		}
	}
}
