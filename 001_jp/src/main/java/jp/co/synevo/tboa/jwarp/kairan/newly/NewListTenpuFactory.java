/*
 * Supplies a new NewListTenpuBean each time create is called.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

import org.apache.commons.collections.Factory;

public class NewListTenpuFactory implements Factory {
	public Object create() {
		return new NewListTenpuBean();
	}
}
