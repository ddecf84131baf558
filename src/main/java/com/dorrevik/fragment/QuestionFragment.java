package com.dorrevik.fragment;

// The questions page, on the service site.
public class QuestionFragment extends CommonWebviewFragment {

	@Override
	protected String getPageUrl() {
		// The same url serves OnlineServiceFragment, which changes only the title.
		return SidebarMenuFragment.DEFAULT_SERVICE_URL;
	}

	@Override
	protected String getPageTitle() {
		return "常见问题";
	}
}
