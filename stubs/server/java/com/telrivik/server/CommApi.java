package com.telrivik.server;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Communication endpoints of the backend replacement: notices with their copies per recipient
 * (read flag, deletion) and replies, articles (type 1 news, type 2 school activities) with
 * threaded replies, and attendance records. Lists come newest first, PAGE rows at a time:
 * top_id asks for rows newer than it, latest_*_id for rows older than it.
 *
 * Other areas reach this state through {@link #instance}: LifeApi's article/applicant records
 * sign-ups and payments in an article's "applicants" and "paid" arrays (user ids), which
 * article_detail reads back as applicanted/payed.
 */
public class CommApi {
	public static final int PAGE = 10;
	public static CommApi instance;

	private final Backend b;
	public final JsonArray notices, userNotices, noticeReplies, articles, articleReplies, checks;
	private final JsonObject uuids = new JsonObject();

	public CommApi(Backend b, JsonObject seed) {
		this.b = b;
		instance = this;
		notices = seed.getAsJsonArray("notices").deepCopy();
		noticeReplies = seed.getAsJsonArray("notice_replies").deepCopy();
		articles = seed.getAsJsonArray("articles").deepCopy();
		articleReplies = seed.getAsJsonArray("article_replies").deepCopy();
		checks = seed.getAsJsonArray("checks").deepCopy();
		userNotices = new JsonArray();
		for (JsonElement e : notices) {
			JsonObject n = e.getAsJsonObject();
			for (JsonElement to : n.getAsJsonArray("to")) {
				addUserNotice(n, to.getAsLong(), n.getAsJsonArray("read").contains(to));
			}
		}
		b.route("notice/notice_list", this::noticeList);
		b.route("notice/notice_detail", this::noticeDetail);
		b.route("notice/notice_add", this::noticeAdd);
		b.route("notice/notice_reply_add", this::noticeReplyAdd);
		b.route("notice/notice_reply_list", this::noticeReplyList);
		b.route("notice/user_notice_del", this::userNoticeDel);
		b.route("article/article_list", this::articleList);
		b.route("article/article_detail", r -> {
			JsonObject a = article(r.longParam("article_id", 0));
			return a == null ? Backend.status(209, Backend.msg(0, "文章不存在")) : articleJson(a, r.user);
		});
		b.route("article/article_reply_list", this::articleReplyList);
		b.route("article/article_reply_add", this::articleReplyAdd);
		b.route("check/check_list", this::checkList);
	}

	private static long id(JsonElement e) {
		return e.getAsJsonObject().get("id").getAsLong();
	}

	private static long nextId(JsonArray rows) {
		return rows.size() == 0 ? 1 : id(rows.get(rows.size() - 1)) + 1;
	}

	private static JsonObject find(JsonArray rows, String field, long value) {
		for (JsonElement e : rows) {
			if (e.getAsJsonObject().get(field).getAsLong() == value) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A seeded file name becomes the URL the server serves it under. */
	private JsonArray urls(JsonArray files) {
		JsonArray out = new JsonArray();
		for (JsonElement f : files) {
			out.add(f.getAsString().startsWith("http") ? f.getAsString() : b.fileUrl(f.getAsString()));
		}
		return out;
	}

	private String url(String file) {
		return file.isEmpty() || file.startsWith("http") ? file : b.fileUrl(file);
	}

	/** {count, list}: rows newest first, paged by top_id (newer than) or latestKey (older than). */
	private static JsonObject page(List<JsonObject> rows, Backend.Request r, String latestKey, Function<JsonObject, JsonObject> json) {
		long top = r.longParam("top_id", 0), latest = r.longParam(latestKey, 0);
		JsonArray list = new JsonArray();
		for (int i = rows.size() - 1; i >= 0 && list.size() < PAGE; i--) {
			long id = rows.get(i).get("id").getAsLong();
			if ((top <= 0 || id > top) && (latest <= 0 || id < latest)) {
				list.add(json.apply(rows.get(i)));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("count", rows.size());
		o.add("list", list);
		return o;
	}

	// ---- notices

	private JsonObject addUserNotice(JsonObject n, long userId, boolean read) {
		JsonObject un = new JsonObject();
		un.addProperty("id", nextId(userNotices));
		un.addProperty("notice_id", n.get("id").getAsLong());
		un.addProperty("user_id", userId);
		un.addProperty("is_read", read ? 1 : 0);
		un.addProperty("deleted", false);
		userNotices.add(un);
		return un;
	}

	private JsonObject userNotice(long noticeId, JsonObject user) {
		for (JsonElement e : userNotices) {
			JsonObject un = e.getAsJsonObject();
			if (un.get("notice_id").getAsLong() == noticeId && un.get("user_id").equals(user.get("id"))
					&& !un.get("deleted").getAsBoolean()) {
				return un;
			}
		}
		return null;
	}

	/** The notice if the user sent it or holds a copy of it, else null. */
	private JsonObject visibleNotice(long noticeId, JsonObject user) {
		JsonObject n = find(notices, "id", noticeId);
		return n != null && (n.get("user_id").equals(user.get("id")) || userNotice(noticeId, user) != null) ? n : null;
	}

	private List<JsonObject> replies(long noticeId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : noticeReplies) {
			if (e.getAsJsonObject().get("notice_id").getAsLong() == noticeId) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private JsonObject noticeJson(JsonObject n, JsonObject un) {
		JsonObject sender = b.user(n.get("user_id").getAsLong());
		JsonObject o = new JsonObject();
		o.addProperty("id", n.get("id").getAsLong());
		o.addProperty("user_id", n.get("user_id").getAsLong());
		o.addProperty("user_notice_id", un == null ? 0 : un.get("id").getAsLong());
		o.addProperty("type", n.get("type").getAsString());
		o.addProperty("source", sender.get("realname").getAsString());
		o.addProperty("role", sender.get("role").getAsString());
		o.addProperty("text", n.get("text").getAsString());
		JsonArray imgs = urls(n.getAsJsonArray("imgs"));
		o.addProperty("img", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
		o.addProperty("post_time", n.get("post_time").getAsString());
		o.addProperty("replys", replies(n.get("id").getAsLong()).size());
		o.addProperty("is_read", un == null ? 1 : un.get("is_read").getAsInt());
		o.add("imgs", imgs);
		o.add("attach", urls(n.getAsJsonArray("attach")));
		o.add("attach_name", n.getAsJsonArray("attach_name").deepCopy());
		return o;
	}

	private Object noticeList(Backend.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : userNotices) {
			JsonObject un = e.getAsJsonObject();
			JsonObject n = find(notices, "id", un.get("notice_id").getAsLong());
			if (un.get("user_id").equals(r.user.get("id")) && !un.get("deleted").getAsBoolean()
					&& n.get("type").getAsString().equals(r.param("type"))) {
				rows.add(n);
			}
		}
		return page(rows, r, "latest_notice_id", n -> noticeJson(n, userNotice(n.get("id").getAsLong(), r.user)));
	}

	/** The newest notice in the user's list as notice_list answers it, or null (for the home page). */
	public JsonObject latestNotice(JsonObject user) {
		JsonObject latest = null;
		for (JsonElement e : userNotices) {
			JsonObject un = e.getAsJsonObject();
			if (un.get("user_id").equals(user.get("id")) && !un.get("deleted").getAsBoolean()
					&& (latest == null || un.get("notice_id").getAsLong() > latest.get("notice_id").getAsLong())) {
				latest = un;
			}
		}
		return latest == null ? null : noticeJson(find(notices, "id", latest.get("notice_id").getAsLong()), latest);
	}

	private Object noticeDetail(Backend.Request r) {
		JsonObject n = visibleNotice(r.longParam("notice_id", 0), r.user);
		if (n == null) {
			return Backend.status(209, Backend.msg(0, "通知不存在"));
		}
		JsonObject un = userNotice(n.get("id").getAsLong(), r.user);
		if (un != null) {
			un.addProperty("is_read", 1);
		}
		return noticeJson(n, un);
	}

	/** noticeTo is {"D": departments, "C": classes, "G": groups, "S": users}, each "1,2". */
	private Object noticeAdd(Backend.Request r) throws Exception {
		if (uuids.has(r.param("uuid"))) {
			JsonObject n = find(notices, "id", uuids.get(r.param("uuid")).getAsLong());
			return noticeJson(n, userNotice(n.get("id").getAsLong(), r.user));
		}
		JsonObject to = JsonParser.parseString(r.param("noticeTo").isEmpty() ? "{}" : r.param("noticeTo")).getAsJsonObject();
		List<Long> users = new ArrayList<Long>();
		for (JsonElement e : b.users()) {
			JsonObject u = e.getAsJsonObject();
			long uid = u.get("id").getAsLong();
			boolean hit = listed(to, "S", uid) || listed(to, "C", u.get("class_id").getAsLong())
					|| listed(to, "D", u.get("department_id").getAsLong());
			for (JsonElement g : b.school.getAsJsonArray("groups")) {
				hit |= listed(to, "G", g.getAsJsonObject().get("gid").getAsLong())
						&& g.getAsJsonObject().getAsJsonArray("members").contains(u.get("id"));
			}
			if (hit && uid != r.user.get("id").getAsLong()) {
				users.add(uid);
			}
		}
		String text = URLDecoder.decode(r.param("text"), "UTF-8").trim();
		if (users.isEmpty() || text.isEmpty()) {
			return Backend.status(209, Backend.msg(0, users.isEmpty() ? "请选择接收人" : "通知内容不能为空"));
		}
		JsonObject n = new JsonObject();
		n.addProperty("id", nextId(notices));
		n.addProperty("user_id", r.user.get("id").getAsLong());
		n.addProperty("type", "");
		n.addProperty("text", text);
		n.add("imgs", r.param("imgs").isEmpty() ? new JsonArray() : JsonParser.parseString(r.param("imgs")).getAsJsonArray());
		n.add("attach", new JsonArray());
		n.add("attach_name", new JsonArray());
		n.addProperty("post_time", now());
		notices.add(n);
		uuids.addProperty(r.param("uuid"), n.get("id").getAsLong());
		for (long uid : users) {
			addUserNotice(n, uid, false);
		}
		// The sender keeps a read copy, so the notice stays in the sender's list too.
		return noticeJson(n, addUserNotice(n, r.user.get("id").getAsLong(), true));
	}

	private static boolean listed(JsonObject to, String type, long id) {
		if (!to.has(type)) {
			return false;
		}
		for (String s : to.get(type).getAsString().split(",")) {
			if (s.trim().equals(id + "")) {
				return true;
			}
		}
		return false;
	}

	private JsonObject replyJson(JsonObject reply) {
		JsonObject u = b.user(reply.get("user_id").getAsLong());
		JsonObject o = new JsonObject();
		o.addProperty("id", reply.get("id").getAsLong());
		o.addProperty("notice_id", reply.get("notice_id").getAsLong());
		o.addProperty("reply_id", 0);
		o.addProperty("level", 1);
		o.addProperty("source", u.get("realname").getAsString());
		o.addProperty("role", u.get("role").getAsString());
		o.addProperty("text", reply.get("text").getAsString());
		o.addProperty("reply_time", reply.get("reply_time").getAsString());
		o.add("imgs", urls(reply.getAsJsonArray("imgs")));
		return o;
	}

	private Object noticeReplyAdd(Backend.Request r) {
		JsonObject n = visibleNotice(r.longParam("notice_id", 0), r.user);
		if (n == null || r.param("text").trim().isEmpty()) {
			return Backend.status(209, Backend.msg(0, n == null ? "通知不存在" : "请输入内容"));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("id", nextId(noticeReplies));
		reply.addProperty("notice_id", n.get("id").getAsLong());
		reply.addProperty("user_id", r.user.get("id").getAsLong());
		reply.addProperty("text", r.param("text").trim());
		reply.addProperty("reply_time", now());
		reply.add("imgs", new JsonArray());
		noticeReplies.add(reply);
		return replyJson(reply);
	}

	private Object noticeReplyList(Backend.Request r) {
		JsonObject n = visibleNotice(r.longParam("notice_id", 0), r.user);
		if (n == null) {
			return Backend.status(209, Backend.msg(0, "通知不存在"));
		}
		return page(replies(n.get("id").getAsLong()), r, "latest_reply_id", this::replyJson);
	}

	private Object userNoticeDel(Backend.Request r) {
		JsonObject un = find(userNotices, "id", r.longParam("user_notice_id", 0));
		if (un == null || !un.get("user_id").equals(r.user.get("id")) || un.get("deleted").getAsBoolean()) {
			return Backend.status(209, Backend.msg(0, "通知不存在"));
		}
		un.addProperty("deleted", true);
		return noticeJson(find(notices, "id", un.get("notice_id").getAsLong()), un);
	}

	// ---- articles

	public JsonObject article(long id) {
		return find(articles, "id", id);
	}

	private JsonObject articleJson(JsonObject a, JsonObject user) {
		JsonObject author = b.user(a.get("user_id").getAsLong());
		JsonObject o = a.deepCopy();
		o.remove("applicants");
		o.remove("paid");
		o.addProperty("role", author.get("role").getAsString());
		o.addProperty("source", author.get("realname").getAsString());
		o.addProperty("role_text", author.get("userinfo").getAsString());
		o.addProperty("school_id", author.get("school_id").getAsInt());
		o.addProperty("img", url(a.get("img").getAsString()));
		if (a.has("results_imgs")) {
			o.add("results_imgs", urls(a.getAsJsonArray("results_imgs")));
		}
		int replys = 0;
		for (JsonElement e : articleReplies) {
			replys += e.getAsJsonObject().get("article_id").equals(a.get("id")) ? 1 : 0;
		}
		o.addProperty("replys", replys);
		o.addProperty("applicanted", a.has("applicants") && a.getAsJsonArray("applicants").contains(user.get("id")) ? 1 : 0);
		o.addProperty("payed", a.has("paid") && a.getAsJsonArray("paid").contains(user.get("id")) ? "1" : "0");
		return o;
	}

	private Object articleList(Backend.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : articles) {
			if (e.getAsJsonObject().get("type").getAsString().equals(r.param("type"))) {
				rows.add(e.getAsJsonObject());
			}
		}
		return page(rows, r, "latest_article_id", a -> articleJson(a, r.user));
	}

	private JsonObject articleReplyJson(JsonObject reply) {
		JsonObject u = b.user(reply.get("user_id").getAsLong());
		JsonObject o = reply.deepCopy();
		o.remove("user_id");
		o.addProperty("level", reply.get("reply_id").getAsLong() > 0 ? 2 : 1);
		o.addProperty("source", u.get("realname").getAsString());
		o.addProperty("role", u.get("role").getAsString());
		return o;
	}

	/**
	 * All replies in thread order: replies newest first, each followed by its answers oldest
	 * first; with latest_reply_id (the newest reply the screen holds), only the threads started
	 * after it.
	 */
	private Object articleReplyList(Backend.Request r) {
		long articleId = r.longParam("article_id", 0), after = r.longParam("latest_reply_id", 0);
		JsonArray list = new JsonArray();
		int count = 0;
		for (int i = articleReplies.size() - 1; i >= 0; i--) {
			JsonObject top = articleReplies.get(i).getAsJsonObject();
			if (top.get("article_id").getAsLong() != articleId || top.get("reply_id").getAsLong() != 0) {
				continue;
			}
			for (JsonElement e : articleReplies) {
				JsonObject reply = e.getAsJsonObject();
				if (reply == top || reply.get("reply_id").equals(top.get("id"))) {
					count++;
					if (id(top) > after) {
						list.add(articleReplyJson(reply));
					}
				}
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("count", count);
		o.add("list", list);
		return o;
	}

	private Object articleReplyAdd(Backend.Request r) {
		JsonObject a = article(r.longParam("article_id", 0));
		long replyId = r.longParam("reply_id", 0);
		JsonObject target = find(articleReplies, "id", replyId);
		if (a == null || r.param("text").trim().isEmpty() || (replyId > 0 && target == null)) {
			return Backend.status(209, Backend.msg(0, a == null ? "文章不存在" : "请输入内容"));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("id", nextId(articleReplies));
		reply.addProperty("article_id", a.get("id").getAsLong());
		// An answer to an answer joins the thread of the reply it answers.
		reply.addProperty("reply_id", target == null ? 0 : target.get("reply_id").getAsLong() > 0
				? target.get("reply_id").getAsLong() : replyId);
		reply.addProperty("user_id", r.user.get("id").getAsLong());
		reply.addProperty("text", r.param("text").trim());
		reply.addProperty("reply_time", now());
		articleReplies.add(reply);
		return articleReplyJson(reply);
	}

	// ---- attendance

	private static final String[] STATUS = { "未提交", "已提交", "排队签到", "签到" };

	/** A pupil's family sees the pupil's records, a teacher those of the class, others all. */
	private Object checkList(Backend.Request r) {
		String role = r.user.get("role").getAsString();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : checks) {
			JsonObject pupil = b.user(e.getAsJsonObject().get("user_id").getAsLong());
			if (role.equals("Student") ? pupil.get("id").equals(r.user.get("id"))
					: !role.equals("Teacher") || pupil.get("class_id").equals(r.user.get("class_id"))) {
				rows.add(e.getAsJsonObject());
			}
		}
		return page(rows, r, "latest_ check_id", c -> {
			JsonObject pupil = b.user(c.get("user_id").getAsLong());
			JsonObject o = c.deepCopy();
			o.addProperty("role", pupil.get("role").getAsString());
			o.addProperty("source", pupil.get("realname").getAsString());
			o.addProperty("status_name", STATUS[c.get("status").getAsInt()]);
			int peoples = 0, total = 0;
			for (JsonElement u : b.users()) {
				total += u.getAsJsonObject().get("role").getAsString().equals("Student")
						&& u.getAsJsonObject().get("class_id").equals(pupil.get("class_id")) ? 1 : 0;
			}
			for (JsonElement e : checks) {
				JsonObject other = e.getAsJsonObject();
				peoples += other.get("type").equals(c.get("type"))
						&& other.get("post_time").getAsString().startsWith(c.get("post_time").getAsString().substring(0, 10))
						&& b.user(other.get("user_id").getAsLong()).get("class_id").equals(pupil.get("class_id")) ? 1 : 0;
			}
			o.addProperty("peoples", peoples);
			o.addProperty("peoples_total", total);
			return o;
		});
	}
}
