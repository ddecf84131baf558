package com.dorrevik.fragment;

// The online service page.
public class OnlineServiceFragment extends CommonWebviewFragment {

	@Override
	protected String getPageUrl() {
		return SidebarMenuFragment.DEFAULT_SERVICE_URL;
	}

	@Override
	protected String getPageTitle() {
		return "在线客服";
	}
}
