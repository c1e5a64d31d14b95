package com.soltano.dom.id;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a name into a prefix and a numeric suffix, so that the suffix can be counted up:
 * "Screen" gives "Screen1", "Screen2", ... and "Screen7" gives "Screen8".
 */
public class PrefixSuffix {
	private String prefix;
	private long suffix = 0;

	/**
	 * @param name the name
	 * @param pattern group 1 matches the prefix and group 2 the digits (may be empty). A name the
	 * pattern does not match is all prefix.
	 */
	public PrefixSuffix(String name, Pattern pattern) {
		Matcher matcher = pattern.matcher(name);
		prefix = name;
		if (matcher.matches()) {
			prefix = matcher.group(1);
			if (matcher.group(2).length() > 0)
				suffix = Long.parseLong(matcher.group(2));
		}
	}

	public void increment() {
		suffix++;
	}

	/**
	 * @return the prefix followed by the suffix, or the prefix alone while the suffix is 0
	 */
	public String normalize() {
		return (suffix == 0) ? prefix : prefix + suffix;
	}
}
