package jp.co.synevo.tboa.common.process;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.synevo.jwarp.framework.web.CommonProcess;
import jp.co.synevo.tboa.common.util.TboaDBUtil;

import net.java.dev.strutsejb.AppLevelException;

import org.apache.struts.action.ActionServlet;

/**
 * @Project Name:　tboa
 * @Comment:　全処理共通の基底クラス
 * 
 */
public class SuperProcess implements CommonProcess {

	/**
	 * 画面(Action)の前処理を行う。
	 * 
	 * @param ioMap
	 *            Map 入出力データ
	 * @param servlet
	 *            ActionServlet Action用にインスタンス化されるサーブレット
	 * @param req
	 *            HttpServletRequest リクエスト
	 * @param res
	 *            HttpServletResponse レスポンス
	 */
	public void initAction(Map ioMap, ActionServlet servlet,
			HttpServletRequest req, HttpServletResponse res)
			throws AppLevelException {
	}

	/**
	 * 共通処理(Command)の前処置を行う。
	 * 
	 * @param ioMap
	 *            Map 入出力データ
	 */
	public void initCommand(Map ioMap) throws AppLevelException {
	}

	/**
	 * 共通処理(Command)の後処置を行う。
	 * 
	 * @param ioMap
	 *            Map 入出力データ
	 */
	public void destroyCommand(Map ioMap) throws AppLevelException {
		// The check is optional: it is skipped when sys_resultCheckMap is absent.
		Map resultCheckMap = (Map) ioMap.get("sys_resultCheckMap");
		if (resultCheckMap == null) {
			return;
		}
		List resultCntList = (List) resultCheckMap.get("cnt");
		List resultCheckIdList = (List) resultCheckMap.get("id");

		// A missing "cnt" or "id" list also skips every check.
		if (resultCntList == null || resultCheckIdList == null) {
			return;
		}

		// The two lists are paired by index. "id" must be at least as long as "cnt", or get(i)
		// throws IndexOutOfBoundsException. Each cnt must be an Integer and each id a String, or
		// the casts fail.
		for (int i = 0; i < resultCntList.size(); i++) {
			int cnt = ((Integer) resultCntList.get(i)).intValue();
			String id = (String) resultCheckIdList.get(i);

			// 検索結果をチェックする。
			TboaDBUtil.checkResult(cnt, id, "E001");
			
		}

	}

	/**
	 * 画面(Action)の後処置を行う。
	 * 
	 * @param ioMap
	 *            Map 入出力データ
	 * @param servlet
	 *            ActionServlet Action用にインスタンス化されるサーブレット
	 * @param req
	 *            HttpServletRequest リクエスト
	 * @param res
	 *            HttpServletResponse レスポンス
	 */
	public void destroyAction(Map ioMap, ActionServlet servlet,
			HttpServletRequest req, HttpServletResponse res)
			throws AppLevelException {

	}

}
