// Stand-in for the jWarp framework's InitDataGetter (the maker's framework, not served): the fixed option lists of
// the screens, read from WEB-INF/initdata/NAME.txt, one "value,label" a line.
package jp.co.synevo.jwarp.framework.web.initdata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.struts.util.LabelValueBean;

public class InitDataGetter {

	public static LabelValueBean[] get(ServletContext context, String name) throws IOException {
		List beans = new ArrayList();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				context.getResourceAsStream("/WEB-INF/initdata/" + name + ".txt"), "UTF-8"))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				int comma = line.indexOf(',');
				if (comma > 0) {
					beans.add(new LabelValueBean(line.substring(comma + 1).trim(), line.substring(0, comma).trim()));
				}
			}
		}
		return (LabelValueBean[]) beans.toArray(new LabelValueBean[0]);
	}
}
