// Stand-in for the jWarp framework's MappingUtil (the maker's framework, not served): renames the keys of a row,
// or of each row of a list, by "col=prop, col2 = prop2"; keys not named stay as they are.
package jp.co.synevo.jwarp.framework.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MappingUtil {

	public static Map changeName(String mapping, Map row) {
		Map result = new HashMap(row);
		String[] pairs = mapping.split(",");
		for (int k = 0; k < pairs.length; k++) {
			result.remove(pairs[k].split("=")[0].trim());
		}
		for (int k = 0; k < pairs.length; k++) {
			String[] pair = pairs[k].split("=");
			String column = pair[0].trim();
			if (row.containsKey(column)) {
				result.put(pair[1].trim(), row.get(column));
			}
		}
		return result;
	}

	public static List changeName(String mapping, List rows) {
		List result = new ArrayList();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			result.add(changeName(mapping, (Map) it.next()));
		}
		return result;
	}
}
