/*
 * One sidebar menu entry, built from server JSON, from setters or from a Parcel, which can carry
 * nested floating submenus of the same type. fromJson reads each field with a default. The
 * Parcelable pair writes and reads the fields in one fixed order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// One sidebar menu entry (server JSON or built in code).
public class DrogueMenuTo implements Parcelable {
	private int type;
	private String title;
	private String url;
	/**
	 * The icon resource ids are never read from JSON; they stay 0 unless set in code.
	 */
	private int iconRes;
	private int selectedIconRes;
	private String iconUrl;
	private String selectedIconUrl;
	private int defaultFlag;
	private String beginTime;
	private String endTime;
	private String statId;
	/**
	 * Created here so the list is never null; the Parcel constructor reads into it.
	 */
	private List<DrogueMenuTo> fabMenus = new ArrayList<DrogueMenuTo>();

	public DrogueMenuTo() {
	}

	public static DrogueMenuTo fromJson(JSONObject o) {
		DrogueMenuTo m = new DrogueMenuTo();
		// Missing keys give 0 for numbers and empty strings for text instead of failing.
		m.type = o.optInt("type");
		m.title = o.optString("title");
		m.url = o.optString("url");
		m.iconUrl = o.optString("icon_url");
		m.selectedIconUrl = o.optString("selected_icon_url");
		m.defaultFlag = o.optInt("default_flag");
		m.beginTime = o.optString("begin_time");
		m.endTime = o.optString("end_time");
		m.statId = o.optString("stat_id");
		JSONArray fabs = o.optJSONArray("fab_menus");
		// Without a "fab_menus" array the list stays empty. Entries that are not objects are
		// skipped, and each object is parsed recursively, so submenus may nest further.
		for (int i = 0; fabs != null && i < fabs.length(); i++) {
			JSONObject f = fabs.optJSONObject(i);
			if (f != null)
				m.fabMenus.add(fromJson(f));
		}
		return m;
	}

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public int getIconRes() { return iconRes; }
	public void setIconRes(int iconRes) { this.iconRes = iconRes; }
	public int getSelectedIconRes() { return selectedIconRes; }
	public void setSelectedIconRes(int res) { this.selectedIconRes = res; }
	public String getIconUrl() { return iconUrl; }
	public String getSelectedIconUrl() { return selectedIconUrl; }
	public int getDefaultFlag() { return defaultFlag; }
	public String getBeginTime() { return beginTime; }
	public String getEndTime() { return endTime; }
	public String getStatId() { return statId; }
	/**
	 * Returns the live list, so changes made through it change this entry.
	 */
	public List<DrogueMenuTo> getFabMenus() { return fabMenus; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in the Parcel constructor field for field; a
		// new field goes in the same place in both.
		out.writeInt(type);
		out.writeString(title);
		out.writeString(url);
		out.writeInt(iconRes);
		out.writeInt(selectedIconRes);
		out.writeString(iconUrl);
		out.writeString(selectedIconUrl);
		out.writeInt(defaultFlag);
		out.writeString(beginTime);
		out.writeString(endTime);
		out.writeString(statId);
		out.writeTypedList(fabMenus);
	}

	private DrogueMenuTo(Parcel in) {
		type = in.readInt();
		title = in.readString();
		url = in.readString();
		iconRes = in.readInt();
		selectedIconRes = in.readInt();
		iconUrl = in.readString();
		selectedIconUrl = in.readString();
		defaultFlag = in.readInt();
		beginTime = in.readString();
		endTime = in.readString();
		statId = in.readString();
		// Reads back each nested entry through CREATOR, the counterpart of writeTypedList.
		in.readTypedList(fabMenus, CREATOR);
	}

	public static final Creator<DrogueMenuTo> CREATOR = new Creator<DrogueMenuTo>() {
		@Override
		public DrogueMenuTo createFromParcel(Parcel in) {
			return new DrogueMenuTo(in);
		}

		@Override
		public DrogueMenuTo[] newArray(int size) {
			return new DrogueMenuTo[size];
		}
	};
}
