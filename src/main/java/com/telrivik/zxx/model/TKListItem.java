/*
 * One post or one reply, both held in a single shape; most fields are server strings behind
 * getters. Being Serializable, the item travels between screens whole, including imgs and the
 * client-only flag. like, state and flag have setters, so a screen can update its copy after a
 * like, a state change or a change in playback.
 */
package com.telrivik.zxx.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条说说或一条回复. Passed between screens as a Serializable extra.
 */
public class TKListItem implements Serializable {

	/**
	 * A fixed version id keeps objects written and read by the same class compatible; an
	 * incompatible field change needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String text;
	private String role;
	private String source;
	private String add_time;
	private String reply_time;
	private String replys;
	private String likes;
	private String like;
	private String state;
	/**
	 * Starts as an empty list, so getImgs is not null for an object built here, unless a parser
	 * replaces the list.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();
	private String img;
	private String attach;
	private String attach_duration;
	private String range;
	// 播放状态, only kept on the client
	private int flag;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getRole() {
		return role;
	}

	public String getSource() {
		return source;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getReply_time() {
		return reply_time;
	}

	public String getReplys() {
		return replys;
	}

	public String getLikes() {
		return likes;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes show up in this item.
	 */
	public List<String> getImgs() {
		return imgs;
	}

	public String getImg() {
		return img;
	}

	public String getAttach() {
		return attach;
	}

	public String getAttach_duration() {
		return attach_duration;
	}

	public String getRange() {
		return range;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
