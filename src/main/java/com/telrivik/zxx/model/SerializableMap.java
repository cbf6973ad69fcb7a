/*
 * Wraps a Map in a Serializable holder so a whole map can ride in a Bundle.
 */
package com.telrivik.zxx.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 让 Map 能放进 Bundle（putSerializable）传给 Fragment。
 */
public class SerializableMap implements Serializable {
	/**
	 * Every value in the map must itself be Serializable, or writing the holder throws
	 * NotSerializableException.
	 */
	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
