/*
 * Supplies a new NewListBccNameBean each time create is called.
 */
package jp.co.synevo.tboa.jwarp.kairan.newly;

import org.apache.commons.collections.Factory;

public class NewListBccNameFactory implements Factory {
	public Object create() {
		return new NewListBccNameBean();
	}
}
