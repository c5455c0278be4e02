/*
 * Builds a fresh table on every call from the pairs in one string and keeps no state between
 * calls.
 */
package org.cocos2dx.lua.thirdsdk;

import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Splits the params that Lua sends, key=value pairs joined by a separator, into a table. A key
 * ends at the first "=", so a value may hold "="; a piece with no "=" is skipped.
 */
public class ParseParamString
{
	public static Hashtable<String, String> parse(String params, String separator)
	{
		Hashtable<String, String> table = new Hashtable<String, String>();
		// Pattern.quote makes the separator match as plain text, so "|" or "." never act as regex;
		// when a key repeats, its last value wins.
		for (String pair : params.split(Pattern.quote(separator)))
		{
			int index = pair.indexOf('=');
			if (index >= 0)
			{
				table.put(pair.substring(0, index), pair.substring(index + 1));
			}
		}
		return table;
	}
}
