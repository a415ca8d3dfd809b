/*
 * Process-wide key-value store behind a lazily created singleton. Values stay until they are
 * removed, the map is cleared, or the process ends.
 */
package com.zalrino.wordproficient.util;

import java.util.HashMap;

/**
 * 进程内共享数据：one map per process, keyed by Object (Strings and Integer word IDs).
 */
public class Session {

	private static Session session;

	/**
	 * Keys compare by equals, so the Integer 5 and the String "5" are separate entries.
	 */
	private HashMap<Object, Object> map = new HashMap<Object, Object>();

	private Session() {
	}

	public static synchronized Session getSession() {
		if (session == null) {
			session = new Session();
		}
		return session;
	}

	public void put(Object key, Object value) {
		map.put(key, value);
	}

	public Object get(Object key) {
		return map.get(key);
	}

	public void remove(Object key) {
		map.remove(key);
	}

	public void cleanUpSession() {
		map.clear();
	}
}
