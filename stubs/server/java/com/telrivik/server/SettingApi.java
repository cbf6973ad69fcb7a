package com.telrivik.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Settings and account endpoints of the backend replacement: password, mobile (with an SMS code),
 * e-mail, feedback, the version file, the account (balance, recharge orders, recharge and spending
 * history), the pupil's file, the teacher's profile and the family's addresses. Everything lives on
 * the user objects of the school block, so log-in sees a change at once: password, telmobile,
 * email, money (the balance), "recharge" and "consume" (spending, written by the meal payment too:
 * {desc, total_fee, paid_fee, time}), "student", "teacher", "addresses" (by type), "feedback", "sms_code".
 * The seed block "setting" holds the version on offer and each user's starting records.
 */
public class SettingApi {
	private static final String[] STUDENT_FIELDS = { "snumber", "identity_number", "home_address",
			"register_address", "peoples", "insured", "parental_status", "sex", "father_name", "father_age",
			"father_job", "father_unit", "father_mobile", "mother_name", "mother_age", "mother_job",
			"mother_unit", "mother_mobile" };
	private static final String[] TEACHER_FIELDS = { "title", "rank", "tc_number", "introduction" };
	private static final String[] ADDRESS_FIELDS = { "province", "city", "area", "address", "mobile" };

	private final Backend b;
	private final JsonObject version;
	private final Random random = new Random();
	private int orders;

	public SettingApi(Backend b, JsonObject seed) {
		this.b = b;
		version = seed.getAsJsonObject("version");
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("users").entrySet()) {
			JsonObject u = b.user(Long.parseLong(e.getKey()));
			for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
				if (f.getValue().isJsonArray() && u.has(f.getKey())) {
					u.getAsJsonArray(f.getKey()).addAll(f.getValue().deepCopy().getAsJsonArray());
				} else {
					u.add(f.getKey(), f.getValue().deepCopy());
				}
			}
		}
		b.open("update/ver.json", r -> {
			JsonObject v = version.deepCopy();
			v.addProperty("url", b.fileUrl(v.remove("apk").getAsString()));
			JsonArray list = new JsonArray();
			list.add(v);
			return list;
		});
		b.route("user/update_password", this::updatePassword);
		b.route("validate/get_code", this::getCode);
		b.route("user/update_telmobile_v2", this::updateMobile);
		b.route("user/update_email", r -> {
			for (JsonElement u : b.users()) {
				if (u != r.user && u.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(r.param("email"))) {
					return Backend.msg(0, "该邮箱已被使用");
				}
			}
			r.user.addProperty("email", r.param("email"));
			return Backend.msg(1, "修改成功");
		});
		b.route("feedback/add", r -> {
			if (r.param("content").trim().isEmpty()) {
				return Backend.msg(0, "意见不能空");
			}
			JsonObject f = new JsonObject();
			for (String k : new String[] { "mobile", "content", "type" }) {
				f.addProperty(k, r.param(k));
			}
			f.addProperty("time", now());
			list(r.user, "feedback").add(f);
			return Backend.msg(1, "感谢您的反馈");
		});
		b.route("user/get_user", r -> {
			JsonObject o = r.user.deepCopy();
			o.remove("password");
			o.addProperty("account", r.user.get("money").getAsDouble());
			return o;
		});
		b.route("user/recharge", this::recharge);
		b.route("user/recharge_list", r -> history(r.user, "recharge"));
		b.route("user/consume_list", r -> history(r.user, "consume"));
		b.route("user/get_student", r -> data(profile(r.user, "student", STUDENT_FIELDS), "home_address",
				"home_address_show"));
		b.route("user/update_student", r -> update(r, "student", STUDENT_FIELDS, 0));
		b.route("user/get_teacher", r -> data(profile(r.user, "teacher", TEACHER_FIELDS), null, null));
		b.route("user/update_teacher", r -> update(r, "teacher", TEACHER_FIELDS, 3));
		b.route("user/get_student_address", r -> data(address(r.user, r.param("type")), null, null));
		b.route("user/update_student_address", this::updateAddress);
	}

	/** Answers 209 with the reason when the old password is wrong, as the app's other refusals do. */
	private Object updatePassword(Backend.Request r) {
		if (!r.user.get("password").getAsString().equals(r.param("oldpassword"))) {
			return Backend.status(209, Backend.msg(0, "原密码错误"));
		}
		if (r.param("password").isEmpty()) {
			return Backend.status(209, Backend.msg(0, "新密码不能为空"));
		}
		r.user.addProperty("password", r.param("password"));
		return Backend.msg(1, "密码修改成功");
	}

	/** The SMS is kept on the user as {mobile, code}: the number it went to and the code it held. */
	private Object getCode(Backend.Request r) {
		String mobile = r.param("mobile").trim();
		if (!mobile.matches("1\\d{10}")) {
			return Backend.msg(0, "手机号码格式不正确");
		}
		JsonObject sms = new JsonObject();
		sms.addProperty("mobile", mobile);
		sms.addProperty("code", String.format("%06d", random.nextInt(1000000)));
		r.user.add("sms_code", sms);
		return Backend.msg(1, "验证码已发送");
	}

	/** The number is also the log-in name, as the app stores it under UserName. */
	private Object updateMobile(Backend.Request r) {
		String mobile = r.param("telmobile").trim();
		JsonObject sms = r.user.getAsJsonObject("sms_code");
		if (sms == null || !sms.get("mobile").getAsString().equals(mobile)
				|| !sms.get("code").getAsString().equals(r.param("vcode").trim())) {
			return Backend.msg(0, "验证码错误");
		}
		JsonObject other = b.userByName(mobile);
		if (other != null && other != r.user) {
			return Backend.msg(0, "该手机号已被使用");
		}
		r.user.addProperty("telmobile", mobile);
		r.user.addProperty("username", mobile);
		r.user.remove("sms_code");
		return Backend.msg(1, "手机号修改成功");
	}

	/** An order to pay through Alipay; the balance changes only when a payment is notified, never here. */
	private Object recharge(Backend.Request r) {
		double money;
		try {
			money = Double.parseDouble(r.param("money"));
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (money <= 0) {
			return Backend.status(209, Backend.msg(0, "充值金额不正确"));
		}
		String orderId = "R" + System.currentTimeMillis() + (++orders);
		JsonObject record = new JsonObject();
		record.addProperty("order_id", orderId);
		record.addProperty("desc", "账户充值");
		record.addProperty("total_fee", String.format("%.2f", money));
		record.addProperty("paid_fee", "0.00");
		record.addProperty("time", now());
		list(r.user, "recharge").add(record);
		JsonObject o = new JsonObject();
		o.addProperty("order_id", orderId);
		o.addProperty("total_fee", money);
		o.addProperty("poundage", 0);
		o.addProperty("balance", r.user.get("money").getAsDouble());
		o.addProperty("notify_url", b.host() + "index.php/api/user/recharge_notify");
		return o;
	}

	/** {list: [...]}, newest first. */
	private Object history(JsonObject user, String name) {
		JsonArray all = list(user, name), list = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--) {
			list.add(all.get(i));
		}
		JsonObject o = new JsonObject();
		o.add("list", list);
		return o;
	}

	/** Title, rank and certificate number of a teacher are required (first three teacher fields). */
	private Object update(Backend.Request r, String name, String[] fields, int required) {
		for (int i = 0; i < required; i++) {
			if (r.param(fields[i]).trim().isEmpty()) {
				return Backend.msg(0, "请填写完整");
			}
		}
		JsonObject p = profile(r.user, name, fields);
		for (String k : fields) {
			if (r.params.containsKey(k)) {
				p.addProperty(k, r.param(k));
			}
		}
		return Backend.msg(1, "修改成功");
	}

	/** A home address also becomes the pupil's home address text that the file shows. */
	private Object updateAddress(Backend.Request r) {
		String type = r.param("type");
		if (!type.equals("mail_address") && !type.equals("home_address")) {
			return Backend.msg(0, "地址类型不正确");
		}
		JsonObject a = address(r.user, type);
		for (String k : ADDRESS_FIELDS) {
			a.addProperty(k, r.param(k));
		}
		if (type.equals("home_address")) {
			profile(r.user, "student", STUDENT_FIELDS).addProperty("home_address",
					r.param("province") + r.param("city") + r.param("area") + r.param("address"));
		}
		return Backend.msg(1, "保存成功");
	}

	/** The user's record of that name, with every field present: "0" for unknown counts and ages. */
	private JsonObject profile(JsonObject user, String name, String[] fields) {
		if (!user.has(name)) {
			user.add(name, new JsonObject());
		}
		JsonObject p = user.getAsJsonObject(name);
		for (String k : fields) {
			if (!p.has(k)) {
				p.addProperty(k, k.equals("peoples") || k.endsWith("_age") ? "0" : "");
			}
		}
		return p;
	}

	private JsonObject address(JsonObject user, String type) {
		if (!user.has("addresses")) {
			user.add("addresses", new JsonObject());
		}
		JsonObject all = user.getAsJsonObject("addresses");
		if (!all.has(type)) {
			all.add(type, new JsonObject());
		}
		JsonObject a = all.getAsJsonObject(type);
		for (String k : ADDRESS_FIELDS) {
			if (!a.has(k)) {
				a.addProperty(k, "");
			}
		}
		return a;
	}

	/** {code: 1, text, data}, the data copied, with one field also given under a second name. */
	private static JsonObject data(JsonObject p, String from, String to) {
		JsonObject o = Backend.msg(1, "");
		JsonObject d = p.deepCopy();
		if (from != null) {
			d.add(to, d.get(from));
		}
		o.add("data", d);
		return o;
	}

	static JsonArray list(JsonObject user, String name) {
		if (!user.has(name)) {
			user.add(name, new JsonArray());
		}
		return user.getAsJsonArray(name);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
