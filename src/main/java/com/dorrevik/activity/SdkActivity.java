/*
 * Shows the sidebar menu fragment in a full-window container. The container's theme and window
 * gravity come from the starting intent's extras, and the fragment gets the first chance at the
 * back key.
 */
package com.dorrevik.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrevik.fragment.BaseFragment;
import com.dorrevik.fragment.SidebarMenuFragment;
import com.dorrevik.util.Res;

// Hosts the sidebar menu; its arguments are this intent's extras.
public class SdkActivity extends Activity {
	private static final String TAG = "SdkActivity";
	private static final String FRAGMENT_TAG = "sidebar";
	private static final String KEY_CONTAINER_ID = "container_id";
	private int containerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Res.init(this);
		int theme = getIntent().getIntExtra("KEY_THEME", 0);
		// The theme has to be set before super.onCreate builds the window and its views.
		if (theme != 0)
			setTheme(theme);
		super.onCreate(savedInstanceState);
		// Without "KEY_POSITION" the window is centred.
		getWindow().setGravity(getIntent().getIntExtra("KEY_POSITION", Gravity.CENTER));

		// A restored sidebar goes back into a container of the same id.
		containerId = savedInstanceState != null ? savedInstanceState.getInt(KEY_CONTAINER_ID) : 0;
		// A fresh start draws a new unique id; onSaveInstanceState keeps it, so a restored
		// fragment finds its container again.
		if (containerId == 0)
			containerId = View.generateViewId();
		FrameLayout container = new FrameLayout(this);
		container.setId(containerId);
		setContentView(container);

		// On a restore the fragment manager re-adds the saved fragment, so adding one here would
		// make a second.
		if (savedInstanceState == null) {
			SidebarMenuFragment sidebar = new SidebarMenuFragment();
			// Only an entry (openWebLink, openFeedback) names a page; the menu opens on its default row.
			if (getIntent().hasExtra("KEY_TYPE"))
				sidebar.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(containerId, sidebar, FRAGMENT_TAG).commit();
		}
		Log.d(TAG, "onCreate");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTAINER_ID, containerId);
	}

	@Override
	public void onBackPressed() {
		Fragment f = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		// A BaseFragment that returns true from handleBack consumes the press, and the activity
		// stays open.
		if (f instanceof BaseFragment && ((BaseFragment) f).handleBack())
			return;
		super.onBackPressed();
	}
}
