/*
 * Supplies a new, empty Group_listListGroupBean on each create call.
 */
package jp.co.synevo.tboa.jwarp.setting.group_list;

import org.apache.commons.collections.Factory;

public class Group_listListGroupFactory implements Factory {

	public Group_listListGroupFactory() {
	}
	public Object create() {
		Group_listListGroupBean listGroupBean = new Group_listListGroupBean();
		return listGroupBean;
	}
}
