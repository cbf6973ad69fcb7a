/*
 * Shows a grid of images from a list of URLs and opens PicsBrowActivity at the tapped index,
 * passing the whole list. setData redraws the grid at once, and a lone image is drawn at a fixed
 * larger size.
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

public class HWQuesGridViewAdapter extends BaseAdapter {
	private List<String> data;

	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	private BitmapUtils bitmapUtils;

	Context context;

	public HWQuesGridViewAdapter(Context context) {
		super();
		this.context = context;
		bitmapUtils = new BitmapUtils(context);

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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not used, so no size or listener
		// carries over from another cell.
		View v = LayoutInflater.from(context).inflate(R.layout.study_hw_gridview_item, null);
		ImageView imageView1 = (ImageView) v.findViewById(R.id.imageView);
		String url = getItem(position).toString();
		// With exactly one image the view is set to 450 by 340 pixels; with more, the layout's own
		// size applies.
		if (data.size() == 1) {
			ViewGroup.LayoutParams params = imageView1.getLayoutParams();
			params.height = 340;
			params.width = 450;
			imageView1.setLayoutParams(params);
		}
		bitmapUtils.display(imageView1, url);

		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PicsBrowActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("index", position);
				// The cast requires data to be an ArrayList; any other List type throws
				// ClassCastException when an image is tapped.
				bundle.putStringArrayList("urls", (ArrayList<String>) data);
				intent.putExtras(bundle);
				context.startActivity(intent);

			}
		});

		return v;

	}

}
