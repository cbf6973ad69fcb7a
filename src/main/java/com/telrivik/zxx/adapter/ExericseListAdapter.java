/*
 * Builds activity list rows from Exericse items. Each row has a role icon, a banner image shown
 * through xUtils BitmapUtils, the title, source, start and end times, address, and the clock part
 * of the post time. getView inflates a fresh row on every call instead of reusing convertView, so
 * nothing carries over from one item to another. Before the banner URL goes to BitmapUtils, it is
 * rewritten into a fixed-size thumbnail request.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.telrivik.classmate.R;
import com.telrivik.zxx.model.Exericse;

import java.util.ArrayList;

public class ExericseListAdapter extends BaseAdapter {
	private LayoutInflater exericselist;
	private ArrayList<Exericse> exericse_list;
	private Context context = null;
	int screenWidth;
	/**
	 * One BitmapUtils instance, built from the context, is shared by every row this adapter
	 * displays.
	 */
	private BitmapUtils bitmapUtils;

    public ExericseListAdapter(Context context, ArrayList<Exericse> list) {
        exericselist = LayoutInflater.from(context);
        this.context = context;
        exericse_list = list;
        bitmapUtils = new BitmapUtils(context);
    }


    @Override
	public int getCount() {
		return exericse_list.size();
	}
    public void setscreenWidth(int screenWidth){
    	this.screenWidth=screenWidth;
    }


    @Override
	public Exericse getItem(int position) {
		return exericse_list.get(position);
	}

    @Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // A new row is inflated on every call, so a view hidden or left unset for one item never
		 // affects another.
		 View view =exericselist.inflate(R.layout.exercise_list_item, null);

		ImageView exericse_logo = (ImageView) view.findViewById(R.id.exercise_iamge);
        ImageView exericse_source_icon = (ImageView) view.findViewById(R.id.exericse_icon);
        TextView exericse_name = (TextView) view.findViewById(R.id.exericse_title);
        TextView exericse_source_name = (TextView) view.findViewById(R.id.exericse_source_name);
        TextView exericse_time = (TextView) view.findViewById(R.id.exericse_start_end);
        TextView exericse_address = (TextView) view.findViewById(R.id.exericse_address);
        TextView exericseTime = (TextView) view.findViewById(R.id.exericse_time);

        String role = getItem(position).role;
		if(role!=null&&!role.equals("")){
			// Keyword order matters here: a role containing both Department and Student gets the
			// department icon, because Department is tested first.
			if (role.contains("Teacher")) {
				exericse_source_icon.setImageResource(R.drawable.icon_role_class);
			} else if (role.contains("Department")) {
				exericse_source_icon.setImageResource(R.drawable.icon_role_department);
			} else if (role.contains("Student")) {
				exericse_source_icon.setImageResource(R.drawable.icon_role_student);
			} else if (role.contains("School")) {
				exericse_source_icon.setImageResource(R.drawable.icon_role_school);
			} else if (role.contains("Administrator")) {
				exericse_source_icon.setImageResource(R.drawable.icon_role_administrator);
			}
		}

        String image = getItem(position).img;
        ViewGroup.LayoutParams para = exericse_logo.getLayoutParams();

        // Drops any existing query string and appends a fixed thumbnail query; for example,
        // "a.jpg?x=1" becomes "a.jpg?imageView/1/w/320/h/160". img must be non-null, since split
        // is called on it.
        String imageUrlStr = image.split("\\?")[0].toString()+"?imageView/1/w/320/h/160";
		// Only URLs containing http are loaded, and the banner height is then set to 300 px.
		// Anything else, such as a bare path, hides the image and shrinks its slot to 10 px.
		if (imageUrlStr != null && !imageUrlStr.equals("")&& imageUrlStr.contains("http")) {
			para.height = 300;
			bitmapUtils.display(exericse_logo, imageUrlStr);
		}else {
			para.height = 10;
			exericse_logo.setVisibility(View.GONE);
		}
		exericse_logo.setLayoutParams(para);

        String exericse_title = getItem(position).title;
        if (exericse_name != null && !exericse_name.equals("")) {
            exericse_name.setText(exericse_title);
        }

        String source_name = getItem(position).source;
        if (source_name != null && !source_name.equals("")) {
            exericse_source_name.setText(source_name);
        }

        String start_time = getItem(position).start_time;
		// The end time is appended only when a start time exists, so an end time on its own is
		// never shown. With both present, the field reads the start, a separator, then the end.
		if (start_time != null && !start_time.equals("")) {
			exericse_time.setText(start_time);
			String end_time = getItem(position).end_time;
			if (end_time != null && !end_time.equals("")) {
				exericse_time.setText(start_time + " 至 " + end_time);
			}
		}

        String address = getItem(position).address;
		if (address != null && !address.equals("")) {
			exericse_address.setText(address);
		}

        // Expects a date part and a time part separated by a space, so "<date> 08:30" gives
        // "08:30". A value with no space makes split return one element, and reading index 1
        // throws ArrayIndexOutOfBoundsException.
        String post_time = getItem(position).post_time;
        exericseTime.setText(post_time.split(" ")[1]);

        return view;
    }
	
}
