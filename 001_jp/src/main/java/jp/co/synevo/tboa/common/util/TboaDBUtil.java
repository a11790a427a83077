/*
 * Checks a DAO result count against a rule code and throws DBAppException with a text from
 * Messages, keyed by msgId or E001 by default. The List overload treats a null list as 0 and
 * delegates to the int overload, which handles the rule code. "E+" requires at least one row,
 * "E<n>" requires exactly n, and any other code throws.
 */
package jp.co.synevo.tboa.common.util;

import java.util.List;

import jp.co.synevo.tboa.common.exception.DBAppException;
import jp.co.synevo.tboa.common.prop.Messages;

/**
 * DB操作関連のフレームワーク。
 */
public class TboaDBUtil {
	/**
	 * DAOの戻り値に対してエラー判定処理を行う。
	 * @param result DAOの戻り値
	 * @param kbn エラー判定区分
	 * 	・E+数値の形式 …結果件数がこの値と一致しない場合にエラーと判定する。
	 * 	・E+ の形式 …結果件数が1件以上でない場合にエラーと判定する。
	 * @param msgId エラーメッセージを取得するキー(未指定の場合はE001)
	 * @throws DBAppException
	 */
	public static void checkResult(List result, String kbn, String msgId)
		throws DBAppException{
		int size = 0;
		if (result != null) {
			size = result.size();
		}
		checkResult(size, kbn, msgId);
	}
	public static void checkResult(int result, String kbn, String msgId)
		throws DBAppException{

		// A null or empty msgId falls back to E001; msg is null if that key is undefined or
		// Messages.init has not run.
		if (msgId == null || msgId.equals("")) msgId = "E001";
		String msg = Messages.get(msgId);
		if(kbn != null && kbn.startsWith("E")){
			String tmp = kbn.substring(1);
			// "E+" with a count of 0 drops to the else branch, where parseInt("+") fails, so it
			// throws as required.
			if(tmp.equals("+") && result > 0){
				return;
			}else{
				int checkCnt = 0;
				try{
					// For example, "E0" passes only for an empty or null list, and "E3" passes
					// only when the count is exactly 3.
					checkCnt = Integer.parseInt(tmp);
				}catch(NumberFormatException nfe){
					//区分指定誤り
					throw new DBAppException(msg);
				}
				if (result == checkCnt) return;
				else throw new DBAppException(msg);
			}
		}else{
			//区分指定誤り
			throw new DBAppException(msg);
		}
	}
}
