/*
 * A ListView with no added behaviour; the second constructor is the one layout inflation uses.
 */
package com.telrivik.zxx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 新闻列表
 */
public class NewListView extends ListView {

	public NewListView(Context context) {
		super(context);
	}

	public NewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
