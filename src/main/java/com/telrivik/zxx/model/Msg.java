/*
 * Plain record of an int code with text and url strings.
 */
package com.telrivik.zxx.model;

import com.telrivik.zxx.util.INFO;

public class Msg {
   public int code = 0;
   public String text = INFO.EMPTY;
   public String url = INFO.EMPTY;
}
