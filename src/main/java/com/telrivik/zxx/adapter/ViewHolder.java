/*
 * Package-private holder for a row's three text views and one image.
 */
package com.telrivik.zxx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/* 自定义一个类，类中放的是item中需要获取的控件
 */
final class ViewHolder
{
	TextView txt_type,txt_top_content,txt_top_num;
	ImageView img_r_r;
}
