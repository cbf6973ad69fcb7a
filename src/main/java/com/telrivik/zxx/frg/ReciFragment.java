/*
 * Shows one page of a recipe list for the day and meal type held in its arguments, with a button
 * that opens the meal ordering screen. newInstance packs the page position and map into the
 * arguments, and onCreate unpacks them. Each onResume posts both values to the food list endpoint,
 * and the HTTP task calls back onSuccess or onException, which fill the adapter or show the empty
 * layout and a message.
 */
package com.telrivik.zxx.frg;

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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telrivik.classmate.R;
import com.telrivik.zxx.adapter.LifeOrderFrgItemAdt;
import com.telrivik.zxx.coustomview.ShowTipDialog;
import com.telrivik.zxx.model.Food;
import com.telrivik.zxx.model.Msg;
import com.telrivik.zxx.model.SerializableMap;
import com.telrivik.zxx.screen.life.LifeOrderFoodAct;
import com.telrivik.zxx.service.LoginService;
import com.telrivik.zxx.task.HttpClientPost;
import com.telrivik.zxx.task.HttpTaskListener;
import com.telrivik.zxx.util.INFO;
import com.telrivik.zxx.util.RestServiceJson;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReciFragment extends ReciBaseFrg implements HttpTaskListener,View.OnClickListener{
	private ListView mListView;
	private RelativeLayout rlyNoData;
	private boolean isInit;
	private View view;
	private int pos;
	private Button btn_dingcan;
	private ShowTipDialog tipDialog = new ShowTipDialog();
	
	private Map<String,Object> maplist;
	private LifeOrderFrgItemAdt mAdt;
	private Context mContext;
	String dayStr,dayTypeStr;
	private ArrayList<Food> foods = new ArrayList<Food>();
	private Gson gson;
	
	
	/**
	 * Wraps the map in SerializableMap so it can be stored in the argument Bundle alongside the
	 * page position.
	 */
	public static ReciFragment newInstance(int pos,Map<String, Object> map) {
		ReciFragment newFragment=new ReciFragment();
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(map);//将map数据添加到封装的myMap中
		Bundle bundle=new Bundle();
		bundle.putInt("pos",pos);
		bundle.putSerializable("map", myMap);
		newFragment.setArguments(bundle);
		
		
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		gson=new Gson();
		mAdt = new LifeOrderFrgItemAdt(getActivity());
		
		Bundle bundle = getArguments();
		SerializableMap serializableMap=(SerializableMap) bundle.get("map");
		pos=bundle.getInt("pos");
		maplist= serializableMap.getMap();
		// Both keys must map to non-null values; a missing one makes toString throw here.
		dayStr=maplist.get("day").toString();
		dayTypeStr=maplist.get("day_type").toString();
		
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the view is kept in a field because onActivityCreated looks
		// up the list, the empty layout and the button from it.
		view=inflater.inflate(R.layout.life_recipe_list, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView)view.findViewById(R.id.lst_reci);
		rlyNoData=(RelativeLayout)view.findViewById(R.id.rlyNoData);
		btn_dingcan = (Button)view.findViewById(R.id.btn_dingcan);
		btn_dingcan.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the ordering screen fetches the list again.
		initData();
	}


	//获取当前页对应日期和餐次的食谱列表数据
	private void initData() {
		ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>(2);
		namevalue.add(new BasicNameValuePair("day", dayStr));
		namevalue.add(new BasicNameValuePair("day_type", dayTypeStr));
		// pos is passed as the task id; the results come back through onSuccess or onException on
		// this fragment.
		new HttpClientPost(pos, ReciFragment.this, namevalue).execute(INFO.url_food_order_list);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * HTTP任务成功处理
	 */
	@Override
	public void onSuccess(int id, String result) {
		tipDialog.closeDialog();
		rlyNoData.setVisibility(View.GONE);
		foods.clear();
		Log.d("van", "fragment-->"+pos+"---"+result);
		// The list is replaced by the parsed result, which may be null; the check below covers
		// both null and empty.
		foods=RestServiceJson.getFoodList(result);
		//更新UI界面，体现出来每天早中晚列表的数据。
		if(foods!=null&&foods.size()>0){
			mAdt.setData(foods);
			// Attaching the adapter is left to the handler, which sets it on the list and
			// refreshes it each time data arrives.
			handler.sendEmptyMessage(1);
		}else{
			showToast("暂无数据");
			mAdt.notifyDataSetChanged();
		}
		
	}
	@Override
	public void onPreUIProcess(int taskId) {
		tipDialog.closeDialog();
	}
	/**
	 * HTTP任务正常退出（通常是具体业务逻辑的错误）
	 */
	@Override
	public void onException(int id, int httpCode, String error, String url) {
		tipDialog.closeDialog();
		Log.d("van", "fragment-->"+pos+"---"+error);
		// Any failure shows the empty layout; only the three codes below also give feedback, and
		// other codes show nothing more.
		rlyNoData.setVisibility(View.VISIBLE);
		if (401 == httpCode) {
			reLogin();
		} else if (-1 == httpCode) {
			showToast(getString(R.string.error_serverRequestError));
		} else if (209 == httpCode && error.length() > 0) {
			Msg msg = gson.fromJson(error, Msg.class);
			if(msg.text!=null){
				showToast(msg.text);
			}
		}
	}
	/**
	 * 重新登录
	 */
	public void reLogin() {
		// Starts LoginService to log in again after a 401; the list is not fetched again here.
		Intent intent=new Intent(mContext,LoginService.class);
		mContext.startService(intent);
	}
	/**
	 * Toast显示
	 * @param title
	 */
	private void showToast(String title) {
		// A null title is shown as "?" so makeText always gets text; the toast sits at the bottom,
		// raised 100 pixels.
		if(title==null){
			title="?";
		}
		Toast toast = Toast.makeText(mContext, title, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM , 0, 100);
		toast.show();
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				mListView.setAdapter(mAdt);
				mAdt.notifyDataSetChanged();
				break;
			}
		}
	};
	@Override
	public void show() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dingcan:
			Intent intent=new Intent(mContext, LifeOrderFoodAct.class);
			mContext.startActivity(intent);
		break;
		}
	}

}
