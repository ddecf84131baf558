/*
 * Builds the base web page first. When the arguments carry a non-empty "_fab_menu" list, it then
 * appends to page one row with one button per item. A click on a button asks the sidebar to open
 * that item's title and url. The view from super is returned as it is; the row is only added to
 * page.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorrevik.data.to.DrogueMenuTo;

import java.util.ArrayList;

// The web menu page with its "_fab_menu" items as buttons.
public class WebMenuFragment extends CommonWebviewFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		ArrayList<DrogueMenuTo> fabs = getArguments() == null ? null
				: getArguments().<DrogueMenuTo>getParcelableArrayList("_fab_menu");
		if (fabs != null && !fabs.isEmpty()) {
			LinearLayout row = new LinearLayout(getActivity());
			for (final DrogueMenuTo item : fabs) {
				Button b = new Button(getActivity());
				b.setText(item.getTitle());
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A click that comes before sidebar is set is ignored.
						if (sidebar != null)
							sidebar.openUrl(item.getTitle(), item.getUrl());
					}
				});
				// Width 0 with weight 1 gives every button an equal share of the row, so three
				// items take a third each.
				row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			}
			page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return v;
	}
}
