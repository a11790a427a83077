/*
 * Reads the classpath resource TboaConst.properties and copies two attachment base paths into
 * public static fields that other code reads directly. The fields stay null until init succeeds.
 * init throws InitializeException if the file cannot be read or if either key is missing, and on
 * success it logs both values. The keys are checked in order, so if the first key is present and
 * the second is missing, ATT_PATH_RINGI is already set when the exception is thrown.
 */
package jp.co.synevo.tboa.common.prop;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jp.co.synevo.tboa.common.exception.InitializeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * プロパティファイル(TboaConst.properties)からプロパティ値を取得するためのコンポーネントです。
 * 
 * initメソッドによって、プロパティ値を対応するフィールドにセットします。
 */
public class TboaConst {
	
	/** ログ */
	private static Log log = LogFactory.getLog(TboaConst.class);
	
	/** 設定内容を記録したプロパティファイル名 */
	private static final String PROP_FILE_NAME = "TboaConst.properties";

	/** 稟議書添付 ベース パス */
	public static String ATT_PATH_RINGI;
	/** 回覧板添付 ベース パス */
	public static String ATT_PATH_KAIRAN;
	
	/**
	 * コンストラクタ。
	 */
	private TboaConst() {
	}

	/**
	 * プロパティファイルから、共通処理用プロパティを読み込み、
	 * 対応するフィールドにセットします。
	 * @throws InitializeException プロパティファイルの読み込みに失敗した場合、またはプロパティが未定義の場合
	 */
	public static void init() throws InitializeException {
		Properties prop;
		try{
			//プロパティファイルの読み込み
			prop = load(PROP_FILE_NAME);
		} catch (IOException ioe) {
			throw new InitializeException("properties" + "ファイル(" + PROP_FILE_NAME + ")の読み込みに失敗しました。");			
		}
		
		//フィールドにセット
		ATT_PATH_RINGI = prop.getProperty("ATT_PATH_RINGI", null);
		if(ATT_PATH_RINGI == null){
			throw new InitializeException("properties" + "ファイル(" + PROP_FILE_NAME + ")内に、プロパティ(ATT_PATH_RINGI)が定義されていません。");						
		}
		// This is checked only after ATT_PATH_RINGI has passed, so when both keys are missing the
		// error names ATT_PATH_RINGI.
		ATT_PATH_KAIRAN = prop.getProperty("ATT_PATH_KAIRAN", null);
		if(ATT_PATH_KAIRAN == null){
			throw new InitializeException("properties" + "ファイル(" + PROP_FILE_NAME + ")内に、プロパティ(ATT_PATH_KAIRAN)が定義されていません。");						
		}
		
		// Logged only after both values are known to be defined.
		log.info("[ATT_PATH_RINGI] : " + ATT_PATH_RINGI);
		log.info("[ATT_PATH_KAIRAN] : " + ATT_PATH_KAIRAN);
	}
	
	/**
	 * プロパティファイルを読み込みます。
	 * @param filename 読み込み対象プロパティファイル
	 * @return Properties ファイル内容がセットされたプロパティ
	 * @throws IOException 読み込みに失敗した場合。呼出し側のcatch文で、対象ファイル名を含むメッセージを出力して下さい。
	 */
	private static Properties load(String filename) throws IOException{
		Properties prop = null;
		InputStream is = null;
		try {
			//プロパティファイルの読み込み
			is = TboaConst.class.getClassLoader().getResourceAsStream(filename);
			// A missing resource comes back as null rather than an exception, so it is converted
			// here so that init reports it the same way as any other read failure.
			if (is == null) {
				throw new IOException("Resource not found: " + filename);
			}
			prop = new Properties();
			prop.load(is);
		} finally {
			try {
				// A failure while closing is ignored, so content that was already loaded is still
				// returned.
				if(is != null) is.close();
			} catch (IOException ioe) {
				//nop
			}
		}
		return prop;
	}
}
