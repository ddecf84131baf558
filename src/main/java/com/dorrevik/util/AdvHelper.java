/*
 * Logs a "KO" event with the ad id first, even when the target cannot be opened. Only the
 * feedback, message list, chat and online service types reach showFragmentByType; any other
 * targetId shows a long link-unavailable toast.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.widget.Toast;

import com.dorrevik.fragment.SidebarMenuFragment;

// Opens an ad's target page in the sidebar.
public class AdvHelper {

	public static void open(Activity activity, SidebarMenuFragment sidebar, int targetId, int advId) {
		StatUtil.onEvent(activity, "KO", String.valueOf(advId));
		switch (targetId) {
		case SidebarMenuFragment.TYPE_FEEDBACK:
		case SidebarMenuFragment.TYPE_MESSAGE_LIST:
		case SidebarMenuFragment.TYPE_CHAT:
		case SidebarMenuFragment.TYPE_ONLINE_SERVICE:
			sidebar.showFragmentByType(targetId, null);
			break;
		default:
			Toast.makeText(activity, activity.getString(Res.string.link_unavailable), Toast.LENGTH_LONG).show();
			break;
		}
	}
}
