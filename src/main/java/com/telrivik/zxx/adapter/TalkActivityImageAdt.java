package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telrivik.classmate.R;

import java.util.ArrayList;

/**
 * Photo grid of the publish screen. An entry is an uploaded picture's URL or, for the add tile, a
 * drawable id as a string. The list is the caller's own; it changes it and calls
 * notifyDataSetChanged. Cell clicks are left to the grid's OnItemClickListener.
 */
public class TalkActivityImageAdt extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mPhotoList;

	public TalkActivityImageAdt(Context context, ArrayList<String> list) {
		mContext = context;
		mPhotoList = list;
	}

	@Override
	public int getCount() {
		return mPhotoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.talk_activity_img_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		String photo = mPhotoList.get(position);
		if (photo.contains("http")) {
			Picasso.with(mContext).load(photo).into(imageView);
		} else {
			imageView.setImageResource(Integer.parseInt(photo));
		}
		return convertView;
	}
}
