/*
 * Loads message texts from the classpath resource messageresources.properties into a static map
 * when init is called, and get then looks them up by key. init must run before get returns
 * anything; until then, and for any key the file does not define, get gives null. The map is
 * shared by all callers, and a second init adds or overwrites entries without removing the earlier
 * ones. load opens the resource through TboaConst's class loader and closes the stream whether or
 * not reading succeeds.
 */
package jp.co.synevo.tboa.common.prop;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jp.co.synevo.tboa.common.exception.InitializeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * プロパティファイル(messageresources.properties)からメッセージを取得するためのコンポーネントです。
 * 
 * initメソッドによって、プロパティファイルからメッセージリソースを読み込みます。
 * 当クラスのgetメソッドによって、メッセージのキーを基に各メッセージを取得できます。
 */
public class Messages {
	
	/** ログ */
	private static Log log = LogFactory.getLog(TboaConst.class);
	
	/** 設定内容を記録したプロパティファイル名 */
	private static final String PROP_FILE_NAME = "messageresources.properties";

	/** メッセージ格納用マップ */
	private static final Map msgMap = new HashMap();
	
	/**
	 * コンストラクタ。
	 */
	private Messages() {
	}
	

	/**
	 * メッセージを取得します。
	 * @param key メッセージのキー
	 * @return String メッセージ、不正キーの場合はnull(マップのデフォルトに従う)
	 */
	public static String get(String key) {
		// Every value was put in by init from Properties.getProperty, so the cast to String holds.
		return (String) msgMap.get(key);
	}
	
	/**
	 * プロパティファイルから、メッセージを読み込み、マップに格納します。
	 * @throws InitializeException プロパティファイルの読み込みに失敗した場合
	 */
	public static void init() throws InitializeException {
		Properties prop;
		try{
			//プロパティファイルの読み込み
			prop = load(PROP_FILE_NAME);
		} catch (IOException ioe) {
			// The thrown exception carries only the file name, not the text of the caught
			// IOException.
			throw new InitializeException("properties" + "ファイル(" + PROP_FILE_NAME + ")の読み込みに失敗しました。");			
		}
		
		//マップへの格納
		Enumeration enu = prop.propertyNames();
		// Each name in the file is copied in turn, and a later init overwrites an existing key
		// with the same name.
		while(enu.hasMoreElements()){
			String key = enu.nextElement().toString();
			String msg = prop.getProperty(key);
			msgMap.put(key, msg);
		}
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
			// getResourceAsStream returns null instead of throwing when the resource is absent, so
			// it is turned into an IOException here and init reports it like any other read
			// failure.
			if (is == null) {
				throw new IOException("Resource not found: " + filename);
			}
			prop = new Properties();
			prop.load(is);
		} finally {
			try {
				// A failure while closing is swallowed, so a file that was read successfully is
				// still returned.
				if(is != null) is.close();
			} catch (IOException ioe) {
				//nop
			}
		}
		return prop;
	}
}
