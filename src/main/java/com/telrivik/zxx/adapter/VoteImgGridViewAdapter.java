/*
 * Shows image URLs as grid cells: each cell loads its URL plus a query suffix through xUtils
 * BitmapUtils and opens PicsBrowActivity at that image when tapped. A grid holding one image gets
 * its cell sized to 320 by 160 pixels.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.telrivik.classmate.R;
import com.telrivik.zxx.frg.PicsBrowActivity;

import java.util.ArrayList;
import java.util.List;

public class VoteImgGridViewAdapter extends BaseAdapter {
	Context context;
	private BitmapUtils bitmapUtils;

	/**
	 * Redraws at once; the list must be an ArrayList, since a tap casts it to one.
	 */
	public void setData(List<String> urls) {
		this.data = urls;
		this.notifyDataSetChanged();
	}

	private List<String> data;
	public VoteImgGridViewAdapter(Context context) {
		this.context = context;
		bitmapUtils=new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so a fresh cell is inflated for every position.
		View view = LayoutInflater.from(context).inflate(
				R.layout.study_hw_gridview_item, null);
		final ImageView imageView = (ImageView) view
				.findViewById(R.id.imageView);
		String url=getItem(position).toString()+"?imageView/1/w/320/h/160";
		// LayoutParams values are in pixels, so this fixed size does not scale with screen
		// density.
		if(data.size()==1){
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.height = 160;
			params.width = 320;
			imageView.setLayoutParams(params);
		}
		
		 bitmapUtils.display(imageView, url);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击查看图片大图
				Intent intent = new Intent(context,
						PicsBrowActivity.class);
				Bundle bundle = new Bundle();
				// Passing the position opens the browser at the tapped image rather than the
				// first.
				bundle.putInt("index", position);
				bundle.putStringArrayList("urls",
						(ArrayList<String>) data);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return view;
	}

}
