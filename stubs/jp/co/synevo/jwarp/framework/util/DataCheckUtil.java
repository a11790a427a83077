// Stand-in for the jWarp framework's DataCheckUtil (the maker's framework, not served).
package jp.co.synevo.jwarp.framework.util;

import java.util.Iterator;
import java.util.List;

public class DataCheckUtil {

	/** True when the list holds no value: it is null, empty, or each element is null or "". */
	public static boolean isNullList(List list) {
		if (list == null) {
			return true;
		}
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object value = it.next();
			if (value != null && !"".equals(value)) {
				return false;
			}
		}
		return true;
	}
}
