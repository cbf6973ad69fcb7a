/*
 * Renders paged OSS object listings for SkyDriverActivity: PaginationAdapter supplies items from
 * the query and this class turns each OSSObjectSummary into a row. A name from
 * StringUtil.getObjectKeyName that contains "/" becomes a folder row; any other name becomes a
 * file row with a type icon, a size and a download button that calls back into the activity. The
 * context passed in must be a SkyDriverActivity.
 */
package com.telrivik.zxx.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.android.oss.model.OSSObjectSummary;
import com.aliyun.android.oss.model.query.OSSQuery;
import com.aliyun.android.widget.PaginationAdapter;
import com.telrivik.classmate.R;
import com.telrivik.zxx.MainApplication;
import com.telrivik.zxx.screen.communication.SkyDriverActivity;
import com.telrivik.zxx.util.StringUtil;

import java.text.SimpleDateFormat;

public class ObjectListAdapter extends PaginationAdapter<OSSObjectSummary>{

	
	private SkyDriverActivity mContext;
	/**
	 * These fields are scratch values rewritten for every row; the click listener reads the item
	 * again by position instead of relying on them.
	 */
	private String objectName;
	private OSSObjectSummary object;
	
	
	
	public ObjectListAdapter(Context context, OSSQuery<OSSObjectSummary> query) {
		super(query);
		this.mContext = (SkyDriverActivity) context;
	}

	@Override
	public View getPaginationView(final int position, View convertView,
			ViewGroup parent) {
		
		// always a fresh row, folder rows change gravity, size and padding
		View res = mContext.getLayoutInflater().inflate(R.layout.object_item, null);
		
		TextView T_V_name = (TextView) res.findViewById(R.id.object_name);
		
		ImageView T_V_Icon = (ImageView)res.findViewById(R.id.download_icon);
		
		ImageView B_T_downObject = (ImageView) res.findViewById(R.id.download_object);
		
		TextView T_V_time = (TextView) res.findViewById(R.id.download_time);
		
		object = (OSSObjectSummary)getItem(position);
		if (object != null) {
			objectName = StringUtil.getObjectKeyName(object.getKey()); 
			if (objectName != null && !objectName.equals("")) {
				T_V_name.setText(objectName);
			}
			// A missing modification time yields an empty string, which leaves the time view at
			// its layout text.
			String date = object.getLastModified() == null ? "": (new SimpleDateFormat("yyyy-MM-dd HH:mm").format(object.getLastModified()));
			if(date != null && !date.equals("")){
				T_V_time.setText(date);
			}
			
			if (objectName.indexOf("/") == -1) {  //文件项操作
				
				
				res.setBackgroundResource(R.color.sky_normal);
				TextView T_V_size = (TextView)res.findViewById(R.id.object_size);
    			B_T_downObject.setBackgroundResource(R.drawable.sky_down);
				
				
				
				if (objectName != null && !objectName.equals("") && objectName.contains(".")) {
					// The extension key keeps its dot, so "report.pdf" gives ".pdf"; extensions
					// absent from fileTypeImg fall back to the "other" entry, and names without a
					// dot keep the layout icon.
					String objecticon = objectName.substring(objectName.lastIndexOf("."));
    				if (MainApplication.fileTypeImg.get(objecticon) != null) {
    					T_V_Icon.setImageResource((int)MainApplication.fileTypeImg.get(objecticon));
    				}else {
						T_V_Icon.setImageResource((int)MainApplication.fileTypeImg.get("other"));
					}
				}
				
				String size;
				long objectsize = object.getSize();
				// Sizes above 1 MiB print in megabytes and everything else in kilobytes, both with
				// three decimals: 1572864 bytes gives "1.500M", 2048 gives "2.000K", and exactly
				// 1048576 gives "1024.000K" because the test is strictly greater.
				if (objectsize > 1024*1024) {
					size = String.format("%.3fM", object.getSize()/(double)(1024 * 1024));
				}else {
					size = String.format("%.3fK", object.getSize()/(double)(1024));
				}
				
				if (size != null && !size.equals("")) {
					if (!object.isDirectory()) {
						T_V_size.setText(size);
					}
				}
			

				if (B_T_downObject != null) {
					B_T_downObject.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The activity starts the download first; the item is then read again
							// so its name and size can be shown in the download display.
							mContext.downloadObject(position);
							OSSObjectSummary o = (OSSObjectSummary)getItem(position);
							if (o != null) {
								String Name = StringUtil.getObjectKeyName(o.getKey());
								mContext.showDownload(position, Name, o.getSize());
							}
							
						}
					});
				}

				
			} else { //文件夹类型操作
				
				T_V_name.setGravity(Gravity.CENTER_VERTICAL);
				
				T_V_Icon.setImageResource(R.drawable.sky_folder);
				
				B_T_downObject.setImageResource(R.drawable.sky_folder_press);
				
				res.setBackgroundResource(R.drawable.sky_entry_folder);
				T_V_name.setTextSize(21);
				T_V_name.setPadding(0, 12, 0, 0);
				
			}
			

		}
		
		return res;
	}
}
