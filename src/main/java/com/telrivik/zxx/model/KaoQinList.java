/*
 * Holds KaoQin items and a count set apart from list.size().
 */
package com.telrivik.zxx.model;

import java.util.ArrayList;

public class KaoQinList {
   public ArrayList<KaoQin> list;
   public int count = 0;
}
