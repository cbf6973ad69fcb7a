/*
 * Holds News items plus a count kept apart from list.size().
 */
package com.telrivik.zxx.model;

import java.util.ArrayList;

public class NewListCount {
   public ArrayList<News> list;
   public int count = 0;
}
