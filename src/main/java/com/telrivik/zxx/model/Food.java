/*
 * A dish row with four server strings behind getters, plus the public isSel flag, the only member
 * that outside code can change.
 */
package com.telrivik.zxx.model;

/**
 * 菜品：食谱和订餐列表的一行。type "1".."4" 为早餐、中餐、午点、晚餐。
 * isSel 标记订餐时是否选中。
 */
public class Food {
	private String id;
	private String price;
	private String descript;
	private String type;
	public boolean isSel;

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getDescript() {
		return descript;
	}

	public String getType() {
		return type;
	}
}
