/*
 * Static helpers that compare several objects for equality, combine Booleans with a logical and,
 * join items through toString with a separator, and add varargs items to a collection that is then
 * returned.
 */
package com.soltano.core.util;

import java.util.Arrays;
import java.util.Collection;

public class CollectionUtil {
	public static boolean equal(Object... objs) {
		int length = objs.length;
		if (length < 2)
			return true;
		Object obj = objs[0];
		for (int i = 1; i < length; i++) {
			Object tobj = objs[i];
			// Each later element is checked against the first by identity, then by equals. A null
			// in a later slot throws NullPointerException unless the first element is also null.
			if (tobj != obj && !tobj.equals(obj))
				return false;
		}
		return true;
	}

	public static boolean and(Boolean... booleans) {
		// Each Boolean is unboxed, so a null element throws NullPointerException.
		for (boolean b : booleans) {
			if (!b)
				return false;
		}
		return true;
	}

	public static <T> String joinArray(String separator, T... objects) {
		if (objects == null || objects.length == 0)
			return "";
		StringBuffer ret = new StringBuffer();
		int last = objects.length - 1;
		// For example, joinArray(", ", 1, 2, 3) appends "1, " and "2, " in the loop, then "3"
		// after it, giving "1, 2, 3" with no trailing separator.
		for (int i = 0; i < last; i++) {
			ret.append(objects[i].toString());
			ret.append(separator);
		}
		ret.append(objects[last].toString());
		return ret.toString();
	}

	public static <T> String joinCollection(String separator, Collection<T> collection) {
		return joinArray(separator, collection.toArray());
	}

	public static <ContentType, CollectionType extends Collection<ContentType>> CollectionType appendItems(
			CollectionType collection, ContentType... items) {
		collection.addAll(Arrays.asList(items));
		return collection;
	}
}
