package com.dorrevik.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.data.to.DrogueMenuTo;
import com.dorrevik.util.Util;

// Base of the sidebar's pages.
public class BaseFragment extends Fragment {
	protected Activity activity;
	protected SidebarMenuFragment sidebar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stays null until the fragment is attached.
		this.activity = activity;
	}

	public void setSidebarFragment(SidebarMenuFragment f) {
		this.sidebar = f;
	}

	// True when the page consumed the back press.
	public boolean handleBack() {
		return false;
	}

	// A vertical page with one title line; pages add their content below it.
	protected LinearLayout createTitlePage(String title) {
		LinearLayout page = new LinearLayout(getActivity());
		page.setOrientation(LinearLayout.VERTICAL);
		page.setBackgroundColor(Color.WHITE);
		TextView titleView = new TextView(getActivity());
		titleView.setText(title);
		titleView.setTextColor(0xFF333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		titleView.setGravity(Gravity.CENTER);
		// 10 dp of padding on every side of the title.
		int pad = Util.dip2px(getActivity(), 10f);
		titleView.setPadding(pad, pad, pad, pad);
		page.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return page;
	}

	// The title of the DrogueMenuTo the host intent holds under key, else def.
	protected String getIntentMenuTitle(String key, String def) {
		// Anything other than a DrogueMenuTo with a non-empty title falls back to def.
		Parcelable p = getActivity().getIntent().getParcelableExtra(key);
		if (p instanceof DrogueMenuTo && !TextUtils.isEmpty(((DrogueMenuTo) p).getTitle()))
			return ((DrogueMenuTo) p).getTitle();
		return def;
	}
}
