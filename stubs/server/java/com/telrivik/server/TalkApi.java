package com.telrivik.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The talk circle (说说) of the backend replacement: posts with pictures and a voice clip, who may
 * see them (range 0 不限, 1 本班, 2 本校, 3 本市), replies, likes, stops and deletes, kept in memory
 * and seeded from the "talk" block. Lists are newest first, ten a page, paged by last_id.
 */
public class TalkApi {
	private static final int PAGE = 10;

	private final Backend b;
	private final List<JsonObject> talks = new ArrayList<JsonObject>();
	private long nextId = 1;

	public TalkApi(Backend b, JsonObject seed) {
		this.b = b;
		for (JsonElement e : seed.getAsJsonArray("talks").deepCopy()) {
			JsonObject t = e.getAsJsonObject();
			JsonArray imgs = new JsonArray();
			for (JsonElement img : t.getAsJsonArray("imgs")) {
				imgs.add(seedUrl(img.getAsString()));
			}
			t.add("imgs", imgs);
			t.addProperty("attach", seedUrl(t.get("attach").getAsString()));
			for (JsonElement r : t.getAsJsonArray("replies")) {
				JsonObject reply = r.getAsJsonObject();
				reply.addProperty("img", seedUrl(reply.get("img").getAsString()));
				reply.addProperty("attach", seedUrl(reply.get("attach").getAsString()));
				nextId = Math.max(nextId, reply.get("id").getAsLong() + 1);
			}
			nextId = Math.max(nextId, t.get("id").getAsLong() + 1);
			talks.add(t);
		}
		b.route("talk/talk_list", r -> list(r, t -> visible(t, r.user)));
		b.route("talk/my_talk_list", r -> list(r, t -> mine(t, r.user)));
		b.route("talk/my_like_talk_list", r -> list(r, t -> visible(t, r.user) && has(t, r.user)));
		b.route("talk/talk_reply_list", this::replies);
		b.route("talk/add", r -> save(r, null));
		b.route("talk/update", r -> {
			JsonObject t = talk(r.param("id"), r.user);
			if (t == null || !mine(t, r.user)) {
				return Backend.msg(0, "只能编辑自己的说说");
			}
			return "0".equals(t.get("state").getAsString()) ? Backend.msg(0, "说说已停播，不能编辑") : save(r, t);
		});
		b.route("talk/reply_add", this::reply);
		b.route("talk/like", r -> like(talk(r.param("refid"), r.user), r));
		b.route("talk/reply_like", r -> like(reply(r.param("refid"), r.user), r));
		b.route("talk/stop", r -> {
			JsonObject t = talk(r.param("id"), r.user);
			if (t == null || !mine(t, r.user)) {
				return Backend.msg(0, "只能停播自己的说说");
			}
			t.addProperty("state", "0");
			return Backend.msg(1, "停播成功");
		});
		b.route("talk/del", r -> {
			JsonObject t = talk(r.param("id"), r.user);
			if (t == null || !mine(t, r.user)) {
				return Backend.msg(0, "只能删除自己的说说");
			}
			talks.remove(t);
			return Backend.msg(1, "删除成功");
		});
	}

	/** A seed file path becomes the URL it is served under. */
	private String seedUrl(String path) {
		return path.isEmpty() ? "" : b.fileUrl(path);
	}

	/** A posted voice clip is a Qiniu key (new) or the URL it already has (edit). */
	private String attachUrl(String attach) {
		return attach.isEmpty() || attach.contains("http") ? attach : b.fileUrl("qiniu/" + attach);
	}

	private static long id(JsonObject o) {
		return o.get("id").getAsLong();
	}

	private static boolean mine(JsonObject t, JsonObject me) {
		return t.get("user_id").getAsLong() == id(me);
	}

	private static boolean has(JsonObject o, JsonObject me) {
		return o.getAsJsonArray("likes").contains(new JsonPrimitive(id(me)));
	}

	/** Who may see a talk: its author, and by range the same class, the same school, or all. */
	private boolean visible(JsonObject t, JsonObject me) {
		JsonObject author = b.user(t.get("user_id").getAsLong());
		if (author == null || mine(t, me)) {
			return author != null;
		}
		switch (t.get("range").getAsString()) {
		case "1":
			return author.get("class_id").getAsLong() == me.get("class_id").getAsLong();
		case "2":
			return author.get("school_id").getAsLong() == me.get("school_id").getAsLong();
		default:
			return true;
		}
	}

	private JsonObject talk(String id, JsonObject me) {
		for (JsonObject t : talks) {
			if (String.valueOf(id(t)).equals(id.trim()) && visible(t, me)) {
				return t;
			}
		}
		return null;
	}

	private JsonObject reply(String id, JsonObject me) {
		for (JsonObject t : talks) {
			for (JsonElement e : t.getAsJsonArray("replies")) {
				if (String.valueOf(id(e.getAsJsonObject())).equals(id.trim()) && visible(t, me)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Newest first, ten a page; last_id is the id of the last item already shown. */
	private static JsonObject page(List<JsonObject> items, Backend.Request r, Function<JsonObject, JsonObject> show) {
		long last = r.longParam("last_id", Long.MAX_VALUE);
		JsonArray data = new JsonArray();
		for (int i = items.size() - 1; i >= 0 && data.size() < PAGE; i--) {
			if (id(items.get(i)) < last) {
				data.add(show.apply(items.get(i)));
			}
		}
		JsonObject o = Backend.msg(1, "");
		o.add("data", data);
		return o;
	}

	private Object list(Backend.Request r, Predicate<JsonObject> which) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject t : talks) {
			if (which.test(t)) {
				items.add(t);
			}
		}
		return page(items, r, t -> {
			JsonObject o = common(t, r.user);
			for (String f : new String[] { "title", "text", "add_time", "state", "range", "imgs" }) {
				o.add(f, t.get(f));
			}
			o.addProperty("replys", String.valueOf(t.getAsJsonArray("replies").size()));
			return o;
		});
	}

	/** What a talk and a reply show alike: author, likes, the voice clip. */
	private JsonObject common(JsonObject item, JsonObject me) {
		JsonObject author = b.user(item.get("user_id").getAsLong());
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(id(item)));
		o.addProperty("role", author.get("role").getAsString());
		o.addProperty("source", author.get("realname").getAsString());
		o.addProperty("likes", String.valueOf(item.getAsJsonArray("likes").size()));
		o.addProperty("like", has(item, me) ? "1" : "0");
		o.add("attach", item.get("attach"));
		o.add("attach_duration", item.get("attach_duration"));
		return o;
	}

	private Object replies(Backend.Request r) {
		JsonObject t = talk(r.param("talk_id"), r.user);
		if (t == null) {
			return Backend.msg(0, "说说不存在");
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : t.getAsJsonArray("replies")) {
			items.add(e.getAsJsonObject());
		}
		return page(items, r, reply -> {
			JsonObject o = common(reply, r.user);
			o.add("text", reply.get("text"));
			o.add("img", reply.get("img"));
			o.add("reply_time", reply.get("reply_time"));
			return o;
		});
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** talk/add (t == null) and talk/update: title, text, imgs, attach, range, attach_duration. */
	private Object save(Backend.Request r, JsonObject t) {
		if (t == null) {
			t = new JsonObject();
			t.addProperty("id", nextId++);
			t.addProperty("user_id", id(r.user));
			t.addProperty("state", "1");
			t.addProperty("add_time", now());
			t.add("likes", new JsonArray());
			t.add("replies", new JsonArray());
			talks.add(t);
		}
		JsonArray imgs = new JsonArray();
		for (String img : r.param("imgs").split(",")) {
			if (!img.trim().isEmpty()) {
				imgs.add(img.trim());
			}
		}
		t.addProperty("title", r.param("title"));
		t.addProperty("text", r.param("text"));
		t.add("imgs", imgs);
		t.addProperty("attach", attachUrl(r.param("attach")));
		t.addProperty("attach_duration", r.param("attach_duration"));
		t.addProperty("range", r.param("range"));
		return Backend.msg(1, "发表成功");
	}

	private Object reply(Backend.Request r) {
		JsonObject t = talk(r.param("talk_id"), r.user);
		if (t == null) {
			return Backend.msg(0, "说说不存在");
		}
		if ("0".equals(t.get("state").getAsString())) {
			return Backend.msg(0, "说说已停播，不能回复");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("id", nextId++);
		reply.addProperty("user_id", id(r.user));
		reply.addProperty("text", r.param("text"));
		reply.addProperty("img", r.param("img"));
		reply.addProperty("attach", attachUrl(r.param("attach")));
		reply.addProperty("attach_duration", r.param("attach").isEmpty() ? "" : r.param("attach_duration"));
		reply.addProperty("reply_time", now());
		reply.add("likes", new JsonArray());
		t.getAsJsonArray("replies").add(reply);
		return Backend.msg(1, "回复成功");
	}

	/** unlike is the item's like as the app shows it: "0" likes it, anything else takes it back. */
	private Object like(JsonObject item, Backend.Request r) {
		if (item == null) {
			return Backend.msg(0, "说说不存在");
		}
		JsonArray likes = item.getAsJsonArray("likes");
		likes.remove(new JsonPrimitive(id(r.user)));
		if ("0".equals(r.param("unlike"))) {
			likes.add(id(r.user));
		}
		return Backend.msg(1, "0".equals(r.param("unlike")) ? "已喜欢" : "已取消");
	}
}
