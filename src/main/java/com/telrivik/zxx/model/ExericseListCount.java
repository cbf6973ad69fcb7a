/*
 * Holds Exericse items plus a count that nothing here ties to list.size().
 */
package com.telrivik.zxx.model;

import java.util.ArrayList;

public class ExericseListCount {
   public ArrayList<Exericse> list;
   public int count = 0;
}
