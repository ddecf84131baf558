package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// The message page, for the menu in the host intent's "KEY_MESSAGE_TYPE".
public class MessageFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// "消息" is passed to getIntentMenuTitle as the default title.
		return createTitlePage(getIntentMenuTitle("KEY_MESSAGE_TYPE", "消息"));
	}
}
