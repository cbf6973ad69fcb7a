/*
 * Fetches one day's course schedule from the server and shows it in a list as a morning group and
 * an afternoon group. newInstance packs a page index and a map holding "date" into the arguments.
 * onCreate unpacks them and posts the date to the course-list URL, using the page index as the
 * request id. onSuccess turns the reply into two group maps, gives them to the adapter and
 * messages the handler to attach the adapter to the ListView. The inflated view is built once and
 * reused, and it is detached from its parent whenever the fragment's view is destroyed.
 */
package com.telrivik.zxx.frg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.ScheduleFrgAdt;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.model.ScheduleT;
import com.telrivik.zxx.model.SerializableMap;
import com.telrivik.zxx.service.LoginService;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;
import com.telrivik.zxx.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ScheduleFragment extends ReciBaseFrg implements HttpTaskListener, View.OnClickListener{
	/**
	 * Built on the first onCreateView and returned again on later calls, so the list and the
	 * no-data panel keep their state.
	 */
	private View view;
	private Context mContext;
	
	private ListView lst_schedule;
	private ScheduleFrgAdt mAdt;
	private RelativeLayout rlyNoData;
	
	/**
	 * Also sent as the HTTP request id and written to the log, so replies from different pages can
	 * be told apart.
	 */
	private int pos;// 当前Fragment索引值
	
	String dayStr;// 当前日期的完整日期

	private Map<String, Object> maplist;
	
	private Gson gson;

	private ShowTipDialog tipDialog = new ShowTipDialog();
	
	/**
	 * Each successful reply appends two entries, morning first and then afternoon, and this list
	 * is what the adapter receives.
	 */
	private List<HashMap<String, Object>> maps = new ArrayList<HashMap<String,Object>>();
	
	/**
	 * The map must hold a "date" key, because onCreate calls toString on it. SerializableMap wraps
	 * the map so it can go into the Bundle.
	 */
	public static ScheduleFragment newInstance(int pos,Map<String, Object> map) {
		ScheduleFragment newFragment = new ScheduleFragment();

		SerializableMap myMap= new SerializableMap();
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
		 
		 mContext = getActivity();
		 
		 gson = new Gson();
		 
		 mAdt = new ScheduleFrgAdt(getActivity());
		 
	     Bundle bundle = getArguments();
		 SerializableMap serializableMap = (SerializableMap) bundle.get("map");
		 pos = bundle.getInt("pos");
		 maplist = serializableMap.getMap();
		 // dayStr must be set before initData runs, since it is the only posted parameter.
		 dayStr = maplist.get("date").toString();
			
		 initData();
		}
	 
	@Override
	public void show() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	   Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.study_schedule_list_mian, container,
					false);
			lst_schedule = (ListView) view.findViewById(R.id.lst_schedule);
			rlyNoData = (RelativeLayout) view.findViewById(R.id.rlyNoData);
		}
		return view;
	 }
	 
	private void initAdapter(){
		mAdt.notifyDataSetChanged();
	}
	
	private void initData() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(1);
		Log.d("van", dayStr);
		namevalue.add(new BasicNameValuePair("date", dayStr));
		new HttpClientPost(pos, this, namevalue).execute(INFO.url_course_list);
	}
		 
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the kept view lets the next onCreateView return it into a new container.
		// Android throws IllegalStateException when a view that still has a parent is added again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
	}
	
	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		
		try {
			Log.d("van", "fragment--> " + pos +" ===" + result);
			ScheduleT scheduleT = RestServiceJson.getScheduleT(result);
			
			// Group keys: amOrpm is 1 for morning and 2 for afternoon. fatherTtile is set only
			// when the title is not blank, and childData only when the list has items. A missing
			// key means that group has no title or no children.
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("amOrpm", 1);
			if (!StringUtil.isBlank(scheduleT.getAm_title())) {
				map1.put("fatherTtile", scheduleT.getAm_title());
			}
			if (scheduleT.getAm_list() != null && scheduleT.getAm_list().size() > 0) {
				map1.put("childData", scheduleT.getAm_list());
			} 
			maps.add(map1);
			
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("amOrpm", 2);
			if (!StringUtil.isBlank(scheduleT.getPm_title())) {
				map2.put("fatherTtile", scheduleT.getPm_title());
			}
			if (scheduleT.getPm_list() != null && scheduleT.getPm_list().size() > 0) {
				map2.put("childData", scheduleT.getPm_list());
			} 
			maps.add(map2);
			
			mAdt.setData(maps);
			// The adapter is attached through the handler rather than directly from this callback.
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onPreUIProcess(int id) {
		tipDialog.closeDialog();
	}

	@Override
	public void onException(int id, int httpCode, String error, String url) {
		tipDialog.closeDialog();
		
		// A 401 starts LoginService to log in again. A -1 means the request itself failed. A 209
		// means no data, and its error body is parsed as a Msg whose text is shown when present.
		if (401 == httpCode){
			reLogin();
		} else if (-1 == httpCode) {
			showToast(getString(R.string.error_serverRequestError));
		} else if (209 == httpCode) { // 无数据
			rlyNoData.setVisibility(View.VISIBLE);
			if (error.length() > 0) {
				Msg msg = gson.fromJson(error, Msg.class);
				if (msg.text != null) {
					showToast(msg.text);
				}
			}
		} else {
			showToast("网络有点问题哦，再试试看！");
		}
	}

	public void reLogin(){
		Intent intent = new Intent(mContext, LoginService.class);
		mContext.startService(intent);
	}
	
	private void showToast(String title) {
		if (title == null) {
			title = "?";
		}
		
		Toast toast = Toast.makeText(mContext, title, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 100);
		toast.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * A no-argument Handler uses the looper of the thread that created the fragment. Message 1
	 * attaches the adapter; message 2 shows the no-data panel and the error toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				lst_schedule.setAdapter(mAdt);
				break;
			case 2:
				rlyNoData.setVisibility(View.VISIBLE);
				showToast(getString(R.string.error_serverRequestError));
				break;

			default:
				break;
			}
		}
	};
}
