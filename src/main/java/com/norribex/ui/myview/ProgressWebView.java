/*
 * A WebView with a 20-pixel-high horizontal progress bar kept at the top of its visible area, plus
 * an error layout placed in its parent when a page fails to load. The chrome client shows the bar
 * while progress is below 100 and hides it at 100. The page client sets isSuccess false on an
 * error and adds the error layout once; onPageFinished removes it after a later load with no
 * error, then resets isSuccess for the next load. The parent must be a RelativeLayout, since both
 * error methods cast it.
 */
package com.norribex.ui.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norribex.dt_96.R;

public class ProgressWebView extends WebView {

	private Context context;
	private ProgressBar progressbar;
	private View mErrorView;// 加载失败view
	private boolean isSuccess = true;// 是否加载成功
	private boolean isErrorExist = false;// 加载失败的view是否已加入父容器

	/**
	 * Every constructor ends here: the bar is added and both clients installed, with JavaScript
	 * and DOM storage enabled.
	 */
	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
		setWebViewClient(new MyWebViewClient());
		setWebChromeClient(new WebChromeClient());
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setDomStorageEnabled(true);
	}

	public ProgressWebView(Context context) {
		this(context, null);
	}

	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) {
		// Uses the webViewStyle attribute as the default style.
		this(context, attrs, android.R.attr.webViewStyle);
	}

	private void init() {
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// WebView is an AbsoluteLayout, so the bar takes absolute params: full width, 20 px high,
		// placed at 0,0.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 20, 0, 0);
		progressbar.setLayoutParams(layoutParams);
		addView(progressbar);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressbar
				.getLayoutParams();
		// Moves the bar to the current scroll offset so it stays at the top of the visible area;
		// scrolled down to t = 500, the bar sits at y = 500.
		layoutParams.x = l;
		layoutParams.y = t;
		progressbar.setLayoutParams(layoutParams);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * 显示错误页面
	 */
	protected void showErrorPage() {
		RelativeLayout webParentView = (RelativeLayout) this.getParent();
		initErrorPage();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Inserted at index 0, which hideErrorPage relies on when it removes child 0; no other
		// view may take index 0 while the error layout is shown.
		webParentView.addView(mErrorView, 0, layoutParams);
		isErrorExist = true;
	}

	/**
	 * 隐藏错误页面
	 */
	protected void hideErrorPage() {
		RelativeLayout webParentView = (RelativeLayout) this.getParent();
		// Removes whichever child is at index 0, expected to be mErrorView.
		webParentView.removeViewAt(0);
		isErrorExist = false;
	}

	/**
	 * 初始化错误页面
	 */
	protected void initErrorPage() {

		// The error layout is inflated once and reused on later failures; tapping its id_net_error
		// area reloads the page.
		if (mErrorView == null) {
			mErrorView = View.inflate(context, R.layout.webview_error_layout,
					null);
			RelativeLayout refreshView = (RelativeLayout) mErrorView
					.findViewById(R.id.id_net_error);
			refreshView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reload();
				}
			});
		}
	}

	private ProgressCallBack progressCallback;

	// 设置回调函数
	public void setProgressCallback(ProgressCallBack cb) {
		this.progressCallback = cb;
	}

	// 回调函数接口
	public interface ProgressCallBack {
		public void onProgressChanged(int newProgress);
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Example: 40 shows the bar filled to 40; 100 hides it until a new load reports less.
			if (newProgress == 100) {
				progressbar.setVisibility(GONE);
			} else {
				progressbar.setVisibility(VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			isSuccess = false;
			// isErrorExist keeps repeated errors within one load from adding the error layout
			// again.
			if (!isErrorExist) {
				showErrorPage();// 显示加载失败页面
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Trace: a failed load leaves isSuccess false, so the error layout stays; after a
			// reload with no error isSuccess is still true and the layout is removed. Resetting
			// isSuccess afterwards readies it for the next load.
			if (isSuccess && isErrorExist) {
				hideErrorPage();
			}
			isSuccess = true;
			super.onPageFinished(view, url);
		}
	}
}
