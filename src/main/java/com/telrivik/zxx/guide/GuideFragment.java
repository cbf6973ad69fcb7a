/*
 * Shows one page of a swipeable guide: a full-page drawable and, on the last page only, a button
 * that opens MainActivity and closes the hosting activity. newInstance puts the page index, page
 * count and drawable id in the arguments Bundle. onActivityCreated reads them back, and
 * onSaveInstanceState writes them again so a recreated fragment restores them. onCreateView must
 * run before onActivityCreated, because updateContentData uses the views it looks up.
 */
package com.telrivik.zxx.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.screen.MainActivity;

public class GuideFragment extends Fragment {
	private ImageView imgGuide;
	/**
	 * -1 marks that the arguments have not been read yet; onActivityCreated copies them only while
	 * this still holds -1.
	 */
	private int mCurIndex = -1;

	private int imageURL;

	private Button btnMain;
	private int size;
	
	public static GuideFragment newInstance(int index, int imgUrl, int size) {
		GuideFragment fragment = new GuideFragment();
		Bundle bdl = new Bundle();
		bdl.putInt("index", index);
		bdl.putInt("size", size);
		// The drawable id goes in as an autoboxed Integer, which onActivityCreated turns back into
		// an int through toString and parseInt.
		bdl.putSerializable("imageURL", imgUrl);
		fragment.setArguments(bdl);

		return fragment;
	}

	// 最后一页显示进入主界面的按钮
	public void updateContentData() {
		// Example: with size 5 the pages are 0 to 4, so only index 4 shows the button.
		if (mCurIndex == size -1) {
			btnMain.setVisibility(View.VISIBLE);
			btnMain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// mContext is the hosting activity, captured in onCreate; the listener also
					// finishes it after starting MainActivity.
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
					((Activity) mContext).finish();
					((Activity) mContext).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
		imgGuide.setBackgroundResource(imageURL);
	}

	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_guide_item, container, false);
		onProcessContentView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bdl = getArguments();
		if (mCurIndex == -1 && bdl != null) {
			mCurIndex = bdl.getInt("index");
			size = bdl.getInt("size");
			imageURL = Integer.parseInt(bdl.getSerializable("imageURL")
					.toString());
		}
		// A saved state is present after recreation and overrides the arguments with the values
		// onSaveInstanceState wrote.
		if (savedInstanceState != null) {
			mCurIndex = savedInstanceState.getInt("index");
			size = savedInstanceState.getInt("size");
			imageURL = Integer.parseInt(savedInstanceState.getSerializable(
					"imageURL").toString());
		}
		initThis();
	}

	protected void onProcessContentView(View convertView) {
		imgGuide = (ImageView) convertView.findViewById(R.id.imgGuide);
		btnMain = (Button) convertView.findViewById(R.id.btn_to_main);
	}

	private void initThis() {
		updateContentData();
	}

	// 保存当前页的状态，Activity 重建时在 onActivityCreated 中恢复
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", mCurIndex);
		outState.putInt("size", size);
		outState.putSerializable("imageURL", imageURL);
	}
}
