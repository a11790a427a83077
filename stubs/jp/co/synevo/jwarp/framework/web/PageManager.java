// Stand-in for the jWarp framework's PageManager (the maker's framework, not served): pages a list,
// kept in the session; the page moves are kept within the pages there are.
package jp.co.synevo.jwarp.framework.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageManager implements Serializable {

	private static final int ROWS = 10;

	private int page = 1;

	private int pageCount = 1;

	public List createViewList(List list) {
		pageCount = Math.max(1, (list.size() + ROWS - 1) / ROWS);
		page = Math.max(1, Math.min(page, pageCount));
		int from = (page - 1) * ROWS;
		return new ArrayList(list.subList(Math.min(from, list.size()), Math.min(from + ROWS, list.size())));
	}

	public void moveFirst() {
		page = 1;
	}

	public void movePrev() {
		page = Math.max(1, page - 1);
	}

	public void moveNext() {
		page = Math.min(pageCount, page + 1);
	}

	public void moveLast() {
		page = pageCount;
	}

	public void moveRefresh() {
	}

	public int getPage() {
		return page;
	}

	public int getPageCount() {
		return pageCount;
	}
}
