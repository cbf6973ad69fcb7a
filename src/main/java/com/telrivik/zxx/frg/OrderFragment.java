/*
 * One ordering day in the pager. newInstance stores the day number and a map whose "day" entry is
 * sent to INFO.url_food_list. The reply fills foods, and entries already in the day's INFO list
 * are marked selected and replaced by the fresh objects. Tapping a row flips its isSel and adds it
 * to, or removes it from, that shared list.
 */
package com.telrivik.zxx.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.LifeOrderFrgItemAdt;
import com.telrivik.zxx.model.Food;
import com.telrivik.zxx.model.SerializableMap;
import com.telrivik.zxx.service.LoginService;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订餐的一天：列出当天可订的菜品，点击选中或取消。选中的菜品放在 INFO.list_one..list_seven
 * （pos 1..7 对应周一..周日），订单页 LifeOrderFdLstAct 从那里读取。
 */
public class OrderFragment extends ReciBaseFrg implements HttpTaskListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private View view;
	/**
	 * Day number 1 to 7; also the task id of the food request.
	 */
	private int pos;
	private String dayStr;
	private LifeOrderFrgItemAdt mAdt;
	/**
	 * Rows shown by mAdt, which gets this same list in onCreate, so filling it and notifying
	 * updates the screen.
	 */
	private ArrayList<Food> foods = new ArrayList<Food>();

	public static OrderFragment newInstance(int pos, Map<String, Object> map) {
		OrderFragment newFragment = new OrderFragment();
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(map);
		Bundle bundle = new Bundle();
		bundle.putInt("pos", pos);
		bundle.putSerializable("map", myMap);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdt = new LifeOrderFrgItemAdt(getActivity());
		mAdt.setData(foods);
		Bundle bundle = getArguments();
		// newInstance must have set these arguments; a missing map or "day" entry fails here.
		pos = bundle.getInt("pos");
		dayStr = ((SerializableMap) bundle.get("map")).getMap().get("day").toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a container; the view is kept for onActivityCreated.
		view = inflater.inflate(R.layout.life_order_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.lst_reci);
		mListView.setAdapter(mAdt);
		mListView.setOnItemClickListener(this);
		// 页面只在第一次显示时取数据，翻页回来时保留已选的菜品
		if (foods.size() == 0) {
			ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
			namevalue.add(new BasicNameValuePair("day", dayStr));
			new HttpClientPost(pos, OrderFragment.this, namevalue).execute(INFO.url_food_list);
		}
	}

	/**
	 * 当天已选菜品的列表
	 */
	private List<Food> dayList() {
		// Maps pos to the shared list: 3 gives INFO.list_three, while 7 and any value outside 1 to
		// 6 give INFO.list_seven.
		switch (pos) {
		case 1:
			return INFO.list_one;
		case 2:
			return INFO.list_two;
		case 3:
			return INFO.list_three;
		case 4:
			return INFO.list_four;
		case 5:
			return INFO.list_five;
		case 6:
			return INFO.list_six;
		default:
			return INFO.list_seven;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Food food = foods.get(position);
		// The same Food object is flagged and stored, so the order page and this list see one
		// state.
		food.isSel = !food.isSel;
		if (food.isSel) {
			dayList().add(food);
		} else {
			// onSuccess puts the fetched objects into the day list, so the tapped row's object is
			// the one looked up here.
			dayList().remove(food);
		}
		mAdt.notifyDataSetChanged();
	}

	@Override
	public void onSuccess(int id, String result) {
		ArrayList<Food> list = RestServiceJson.getFoodList(result);
		// An unparsable reply leaves the current rows as they are.
		if (list == null) {
			return;
		}
		// 已在订单中的菜品保持选中
		List<Food> sel = dayList();
		for (Food food : list) {
			for (int i = 0; i < sel.size(); i++) {
				if (sel.get(i).getId().equals(food.getId())) {
					food.isSel = true;
					// Swapping in the fetched object keeps later taps, which flag and remove that
					// object, in step with the order list: if list_two holds food id 5 from an
					// earlier load, the new id-5 row shows selected and takes its place.
					sel.set(i, food);
				}
			}
		}
		foods.clear();
		foods.addAll(list);
		mAdt.notifyDataSetChanged();
		// An empty reply leaves foods empty, so the next onActivityCreated requests the day again.
		if (foods.size() == 0) {
			UIUtil.showToasts(getActivity(), "暂无数据");
		}
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		// 401 means the stored key is no longer accepted; LoginService logs in again in the
		// background, and the list is not requested again here.
		if (401 == httpCode) {
			getActivity().startService(new Intent(getActivity(), LoginService.class));
		} else {
			UIUtil.showToasts(getActivity(), getString(R.string.error_serverRequestError));
		}
	}

	@Override
	public void onPreUIProcess(int taskId) {
	}

	@Override
	public void show() {
	}
}
