package com.telrivik.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Start-area endpoints of the backend replacement: the start-up ad, the SMS code and password reset,
 * the home page counters, the contacts tree (departments, classes, groups, users), the privacy
 * switch, log-out and push receipts.
 */
public class StartApi {
	public static StartApi instance;

	private final Backend b;
	/** The ad shown at start ({url: file path under files/, time: seconds}); null: no ad. */
	public JsonObject ad;
	/** SMS codes sent, by mobile number (the SMS itself can't be sent here). */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Push receipts: {user_id, user_notice_id, time}. */
	public final JsonArray receipts = new JsonArray();
	/** Log-outs, by user id. */
	public final JsonArray logouts = new JsonArray();
	private final Random random = new Random();

	public StartApi(Backend b, JsonObject seed) {
		this.b = b;
		instance = this;
		ad = seed.has("ad") ? seed.getAsJsonObject("ad").deepCopy() : null;
		b.open("app/ad", r -> {
			if (ad == null) {
				return Backend.msg(0, "没有广告");
			}
			JsonObject data = new JsonObject();
			data.addProperty("url", b.fileUrl(ad.get("url").getAsString()));
			data.addProperty("time", ad.get("time").getAsInt());
			JsonObject o = Backend.msg(1, "");
			o.add("data", data);
			return o;
		});
		b.open("validate/get_user_code", this::getUserCode);
		b.open("validate/reset_password", this::resetPassword);
		b.open("push/received", this::pushReceived);
		b.route("counter/unread_count", this::unreadCount);
		b.route("department/department_list", r -> b.school.getAsJsonArray("departments"));
		b.route("clas/class_list", this::classList);
		b.route("group/group_list_jion", r -> groups(r.user, true));
		b.route("group/group_list", r -> groups(r.user, "Student".equals(r.user.get("role").getAsString())));
		b.route("user/user_list", this::userList);
		b.route("user/update_private", r -> {
			r.user.addProperty("pri", "1".equals(r.param("private")) ? 1 : 0);
			return Backend.msg(1, "设置成功");
		});
		b.route("user/logout", r -> {
			logouts.add(r.user.get("id"));
			b.signOut(r.param("key"));
			return Backend.msg(1, "已退出");
		});
	}

	private Object getUserCode(Backend.Request r) {
		String mobile = r.param("mobile");
		if (b.userByName(mobile) == null) {
			return Backend.msg(0, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		return Backend.msg(1, "验证码已发送到" + mobile);
	}

	private Object resetPassword(Backend.Request r) {
		String mobile = r.param("mobile");
		JsonObject u = b.userByName(mobile);
		if (u == null || !r.param("vcode").equals(codes.get(mobile))) {
			return Backend.msg(0, "验证码不正确");
		}
		if (r.param("password").length() < 6) {
			return Backend.msg(0, "密码的长度不够");
		}
		u.addProperty("password", r.param("password"));
		codes.remove(mobile);
		return Backend.msg(1, "密码修改成功，请重新登录");
	}

	private Object pushReceived(Backend.Request r) {
		JsonObject u = b.userByName(r.param("username"));
		if (u == null || !u.get("password").getAsString().equals(r.param("password"))) {
			return Backend.status(402, Backend.msg(0, "用户名或密码错误"));
		}
		JsonObject o = new JsonObject();
		o.add("user_id", u.get("id"));
		o.addProperty("user_notice_id", r.longParam("user_notice_id", 0));
		o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		receipts.add(o);
		return Backend.msg(1, "");
	}

	/** The home page: latest notice (read or not), unread notices, and the pupil's last in/out times. */
	private Object unreadCount(Backend.Request r) {
		JsonObject o = new JsonObject();
		int unread = 0;
		CommApi comm = CommApi.instance;
		if (comm != null) {
			for (JsonElement e : comm.userNotices) {
				JsonObject un = e.getAsJsonObject();
				if (un.get("user_id").equals(r.user.get("id")) && !un.get("deleted").getAsBoolean()
						&& un.get("is_read").getAsInt() == 0) {
					unread++;
				}
			}
			// Read unless the latest notice is not: a user with no notice gets no dot.
			o.addProperty("notice_readed", 1);
			JsonObject latest = comm.latestNotice(r.user);
			if (latest != null) {
				o.addProperty("notice_first", latest.get("text").getAsString());
				o.addProperty("notice_text", latest.get("text").getAsString());
				o.addProperty("notice_id", latest.get("id").getAsString());
				o.addProperty("user_notice_id", latest.get("user_notice_id").getAsString());
				o.addProperty("notice_readed", latest.get("is_read").getAsInt());
			}
			String in = "", out = "";
			for (JsonElement e : comm.checks) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("user_id").equals(r.user.get("id"))) {
					String time = c.get("post_time").getAsString().substring(5, 16);
					if (c.get("type").getAsInt() == 1) {
						in = time;
					} else {
						out = time;
					}
				}
			}
			o.addProperty("in_school_time", in);
			o.addProperty("out_school_time", out);
		}
		o.addProperty("notice", unread);
		return o;
	}

	/** department_id 0: the user's own class (a department head: the department's classes). */
	private Object classList(Backend.Request r) {
		long did = r.longParam("department_id", 0);
		JsonArray out = new JsonArray();
		for (JsonElement e : b.school.getAsJsonArray("classes")) {
			JsonObject c = e.getAsJsonObject();
			if (did > 0 ? c.get("department_id").getAsLong() == did : c.get("cid").equals(r.user.get("class_id"))) {
				out.add(c);
			}
		}
		return out;
	}

	private JsonArray groups(JsonObject user, boolean joinedOnly) {
		JsonArray out = new JsonArray();
		for (JsonElement e : b.school.getAsJsonArray("groups")) {
			if (!joinedOnly || e.getAsJsonObject().getAsJsonArray("members").contains(user.get("id"))) {
				out.add(e);
			}
		}
		return out;
	}

	/** type G: a group's members; C: a class's pupils and teachers; T: only the class's teachers. */
	private Object userList(Backend.Request r) {
		long id = r.longParam("id", 0);
		String type = r.param("type");
		JsonArray members = new JsonArray();
		for (JsonElement e : b.school.getAsJsonArray("groups")) {
			if (e.getAsJsonObject().get("gid").getAsLong() == id) {
				members = e.getAsJsonObject().getAsJsonArray("members");
			}
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : b.users()) {
			JsonObject u = e.getAsJsonObject();
			boolean in = "G".equals(type) ? members.contains(u.get("id")) : u.get("class_id").getAsLong() == id
					&& (!"T".equals(type) || !"Student".equals(u.get("role").getAsString()));
			if (in) {
				JsonObject o = u.deepCopy();
				o.remove("password");
				out.add(o);
			}
		}
		return out;
	}
}
