package com.telrivik.server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Life endpoints of the backend replacement: activity sign-up and its order, the weekly menu and
 * the foods on order, meal orders paid from the account balance, and leave requests.
 * The seed block "life" holds the foods ({id, day 1..7 = Mon..Sun, day_type 1 this week / 2 next
 * week, type "1".."4", descript, price}). Activities are CommApi's type 2 articles: a sign-up adds
 * the user's id to the article's "applicants" (a payment would add it to "paid"), which
 * article_detail reads back. What users do lives on their user objects of the school block:
 * "activities" (sign-ups: {article_id, mobile, number, money, oid}), "food_orders" ({order_id, ids,
 * total_fee, paid}), "leaves", the balance "money", and "consume" (spending, as the account history
 * reads it: {desc, total_fee, paid_fee, time}).
 */
public class LifeApi {
	private final Backend b;
	private final JsonArray foods;
	private int orders;

	public LifeApi(Backend b, JsonObject seed) {
		this.b = b;
		foods = seed.getAsJsonArray("foods");
		b.route("food/food_order_list", r -> menu(r.param("day"), r.param("day_type")));
		// what can be ordered is next week's menu
		b.route("food/food_list", r -> menu(r.param("day"), "2"));
		b.route("food/order_add", this::orderAdd);
		b.route("food/pay", this::pay);
		b.route("article/applicant", this::applicant);
		b.route("leave/leave_add", this::leave);
	}

	/** The foods of one day of this or next week, as a bare array. */
	private JsonArray menu(String day, String dayType) {
		JsonArray list = new JsonArray();
		for (JsonElement e : foods) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("day").getAsString().equals(day) && f.get("day_type").getAsString().equals(dayType)) {
				list.add(f);
			}
		}
		return list;
	}

	/** ids "1,5,9," (trailing comma) becomes an unpaid order; the reply tells the balance. */
	private Object orderAdd(Backend.Request r) {
		BigDecimal total = BigDecimal.ZERO;
		JsonArray ids = new JsonArray();
		for (String id : r.param("ids").split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			JsonObject f = food(id.trim());
			if (f == null) {
				return Backend.status(209, Backend.msg(0, "菜品不存在"));
			}
			ids.add(f.get("id"));
			total = total.add(new BigDecimal(f.get("price").getAsString()));
		}
		if (ids.size() == 0) {
			return Backend.status(209, Backend.msg(0, "您还没定餐"));
		}
		JsonObject order = new JsonObject();
		order.addProperty("order_id", "F" + System.currentTimeMillis() + (++orders));
		order.add("ids", ids);
		order.addProperty("total_fee", total.doubleValue());
		order.addProperty("paid", false);
		order.addProperty("time", SettingApi.now());
		SettingApi.list(r.user, "food_orders").add(order);
		JsonObject o = new JsonObject();
		o.addProperty("order_id", order.get("order_id").getAsString());
		o.addProperty("total_fee", total.doubleValue());
		o.addProperty("poundage", 0);
		o.addProperty("balance", r.user.get("money").getAsDouble());
		o.addProperty("notify_url", b.host() + "index.php/api/order/pay_back");
		return o;
	}

	/** Pays a meal order from the balance, when the balance covers it. */
	private Object pay(Backend.Request r) {
		JsonObject order = null;
		for (JsonElement e : SettingApi.list(r.user, "food_orders")) {
			if (e.getAsJsonObject().get("order_id").getAsString().equals(r.param("order_id"))) {
				order = e.getAsJsonObject();
			}
		}
		if (order == null) {
			return Backend.msg(0, "订单不存在");
		}
		if (order.get("paid").getAsBoolean()) {
			return Backend.msg(0, "订单已支付");
		}
		BigDecimal money = new BigDecimal(r.user.get("money").getAsString());
		BigDecimal total = new BigDecimal(order.get("total_fee").getAsString());
		if (money.compareTo(total) < 0) {
			return Backend.msg(0, "余额不足，请充值");
		}
		r.user.addProperty("money", money.subtract(total).doubleValue());
		order.addProperty("paid", true);
		JsonObject record = new JsonObject();
		record.addProperty("desc", "订餐");
		record.addProperty("total_fee", String.format("%.2f", total));
		record.addProperty("paid_fee", String.format("%.2f", total));
		record.addProperty("time", SettingApi.now());
		SettingApi.list(r.user, "consume").add(record);
		return Backend.msg(1, "支付成功");
	}

	/**
	 * Signs the user up: a free activity is done at once; a paid one waits for its payment, with an
	 * order for number x preferential_price, answered as {code, text, data: {money, pay_back, oid}}.
	 */
	private Object applicant(Backend.Request r) {
		JsonObject a = activity(r.longParam("article_id", 0));
		if (a == null) {
			return Backend.msg(0, "活动不存在");
		}
		if (r.param("mobile").trim().isEmpty()) {
			return Backend.msg(0, "号码不能为空");
		}
		boolean free = a.get("style").getAsString().equals("1");
		JsonElement id = r.user.get("id");
		if (a.getAsJsonArray("applicants").contains(id) && (free || a.getAsJsonArray("paid").contains(id))) {
			return Backend.msg(0, "您已报名");
		}
		long n = free ? 1 : r.longParam("number", 0);
		if (n < 1 || n > 99) {
			return Backend.msg(0, "报名人数应为1到99");
		}
		if (!a.getAsJsonArray("applicants").contains(id)) {
			a.getAsJsonArray("applicants").add(id);
		}
		JsonObject s = signUp(r.user, a);
		s.addProperty("mobile", r.param("mobile").trim());
		s.addProperty("number", n);
		s.addProperty("time", SettingApi.now());
		if (free) {
			return Backend.msg(1, "报名成功");
		}
		return order(s, new BigDecimal(a.get("preferential_price").getAsString()).multiply(BigDecimal.valueOf(n))
				.doubleValue());
	}

	/** The user's sign-up record for the activity, made when missing. */
	private JsonObject signUp(JsonObject user, JsonObject a) {
		for (JsonElement e : SettingApi.list(user, "activities")) {
			if (e.getAsJsonObject().get("article_id").equals(a.get("id"))) {
				return e.getAsJsonObject();
			}
		}
		JsonObject s = new JsonObject();
		s.add("article_id", a.get("id"));
		SettingApi.list(user, "activities").add(s);
		return s;
	}

	/** A new order for the sign-up, unpaid until the payment is notified. */
	private JsonObject order(JsonObject s, double money) {
		s.addProperty("oid", "A" + System.currentTimeMillis() + (++orders));
		s.addProperty("money", String.format("%.2f", money));
		JsonObject data = new JsonObject();
		data.addProperty("money", s.get("money").getAsString());
		data.addProperty("pay_back", b.host() + "index.php/api/order/pay_back");
		data.addProperty("oid", s.get("oid").getAsString());
		JsonObject o = Backend.msg(1, "报名成功，请缴费");
		o.add("data", data);
		return o;
	}

	/** A leave request: type 1 sick, 2 personal, 3 other; from and to "yyyy-MM-dd HH:mm:ss". */
	private Object leave(Backend.Request r) {
		String type = r.param("type");
		if (!type.matches("[123]")) {
			return Backend.status(209, Backend.msg(0, "请假类型不正确"));
		}
		if (r.param("desc").trim().isEmpty()) {
			return Backend.status(209, Backend.msg(0, "情况描述不能为空"));
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setLenient(false);
		try {
			if (f.parse(r.param("end_time")).before(f.parse(r.param("start_time")))) {
				return Backend.status(209, Backend.msg(0, "结束时间不能早于开始时间"));
			}
		} catch (ParseException e) {
			return Backend.status(209, Backend.msg(0, "请假时间不正确"));
		}
		JsonObject l = new JsonObject();
		for (String k : new String[] { "type", "start_time", "end_time", "desc" }) {
			l.addProperty(k, r.param(k));
		}
		l.addProperty("time", SettingApi.now());
		SettingApi.list(r.user, "leaves").add(l);
		return Backend.msg(1, "请假申请已提交");
	}

	private JsonObject food(String id) {
		for (JsonElement e : foods) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A school activity: CommApi's article of type 2. */
	private JsonObject activity(long articleId) {
		JsonObject a = CommApi.instance.article(articleId);
		return a != null && a.get("type").getAsString().equals("2") ? a : null;
	}

}
