/*
 * Wraps Artical_Reply items with a count kept separately from list.size().
 */
package com.telrivik.zxx.model;

import java.util.ArrayList;

public class Artical_Reply_list {
   public ArrayList<Artical_Reply> list;
   public int count = 0;
}
