package com.telrivik.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The study endpoints of the backend replacement: homework with its questions and answers, the
 * timetable with course files, scores, and votes with replies. State starts from the "study" block
 * of seed.json; answers, marks, votes, replies and score photos are kept in memory.
 */
public class StudyApi {
	private static final int PAGE = 10;
	private static final String[] TYPE_GROUPS = { "choice", "judge", "fill", "ask" };

	private final Backend b;
	private final JsonObject seed;
	/** "userId:hqid" -> {answer, type, attach} */
	private final Map<String, JsonObject> answers = new HashMap<String, JsonObject>();
	/** vote id -> user id -> candidate */
	private final Map<String, Map<String, JsonObject>> ballots = new HashMap<String, Map<String, JsonObject>>();
	private final Map<String, List<JsonObject>> replies = new HashMap<String, List<JsonObject>>();
	private final TreeSet<String> read = new TreeSet<String>();
	private int nextReply = 1;

	public StudyApi(Backend b, JsonObject seed) {
		this.b = b;
		this.seed = seed;
		b.route("homework/homework_list", this::homeworkList);
		b.route("homework/homework_detail", this::homeworkDetail);
		b.route("question/question_detail", this::questionDetail);
		b.route("question/submit_answer", this::submitAnswer);
		b.route("course/course_list", this::courseList);
		b.route("course/course_detail", this::courseDetail);
		b.route("score/score_list", this::scoreList);
		b.route("score/update", this::scoreUpdate);
		b.route("vote/vote_list", this::voteList);
		b.route("vote/vote_detail", this::voteDetail);
		b.route("vote/vote_candidate", this::voteCandidate);
		b.route("vote/reply_add", this::replyAdd);
		b.route("vote/reply_list", this::replyList);
	}

	private static String s(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject o = Backend.msg(1, "");
		o.add("data", data);
		return o;
	}

	private static JsonObject find(JsonArray list, String field, String value) {
		for (JsonElement e : list) {
			if (s(e.getAsJsonObject(), field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The items after the one whose `field` is `lastId` ("" = from the start), at most one page. */
	private static JsonArray page(List<JsonObject> items, String field, String lastId) {
		int from = 0;
		for (int i = 0; lastId.length() > 0 && i < items.size(); i++) {
			if (s(items.get(i), field).equals(lastId)) {
				from = i + 1;
			}
		}
		JsonArray out = new JsonArray();
		for (int i = from; i < items.size() && i < from + PAGE; i++) {
			out.add(items.get(i));
		}
		return out;
	}

	private static JsonArray strings(List<String> list) {
		JsonArray a = new JsonArray();
		for (String x : list) {
			a.add(x);
		}
		return a;
	}

	private JsonObject teacher(JsonObject item, String field) {
		return b.user(item.get(field).getAsLong());
	}

	/** The items of a seed list that belong to the user's class, latest `time` first. */
	private List<JsonObject> ofClass(String name, String time, JsonObject user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray(name)) {
			if (e.getAsJsonObject().get("class_id").getAsLong() == user.get("class_id").getAsLong()) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort((x, y) -> s(y, time).compareTo(s(x, time)));
		return list;
	}

	// ---- homework ----

	private Object homeworkList(Backend.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject h : ofClass("homework", "add_time", r.user)) {
			JsonObject t = teacher(h, "teacher");
			JsonObject o = new JsonObject();
			o.addProperty("uhid", r.user.get("id").getAsString() + "-" + s(h, "hid"));
			for (String f : new String[] { "hid", "title", "requirement", "add_time", "course" }) {
				o.addProperty(f, s(h, f));
			}
			o.addProperty("role", s(t, "role"));
			o.addProperty("realname", s(t, "realname"));
			rows.add(o);
		}
		return ok(page(rows, "uhid", r.param("last_id")));
	}

	private JsonObject homework(String hid) {
		return find(seed.getAsJsonArray("homework"), "hid", hid);
	}

	private Object homeworkDetail(Backend.Request r) {
		JsonObject h = homework(r.param("hid"));
		if (h == null || !ofClass("homework", "add_time", r.user).contains(h)) {
			return Backend.msg(0, "作业不存在");
		}
		JsonObject t = teacher(h, "teacher");
		JsonObject d = new JsonObject();
		d.addProperty("role", s(t, "role"));
		d.addProperty("realname", s(t, "realname"));
		for (String f : new String[] { "add_time", "title", "requirement" }) {
			d.addProperty(f, s(h, f));
		}
		JsonObject groups = new JsonObject();
		for (String g : TYPE_GROUPS) {
			groups.add(g, new JsonArray());
		}
		for (JsonElement e : h.getAsJsonArray("questions")) {
			JsonObject q = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			for (String f : new String[] { "hqid", "type", "title" }) {
				o.addProperty(f, s(q, f));
			}
			o.addProperty("is_right", mark(r.user, q));
			groups.getAsJsonArray(TYPE_GROUPS[Integer.parseInt(s(q, "type")) - 1]).add(o);
		}
		d.add("questions", groups);
		return ok(d);
	}

	private JsonObject answer(JsonObject user, JsonObject q) {
		return answers.get(s(user, "id") + ":" + s(q, "hqid"));
	}

	/** -1 not answered; choice, true/false and fill-in: 1 right, 0 wrong; written: 0 handed in, 2/3 as the teacher marked it. */
	private int mark(JsonObject user, JsonObject q) {
		JsonObject a = answer(user, q);
		if (a == null) {
			return -1;
		}
		if (s(q, "type").equals("4")) {
			return 0;
		}
		String given = s(a, "answer");
		String right = s(q, "answer_right");
		if (s(q, "type").equals("1")) {
			return new TreeSet<String>(Arrays.asList(given.split("&"))).equals(new TreeSet<String>(Arrays.asList(right.split("&")))) ? 1 : 0;
		}
		return Arrays.asList(given.trim().split("\\s*&\\s*")).equals(Arrays.asList(right.split("&"))) ? 1 : 0;
	}

	/** The homework holding the question and the question's position in it. */
	private Object[] question(JsonObject user, String hqid) {
		for (JsonObject h : ofClass("homework", "add_time", user)) {
			JsonArray qs = h.getAsJsonArray("questions");
			for (int i = 0; i < qs.size(); i++) {
				if (s(qs.get(i).getAsJsonObject(), "hqid").equals(hqid)) {
					return new Object[] { h, i };
				}
			}
		}
		return null;
	}

	private Object questionDetail(Backend.Request r) {
		Object[] hq = question(r.user, r.param("hqid"));
		if (hq == null) {
			return Backend.msg(0, "题目不存在");
		}
		JsonArray qs = ((JsonObject) hq[0]).getAsJsonArray("questions");
		int i = (Integer) hq[1];
		JsonObject q = qs.get(i).getAsJsonObject();
		JsonObject d = new JsonObject();
		for (String f : new String[] { "hqid", "type", "title", "content", "fcontent", "tags", "interpretation", "answer_right", "choice_type", "type_show" }) {
			d.addProperty(f, s(q, f));
		}
		JsonObject next = i + 1 < qs.size() ? qs.get(i + 1).getAsJsonObject() : null;
		d.addProperty("next_hqid", next == null ? 0 : next.get("hqid").getAsInt());
		d.addProperty("total", String.valueOf(qs.size()));
		d.addProperty("current", i + 1);
		d.addProperty("fill_blanks", s(q, "type").equals("3") ? s(q, "answer_right").split("&").length : 0);
		JsonArray voices = new JsonArray();
		JsonArray imgs = new JsonArray();
		for (String f : new String[] { "voices", "imgs" }) {
			if (q.has(f)) {
				for (JsonElement e : q.getAsJsonArray(f)) {
					(f.equals("voices") ? voices : imgs).add(b.fileUrl(e.getAsString()));
				}
			}
		}
		d.add("voices", voices);
		d.add("imgs", imgs);
		JsonArray options = new JsonArray();
		List<String> right = Arrays.asList(s(q, "answer_right").split("&"));
		if (q.has("options")) {
			for (JsonElement e : q.getAsJsonArray("options")) {
				JsonObject o = new JsonObject();
				o.addProperty("scode", e.getAsJsonArray().get(0).getAsString());
				o.addProperty("stitle", e.getAsJsonArray().get(1).getAsString());
				o.addProperty("type", "");
				o.addProperty("attach", "");
				o.addProperty("is_right", right.contains(s(o, "scode")) ? "1" : "0");
				options.add(o);
			}
		}
		d.add("answer", options);
		JsonObject a = answer(r.user, q);
		d.addProperty("my_answer", a == null ? "" : s(a, "answer"));
		d.addProperty("my_type", a == null ? "" : s(a, "type"));
		String attach = a == null ? "" : s(a, "attach");
		// a voice answer is kept by its Qiniu key; it is heard from where the upload is served
		d.addProperty("my_attach", attach.isEmpty() || attach.startsWith("http") ? attach : b.fileUrl("qiniu/" + attach));
		return ok(d);
	}

	private Object submitAnswer(Backend.Request r) {
		Object[] hq = question(r.user, r.param("hqid"));
		if (hq == null) {
			return Backend.msg(0, "题目不存在");
		}
		if (r.param("answer").trim().isEmpty() && r.param("attach").isEmpty()) {
			return Backend.msg(0, "答案不能为空");
		}
		JsonObject a = new JsonObject();
		a.addProperty("answer", r.param("answer"));
		a.addProperty("type", r.param("type"));
		a.addProperty("attach", r.param("attach"));
		answers.put(s(r.user, "id") + ":" + r.param("hqid"), a);
		return Backend.msg(1, "提交成功");
	}

	// ---- timetable ----

	private JsonObject course(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(c, "id"));
		o.addProperty("title", s(c, "title"));
		o.addProperty("realname", s(teacher(c, "teacher"), "realname"));
		o.add("paln", c.getAsJsonArray("plan"));
		o.add("readbook", c.getAsJsonArray("readbook"));
		for (String[] f : new String[][] { { "files", "attach" }, { "homework_files", "zattach" } }) {
			List<String> urls = new ArrayList<String>();
			List<String> names = new ArrayList<String>();
			for (JsonElement e : c.getAsJsonArray(f[0])) {
				urls.add(b.fileUrl(s(e.getAsJsonObject(), "file")));
				names.add(s(e.getAsJsonObject(), "name"));
			}
			o.add(f[1], strings(urls));
			o.add(f[1] + "_name", strings(names));
		}
		return o;
	}

	private Object courseList(Backend.Request r) {
		int day;
		try {
			day = LocalDate.parse(r.param("date")).getDayOfWeek().getValue();
		} catch (RuntimeException e) {
			return Backend.status(209, Backend.msg(0, "日期不对"));
		}
		JsonArray am = new JsonArray();
		JsonArray pm = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("courses")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("day").getAsInt() == day && c.get("class_id").getAsLong() == r.user.get("class_id").getAsLong()) {
				(s(c, "time").equals("am") ? am : pm).add(course(c));
			}
		}
		if (am.size() + pm.size() == 0) {
			return Backend.status(209, Backend.msg(0, "今天没有课程"));
		}
		JsonObject o = new JsonObject();
		o.addProperty("am_title", s(seed.getAsJsonObject("course_times"), "am"));
		o.addProperty("pm_title", s(seed.getAsJsonObject("course_times"), "pm"));
		o.add("am_list", am);
		o.add("pm_list", pm);
		return o;
	}

	private Object courseDetail(Backend.Request r) {
		JsonObject c = find(seed.getAsJsonArray("courses"), "id", r.param("id"));
		return c == null ? Backend.status(209, Backend.msg(0, "课程不存在")) : course(c);
	}

	// ---- scores ----

	private Object scoreList(Backend.Request r) {
		boolean teacher = s(r.user, "role").equals("Teacher");
		Map<String, JsonArray> bySubject = new java.util.LinkedHashMap<String, JsonArray>();
		for (JsonElement e : seed.getAsJsonArray("scores")) {
			JsonObject sc = e.getAsJsonObject();
			JsonObject pupil = b.user(sc.get("student").getAsLong());
			if (!listed(sc, r.user)) {
				continue;
			}
			JsonObject o = new JsonObject();
			for (String f : new String[] { "id", "time", "comment", "score" }) {
				o.addProperty(f, s(sc, f));
			}
			o.addProperty("title", teacher ? s(pupil, "realname") + " " + s(sc, "title") : s(sc, "title"));
			o.addProperty("img", s(sc, "img"));
			bySubject.computeIfAbsent(s(sc, "subject"), k -> new JsonArray()).add(o);
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<String, JsonArray> en : bySubject.entrySet()) {
			JsonObject g = new JsonObject();
			g.addProperty("name", en.getKey());
			g.add("list", en.getValue());
			data.add(g);
		}
		return ok(data);
	}

	/** A teacher's list holds the class's scores, a family's list its own pupil's. */
	private boolean listed(JsonObject sc, JsonObject user) {
		JsonObject pupil = b.user(sc.get("student").getAsLong());
		return s(user, "role").equals("Teacher") ? pupil.get("class_id").getAsLong() == user.get("class_id").getAsLong()
				: pupil.get("id").getAsLong() == user.get("id").getAsLong();
	}

	private Object scoreUpdate(Backend.Request r) {
		JsonObject sc = find(seed.getAsJsonArray("scores"), "id", r.param("id"));
		if (sc == null || !listed(sc, r.user)) {
			return Backend.msg(0, "成绩不存在");
		}
		if (r.param("img").isEmpty()) {
			return Backend.msg(0, "没有图片");
		}
		sc.addProperty("img", r.param("img"));
		return Backend.msg(1, "上传成功");
	}

	// ---- votes ----

	private JsonObject vote(Backend.Request r) {
		for (JsonObject v : ofClass("votes", "post_time", r.user)) {
			if (s(v, "id").equals(r.param("vote_id"))) {
				return v;
			}
		}
		return null;
	}

	private JsonArray imgs(JsonObject v) {
		JsonArray a = new JsonArray();
		for (JsonElement e : v.getAsJsonArray("imgs")) {
			a.add(b.fileUrl(e.getAsString()));
		}
		return a;
	}

	private Map<String, JsonObject> ballots(JsonObject v) {
		return ballots.computeIfAbsent(s(v, "id"), k -> new HashMap<String, JsonObject>());
	}

	private List<JsonObject> replies(JsonObject v) {
		return replies.computeIfAbsent(s(v, "id"), k -> new ArrayList<JsonObject>());
	}

	private Object voteList(Backend.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject v : ofClass("votes", "post_time", r.user)) {
			JsonObject t = teacher(v, "creator");
			JsonObject o = new JsonObject();
			for (String f : new String[] { "id", "title", "text", "post_time" }) {
				o.addProperty(f, s(v, f));
			}
			o.addProperty("role", s(t, "role"));
			o.addProperty("source", s(t, "realname"));
			o.addProperty("replys", String.valueOf(replies(v).size()));
			o.addProperty("is_read", read.contains(s(r.user, "id") + ":" + s(v, "id")) ? "1" : "0");
			o.add("imgs", imgs(v));
			rows.add(o);
		}
		return ok(page(rows, "id", r.param("last_id")));
	}

	private Object voteDetail(Backend.Request r) {
		JsonObject v = vote(r);
		if (v == null) {
			return Backend.msg(0, "投票不存在");
		}
		read.add(s(r.user, "id") + ":" + s(v, "id"));
		JsonObject t = teacher(v, "creator");
		JsonObject d = new JsonObject();
		d.addProperty("role", s(t, "role"));
		d.addProperty("source", s(t, "realname"));
		for (String f : new String[] { "post_time", "title", "text" }) {
			d.addProperty(f, s(v, f));
		}
		JsonObject mine = ballots(v).get(s(r.user, "id"));
		d.addProperty("status", mine == null ? "0" : "1");
		d.addProperty("candidate_name", mine == null ? "" : s(mine, "name"));
		d.addProperty("votes", String.valueOf(ballots(v).size()));
		int sends = 0;
		for (JsonElement u : b.users()) {
			if (u.getAsJsonObject().get("class_id").getAsLong() == v.get("class_id").getAsLong()) {
				sends++;
			}
		}
		d.addProperty("sends", String.valueOf(sends));
		d.add("imgs", imgs(v));
		JsonArray cs = new JsonArray();
		for (JsonElement e : v.getAsJsonArray("candidates")) {
			JsonObject c = e.getAsJsonObject();
			int n = 0;
			for (JsonObject chosen : ballots(v).values()) {
				n += chosen == c ? 1 : 0;
			}
			JsonObject o = new JsonObject();
			o.addProperty("vote_id", s(v, "id"));
			o.addProperty("candidate_type", s(c, "type"));
			o.addProperty("candidate_id", s(c, "id"));
			o.addProperty("candidate_name", s(c, "name"));
			o.addProperty("votes", String.valueOf(n));
			cs.add(o);
		}
		d.add("candidate", cs);
		return ok(d);
	}

	private Object voteCandidate(Backend.Request r) {
		JsonObject v = vote(r);
		if (v == null) {
			return Backend.msg(0, "投票不存在");
		}
		if (ballots(v).containsKey(s(r.user, "id"))) {
			return Backend.msg(0, "您已经投过票了");
		}
		for (JsonElement e : v.getAsJsonArray("candidates")) {
			JsonObject c = e.getAsJsonObject();
			if (s(c, "type").equals(r.param("candidate_type")) && s(c, "id").equals(r.param("candidate_id"))) {
				ballots(v).put(s(r.user, "id"), c);
				return Backend.msg(1, "投票成功");
			}
		}
		return Backend.msg(0, "没有这个候选人");
	}

	private Object replyAdd(Backend.Request r) {
		JsonObject v = vote(r);
		if (v == null) {
			return Backend.msg(0, "投票不存在");
		}
		if (r.param("text").trim().isEmpty()) {
			return Backend.msg(0, "理由不能为空");
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(nextReply++));
		o.addProperty("source", s(r.user, "realname"));
		o.addProperty("text", r.param("text").trim());
		replies(v).add(0, o);
		return Backend.msg(1, "评论成功");
	}

	private Object replyList(Backend.Request r) {
		JsonObject v = vote(r);
		return v == null ? Backend.msg(0, "投票不存在") : ok(page(replies(v), "id", r.param("last_id")));
	}
}
