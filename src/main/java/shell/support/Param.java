package shell.support;

import java.util.HashMap;

/**
 * The parameters of a handler message or a progress call, given as key, value, key, value...
 */
public class Param extends HashMap<String, Object> {

	public Param(Object... params) {
		// Keys become strings, and a last key with no value is dropped: Param("a", 1, "b") holds
		// only a=1.
		for (int i = 0; i + 1 < params.length; i += 2) {
			put(String.valueOf(params[i]), params[i + 1]);
		}
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		Object value = get(key);
		// The value must be an Integer; any other type throws ClassCastException.
		return value == null ? 0 : (Integer) value;
	}

	public boolean getBoolean(String key) {
		Object value = get(key);
		// The value must be a Boolean; a missing key gives false.
		return value != null && (Boolean) value;
	}
}
