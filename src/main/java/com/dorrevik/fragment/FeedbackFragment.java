/*
 * Shows the feedback page; its whole view is the titled page that createTitlePage builds from one
 * fixed title.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// The feedback page.
public class FeedbackFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createTitlePage("意见反馈");
	}
}
