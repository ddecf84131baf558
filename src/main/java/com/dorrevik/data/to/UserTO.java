package com.dorrevik.data.to;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// The logged-in user as stored at login, with its sidebar menus.
public class UserTO {
	private String umid;
	private String userName;
	private String token;
	private List<DrogueMenuTo> menuList;

	/**
	 * Missing fields become "". Menu entries that are not objects are skipped.
	 */
	public static UserTO fromJson(JSONObject o) {
		UserTO u = new UserTO();
		u.umid = o.optString("umid");
		u.userName = o.optString("username");
		u.token = o.optString("token");
		JSONArray menus = o.optJSONArray("menus");
		if (menus != null) {
			// null menuList (no "menus") is an error for the sidebar
			u.menuList = new ArrayList<DrogueMenuTo>();
			for (int i = 0; i < menus.length(); i++) {
				JSONObject m = menus.optJSONObject(i);
				if (m != null)
					u.menuList.add(DrogueMenuTo.fromJson(m));
			}
		}
		return u;
	}

	public String getUmid() { return umid; }
	public String getUserName() { return userName; }
	public String getToken() { return token; }
	public List<DrogueMenuTo> getMenuList() { return menuList; }
}
