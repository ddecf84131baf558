package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// The chat page, for the menu in the host intent's "MESSAGE_CHAT_TO".
public class ChatFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Shows only the title line, using the menu's title or "在线客服".
		return createTitlePage(getIntentMenuTitle("MESSAGE_CHAT_TO", "在线客服"));
	}
}
