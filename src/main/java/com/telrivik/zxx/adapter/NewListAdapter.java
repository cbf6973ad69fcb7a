/*
 * Fills news rows from a list of News items, reusing each row's views through a ViewHolder stored
 * as the view's tag. A row shows the title, role text, source and post time, and loads the image
 * with Picasso only when the image URL is not blank.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.News;
import com.telrivik.zxx.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewListAdapter extends BaseAdapter{
	private LayoutInflater listinflater;
	private ArrayList<News> new_list;
	private Context mContext;
	public NewListAdapter(Context context, ArrayList<News> listnew){
		
		this.listinflater=LayoutInflater.from(context);
		this.new_list=listnew;
		this.mContext=context;
	}
	@Override
	public int getCount() {
		
		return new_list.size();
	}

	@Override
	public News getItem(int position) {
		
		return new_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Views are looked up once per inflated row; recycled rows get their holder back from the
		// tag, so every field set below has to be set again for each position.
		if(convertView==null){
			holder=new ViewHolder(); 
		convertView=listinflater.inflate(R.layout.notice_new_item, null);
		holder.newsImg=(ImageView) convertView.findViewById(R.id.new_image);
		holder.notice_new_text = (TextView)convertView.findViewById(R.id.notice_new_text);
		holder.notice_new_department = (TextView)convertView.findViewById(R.id.notice_new_department);
		holder.notice_new_source = (TextView)convertView.findViewById(R.id.notice_new_source);
		holder.notice_new_time = (TextView)convertView.findViewById(R.id.notice_new_time);
		convertView.setTag(holder);
		}else
			holder=(ViewHolder)convertView.getTag();
		
		News news = new_list.get(position);
		String imagenew=news.img;
		// Visibility is set in both branches because a recycled row may still show an earlier
		// item's image; a blank img hides the ImageView entirely.
		if(!StringUtil.isBlank(imagenew)){
			holder.newsImg.setVisibility(View.VISIBLE);
			Picasso.with(mContext).load(news.img).into(holder.newsImg);
		}else{
			holder.newsImg.setVisibility(View.GONE);
			
		}
		String new_text = news.title;
		String new_depart = news.role_text;
		String new_source = news.source;
		String new_time=news.post_time;
		
		// Title, department and time are set without null checks; a null value leaves the TextView
		// empty.
		holder.notice_new_text.setText(new_text);
		holder.notice_new_department.setText(new_depart);
		// new_source must not be null. When it is empty the view's text is cleared.
		if(!new_source.equals("")){
			holder.notice_new_source.setText(new_source);
		}else{
			holder.notice_new_source.setText("");
		}
		holder.notice_new_time.setText(new_time);
		
		return convertView;
	}
	class ViewHolder{
		ImageView newsImg;
		TextView notice_new_text;
		TextView notice_new_department;
		TextView notice_new_source;
		TextView notice_new_time;
	}
}
