/*
 * Plain record with public fields: four int counters starting at 0, several strings starting at
 * INFO.EMPTY, and the int flag notice_readed.
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

public class Home {
	  public int notice = 0;
	  public int news = 0;
	  public int activity = 0;
	  public int homework = 0;
	  public String notice_first = INFO.EMPTY;
	  public String activity_first = INFO.EMPTY;
	  public String in_school_time = INFO.EMPTY;
	  public String out_school_time = INFO.EMPTY;
	  public String notice_text = INFO.EMPTY;
	  public String user_notice_id = INFO.EMPTY;
	  public String notice_id = INFO.EMPTY;
	  // notice_readed：0 未读，1 阅读过
	  public int notice_readed = 0;
}
