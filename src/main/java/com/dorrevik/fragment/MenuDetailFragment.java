/*
 * Shows the web page of the menu in the "menu" argument, taking its url and title from that menu;
 * refresh reloads it in place.
 */
package com.dorrevik.fragment;

import com.dorrevik.data.to.DrogueMenuTo;

// The page of the "menu" argument.
public class MenuDetailFragment extends CommonWebviewFragment {

	/**
	 * Null when there are no arguments; the argument is read again on each call.
	 */
	private DrogueMenuTo menu() {
		return getArguments() == null ? null : (DrogueMenuTo) getArguments().getParcelable("menu");
	}

	@Override
	protected String getPageUrl() {
		return menu() == null ? null : menu().getUrl();
	}

	@Override
	protected String getPageTitle() {
		return menu() == null ? null : menu().getTitle();
	}

	public void refresh() {
		// Does nothing until webView has been set.
		if (webView != null)
			webView.reload();
	}
}
