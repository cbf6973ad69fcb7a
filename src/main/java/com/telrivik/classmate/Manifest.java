package com.telrivik.classmate;

/** Automatically generated file. DO NOT MODIFY */
 public final class Manifest {
 	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.telrivik.classmate.permission.JPUSH_MESSAGE";
	}
}
