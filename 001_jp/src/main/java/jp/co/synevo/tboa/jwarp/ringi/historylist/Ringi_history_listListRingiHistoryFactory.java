package jp.co.synevo.tboa.jwarp.ringi.historylist;

import org.apache.commons.collections.Factory;

/** 
 * <p>List item bean factory for the 決裁文書管理 - 稟議履歴画面.
 * <p>
 */
public class Ringi_history_listListRingiHistoryFactory implements Factory {
	/**
	 * Called by the lazy list for each missing index; it returns a new, empty bean every time.
	 */
	public Object create() {
		return new Ringi_history_listListRingiHistoryBean();
	}
}
