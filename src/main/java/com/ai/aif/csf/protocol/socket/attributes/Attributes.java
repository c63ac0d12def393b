/*
 * Stores named settings in a concurrent map and reads them back as String, int or boolean,
 * converting values of other types. Each one-argument getter passes a null default, so a missing
 * key throws instead of falling back.
 */
package com.ai.aif.csf.protocol.socket.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Attributes {
	private transient static Log LOGGER = LogFactory.getLog(Attributes.class);
	private final Map<String, Object> values = new ConcurrentHashMap<String, Object>(8);

	public void put(String key, Object value) {
		// ConcurrentHashMap rejects null values, so a null value removes the key, and the getters
		// then treat that key as missing.
		if (value == null) {
			values.remove(key);
			return;
		}
		values.put(key, value);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		Object rtn = values.get(key);
		if (rtn != null) {
			if (rtn instanceof String) {
				return (String) rtn;
			}
			return rtn.toString();
		}
		if (defaultValue != null) {
			return defaultValue;
		}
		throw new RuntimeException("not found:" + key);
	}

	public int getInt(String key) {
		return getInt(key, null);
	}

	/**
	 * 获取整数
	 * 
	 * @param key
	 *            键值
	 * @param defaultValue
	 *            默认值
	 * @return 整数值
	 */
	public int getInt(String key, Integer defaultValue) {
		Object rtn = values.get(key);
		if (rtn != null) {
			// An Integer is returned as is, another Number is cut by intValue (3.9 gives 3), and
			// anything else is parsed from its text; a failed parse is logged and then handled
			// like a missing key.
			if (rtn instanceof Integer) {
				return (Integer) rtn;
			} else if (rtn instanceof Number) {
				return ((Number) rtn).intValue();
			} else {
				try {
					return Integer.valueOf(rtn.toString());
				} catch (Throwable t) {
					LOGGER.error("key:"+key+",value:"+rtn+"cannt conver to integer,will use default value");
				}
			}
		}
		if (defaultValue != null) {
			return defaultValue;
		}
		throw new RuntimeException("not found:" + key);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, null);
	}

	public boolean getBoolean(String key, Boolean defaultValue) {
		Object rtn = values.get(key);
		if (rtn != null) {
			if (rtn instanceof Boolean) {
				return (Boolean) rtn;
			}
			// Text parses as true only for "true" in any letter case, so "yes" or "1" give false
			// and never the default.
			return Boolean.valueOf(rtn.toString());
		}
		if (defaultValue != null) {
			return defaultValue;
		}
		throw new RuntimeException("not found:" + key);
	}

	@Override
	public String toString() {
		return "Attributes [values=" + values + "]";
	}

}
