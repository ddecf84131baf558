// Stand-in for the channel's platform server (a remote service, not available): answers in-process with
// JSON as the server would, and keeps what it is given. Test hooks are the set/add/reset methods.
package com.dorrevik.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlatformServer {

	private static boolean reachable = true;
	private static boolean paid = false;
	private static String screenPic = "";
	private static JSONArray menus = new JSONArray();
	private static JSONArray advs = new JSONArray();
	private static final Map<String, Integer> unread = new HashMap<String, Integer>();
	private static final Map<String, String> sessions = new HashMap<String, String>();
	private static final List<String> roleReports = new ArrayList<String>();
	private static final List<String> events = new ArrayList<String>();

	private PlatformServer() {
	}

	private static void connect() throws IOException {
		if (!reachable) {
			throw new IOException("platform server unreachable");
		}
	}

	/** A JSON answer with its code, message and then name/value pairs. */
	private static String answer(int code, String msg, Object... pairs) throws IOException {
		try {
			JSONObject o = new JSONObject().put("code", code).put("msg", msg);
			for (int i = 0; i < pairs.length; i += 2) {
				o.put((String) pairs[i], pairs[i + 1]);
			}
			return o.toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static boolean empty(String... values) {
		for (String v : values) {
			if (v == null || v.length() == 0) {
				return true;
			}
		}
		return false;
	}

	public static synchronized String init(String merchantId, String appId, String serverSeqNum, String appKey)
			throws IOException {
		connect();
		if (empty(merchantId, appId, serverSeqNum, appKey)) {
			return answer(1, "应用参数错误");
		}
		return answer(0, "", "screen_pic", screenPic);
	}

	public static synchronized String login(String account, String password) throws IOException {
		connect();
		if (empty(account, password)) {
			return answer(1, "账号和密码不能为空");
		}
		String token = UUID.randomUUID().toString();
		sessions.put(token, account);
		return answer(0, "", "umid", "u" + Math.abs(account.hashCode()), "username", account, "token", token,
				"menus", menus, "advs", advs);
	}

	public static synchronized String logout(String token) throws IOException {
		connect();
		return sessions.remove(token) == null ? answer(1, "未登录") : answer(0, "");
	}

	public static synchronized String pay(String token, float amount, String productId, String cpOrderId)
			throws IOException {
		connect();
		if (!sessions.containsKey(token)) {
			return answer(1, "未登录");
		}
		if (!paid) {
			return answer(1, "支付未完成");
		}
		return answer(0, "", "order_id", "D" + System.nanoTime());
	}

	public static synchronized String submitRole(String token, String serverId, String roleId, String roleName,
			String roleLevel, int eventType) throws IOException {
		connect();
		if (!sessions.containsKey(token)) {
			return answer(1, "未登录");
		}
		roleReports.add(serverId + "|" + roleId + "|" + roleName + "|" + roleLevel + "|" + eventType);
		return answer(0, "");
	}

	public static synchronized String unread(String token) throws IOException {
		connect();
		String account = sessions.get(token);
		if (account == null) {
			return answer(1, "未登录");
		}
		Integer count = unread.get(account);
		return answer(0, "", "count", count == null ? 0 : count);
	}

	/** Statistics events; dropped while the server cannot be reached. */
	public static synchronized void event(String id, String value) {
		if (reachable) {
			events.add(value == null || value.length() == 0 ? id : id + ":" + value);
		}
	}

	public static synchronized void setReachable(boolean value) {
		reachable = value;
	}

	public static synchronized void setPaid(boolean value) {
		paid = value;
	}

	public static synchronized void setScreenPic(String url) {
		screenPic = url;
	}

	public static synchronized void addMenu(JSONObject menu) {
		menus.put(menu);
	}

	public static synchronized void addAdv(JSONObject adv) {
		advs.put(adv);
	}

	public static synchronized void setUnread(String account, int count) {
		unread.put(account, count);
	}

	public static synchronized List<String> events() {
		return new ArrayList<String>(events);
	}

	public static synchronized List<String> roleReports() {
		return new ArrayList<String>(roleReports);
	}

	public static synchronized void reset() {
		reachable = true;
		paid = false;
		screenPic = "";
		menus = new JSONArray();
		advs = new JSONArray();
		unread.clear();
		sessions.clear();
		roleReports.clear();
		events.clear();
	}
}
