// Stand-in for the jWarp framework's BeanUtil (the maker's framework, not served): copies a result Map into a form.
// Plain values go to the property of the same name; a List of Maps goes into the form's lazy List, whose Factory makes the beans.
package jp.co.synevo.jwarp.framework.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class BeanUtil {

	public static void copyProperties(Object form, Map values) throws Exception {
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String name = (String) entry.getKey();
			Object value = entry.getValue();
			if (!PropertyUtils.isWriteable(form, name)) {
				continue;
			}
			Object current = PropertyUtils.isReadable(form, name) ? PropertyUtils.getProperty(form, name) : null;
			if (value instanceof List && current instanceof List && current != value) {
				List from = (List) value;
				List to = (List) current;
				to.clear();
				for (int k = 0; k < from.size(); k++) {
					if (from.get(k) instanceof Map) {
						copyProperties(to.get(k), (Map) from.get(k));
					} else {
						to.add(from.get(k));
					}
				}
			} else {
				BeanUtils.copyProperty(form, name, value);
			}
		}
	}
}
