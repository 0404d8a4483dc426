/*
 * The "@" test runs before the "#" test, so "@" < "A" < "Z" < "#" and the pair "@", "#" compares
 * consistently either way round.
 */
package com.dalnenix.ioc.util;

import java.util.Comparator;

/** 按拼音首字母排序，"@"在最前，"#"在最后 */
public class PinyinComparator implements Comparator<Addmoibel> {

	public int compare(Addmoibel o1, Addmoibel o2) {
		String a = o1.getSortLetters(), b = o2.getSortLetters();
		if (a.equals(b)) {
			return 0;
		} else if (a.equals("@") || b.equals("#")) {
			return -1;
		} else if (a.equals("#") || b.equals("@")) {
			return 1;
		}
		return a.compareTo(b);
	}
}
