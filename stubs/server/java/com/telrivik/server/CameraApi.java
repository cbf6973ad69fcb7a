package com.telrivik.server;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The class camera: the cameras of the signed-in user's class with the camera SDK's sign-in ids,
 * and the comments on a camera (paged by last_id, posted with an optional picture, liked and
 * unliked). Seed block "camera": cameras {sn, sn_token, title, class_id}, replies {id, sn, user,
 * text, img (a URL, or a path under files/), time, likers}.
 */
public class CameraApi {

	private static final int PAGE = 10;

	private final Backend b;
	private final JsonArray cameras;
	private final JsonArray replies;

	public CameraApi(Backend b, JsonObject seed) {
		this.b = b;
		cameras = seed.getAsJsonArray("cameras");
		replies = seed.getAsJsonArray("replies");
		b.route("camera/ipclist", this::ipcList);
		b.route("camera/camera_reply_list", this::replyList);
		b.route("camera/reply_add", this::replyAdd);
		b.route("camera/reply_like", this::replyLike);
	}

	private JsonObject camera(Backend.Request r, String sn) {
		for (JsonElement e : cameras) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("class_id").getAsLong() == r.user.get("class_id").getAsLong()
					&& (sn == null || c.get("sn").getAsString().equals(sn))) {
				return c;
			}
		}
		return null;
	}

	private Object ipcList(Backend.Request r) {
		JsonArray items = new JsonArray();
		for (JsonElement e : cameras) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("class_id").getAsLong() == r.user.get("class_id").getAsLong()) {
				JsonObject item = new JsonObject();
				item.add("title", c.get("title"));
				item.add("sn", c.get("sn"));
				item.add("sn_token", c.get("sn_token"));
				items.add(item);
			}
		}
		if (items.size() == 0) {
			return Backend.msg(0, "本班还没有摄像头");
		}
		long id = r.user.get("id").getAsLong();
		JsonObject data = new JsonObject();
		data.addProperty("uid", "zxx" + id);
		data.addProperty("usid", Integer.toHexString(r.param("key").hashCode()));
		data.addProperty("pushKey", "push" + id);
		data.add("items", items);
		JsonObject o = Backend.msg(1, "");
		o.add("data", data);
		return o;
	}

	private Object replyList(Backend.Request r) {
		if (camera(r, r.param("sn")) == null) {
			return Backend.msg(0, "摄像头不存在");
		}
		long last = r.longParam("last_id", Long.MAX_VALUE);
		long me = r.user.get("id").getAsLong();
		JsonArray data = new JsonArray();
		for (int i = replies.size() - 1; i >= 0 && data.size() < PAGE; i--) {
			JsonObject x = replies.get(i).getAsJsonObject();
			if (!x.get("sn").getAsString().equals(r.param("sn")) || x.get("id").getAsLong() >= last) {
				continue;
			}
			JsonObject author = b.user(x.get("user").getAsLong());
			JsonArray likers = x.getAsJsonArray("likers");
			JsonObject o = new JsonObject();
			o.addProperty("id", x.get("id").getAsString());
			o.add("role", author.get("role"));
			o.add("source", author.get("realname"));
			o.add("reply_time", x.get("time"));
			o.add("text", x.get("text"));
			o.addProperty("likes", String.valueOf(likers.size()));
			String img = x.get("img").getAsString();
			o.addProperty("img", img.isEmpty() || img.startsWith("http") ? img : b.fileUrl(img));
			o.addProperty("like", likers.contains(new JsonPrimitive(me)) ? "1" : "0");
			data.add(o);
		}
		JsonObject o = Backend.msg(1, "");
		o.add("data", data);
		return o;
	}

	private Object replyAdd(Backend.Request r) {
		if (camera(r, r.param("sn")) == null) {
			return Backend.msg(0, "摄像头不存在");
		}
		if (r.param("text").trim().isEmpty()) {
			return Backend.msg(0, "评论内容不能为空");
		}
		long id = replies.size() == 0 ? 1 : replies.get(replies.size() - 1).getAsJsonObject().get("id").getAsLong() + 1;
		JsonObject x = new JsonObject();
		x.addProperty("id", id);
		x.addProperty("sn", r.param("sn"));
		x.add("user", r.user.get("id"));
		x.addProperty("text", r.param("text"));
		x.addProperty("img", r.param("img"));
		x.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		x.add("likers", new JsonArray());
		replies.add(x);
		return Backend.msg(1, "评论成功");
	}

	private Object replyLike(Backend.Request r) {
		for (JsonElement e : replies) {
			JsonObject x = e.getAsJsonObject();
			if (x.get("id").getAsString().equals(r.param("refid")) && camera(r, x.get("sn").getAsString()) != null) {
				JsonArray likers = x.getAsJsonArray("likers");
				JsonPrimitive me = new JsonPrimitive(r.user.get("id").getAsLong());
				likers.remove(me);
				if ("0".equals(r.param("unlike"))) {
					likers.add(me);
				}
				return Backend.msg(1, "");
			}
		}
		return Backend.msg(0, "评论不存在");
	}
}
