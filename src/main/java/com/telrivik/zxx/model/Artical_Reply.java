/*
 * Plain data holder for one reply with public fields; numbers start at 0 and strings at INFO.EMPTY
 * rather than null.
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

public class Artical_Reply {
	  public long id = 0;
	  public int article_id = 0;
	  public int reply_id = 0;
	  public int level = 0;
	  public String source = INFO.EMPTY;
	  public String text = INFO.EMPTY;
	  public String reply_time = INFO.EMPTY;
	  public String role = INFO.EMPTY;
}
