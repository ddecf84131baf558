package com.dorrevik.fragment;

// The online service page, on the same service site as the questions page.
public class OnlineServiceFragment extends QuestionFragment {

	/**
	 * Only the title differs. The url is inherited from QuestionFragment.getPageUrl.
	 */
	@Override
	protected String getPageTitle() {
		return "在线客服";
	}
}
