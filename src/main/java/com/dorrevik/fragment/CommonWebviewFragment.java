/*
 * Shows a web page under a title line, taking its URL and title from the fragment arguments unless
 * a subclass overrides getPageUrl and getPageTitle. Fullscreen content from the page takes the
 * WebView's place inside the same page and tells the sidebar to go full screen; exitFullScreen
 * undoes this. Back presses walk the web history before leaving.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

// A titled web page; the "_url" and "_title" arguments by default.
public class CommonWebviewFragment extends BaseFragment {
	private static final String TAG = "CommonWebviewFragment";
	protected LinearLayout page;
	protected WebView webView;
	/**
	 * Non-null only while a full screen view is shown; customViewCallback is paired with it.
	 */
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;

	protected String getPageUrl() {
		return getArguments() == null ? null : getArguments().getString("_url");
	}

	protected String getPageTitle() {
		return getArguments() == null ? null : getArguments().getString("_title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A recreated view starts with no full screen view.
		customView = null;
		customViewCallback = null;
		page = createTitlePage(getPageTitle());
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				exitFullScreen();
			}
		});
		// Height 0 with weight 1 makes the WebView fill the space the title leaves.
		page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		String url = getPageUrl();
		Log.d(TAG, "load " + url);
		// A missing or empty URL leaves the page blank.
		if (!TextUtils.isEmpty(url))
			webView.loadUrl(url);
		return page;
	}

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// A second request while one is already shown is refused at once by reporting it hidden.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		customView = view;
		customViewCallback = callback;
		if (sidebar != null)
			sidebar.setFullScreen(true);
		webView.setVisibility(View.GONE);
		page.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	// Leaves the page's full screen view; nothing when none is shown.
	public void exitFullScreen() {
		if (customView == null)
			return;
		page.removeView(customView);
		// Cleared before the callback runs, so if the callback leads back here, the first check
		// returns.
		customView = null;
		webView.setVisibility(View.VISIBLE);
		WebChromeClient.CustomViewCallback cb = customViewCallback;
		customViewCallback = null;
		if (cb != null)
			cb.onCustomViewHidden();
		if (sidebar != null)
			sidebar.setFullScreen(false);
	}

	@Override
	public boolean handleBack() {
		// Each back press steps one page back in the web history; only when no history is left
		// does the press go to the activity.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	// Re-lays the page out for the current orientation (called before the view exists too).
	public void updateOrientation() {
		// Before the view exists, or after it is gone, this does nothing.
		if (getView() != null)
			getView().requestLayout();
	}
}
