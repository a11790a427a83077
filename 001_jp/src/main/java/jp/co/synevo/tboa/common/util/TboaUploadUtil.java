/*
 * Expands placeholders in a directory path, creates that directory and hands the file to
 * UploadUtil.excute. replace walks the path from the first "(" to the first ")" each time. A plain
 * name reads an ActionForm property, and "key.prop" reads a property of a session attribute. A
 * placeholder that cannot be resolved is kept as literal text. Values taken from the form must be
 * a single path segment, otherwise replace throws IllegalArgumentException.
 */
package jp.co.synevo.tboa.common.util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpSession;

import jp.co.synevo.jwarp.framework.web.UploadUtil;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

/**
 * FormFileをアップロードするためのクラス。
 */
public class TboaUploadUtil {
	
    /**
     * FormFileを、指定したパスにアップロードします。
     * パスの中に(A):ActionFormの参照、または、(A.B):sessionの参照が存在する場合、
     * ActionForm、session中の該当名のフィールド値（toStringの値）で置換して、アップロードを実行します。
     * 
     * @param ff		FormFile
     * @param pass		保存先ディレクトリ
     * @param form		ActionForm
     * @param session	HttpSession
     */
	public static void excute(FormFile ff, String pass, ActionForm form, HttpSession session)
		throws Exception{
			
		String tmp = replace(pass, form, session);
		File file = new File(tmp);
		// Creates the target directory and any missing parents before the upload writes into it.
		file.mkdirs();
		UploadUtil.excute(ff, tmp);
	}
	
	private static String replace(String pass, ActionForm form, HttpSession session){

		StringBuffer result = new StringBuffer();
		String tmp = pass;
		int start = tmp.indexOf("(");
		int end = tmp.indexOf(")");
		
		while(start != -1 && end != -1){
			// A ")" that comes before the next "(" is copied through with the text before it, so
			// "a)b(c)" first emits "a)" and then handles "b(c)".
			if(start > end){
				result.append(tmp.substring(0, end + 1));
				tmp = tmp.substring(end + 1);
			}else{
				result.append(tmp.substring(0, start));
				// The name is everything between the parentheses, so "(a(b)" yields the name
				// "a(b".
				String name = tmp.substring(start + 1, end);
				String value = getValue(name, form, session);
				// Only form-sourced names (no dot) are checked; a form property dir of "x/y"
				// throws, while session-sourced values are inserted as they are.
				if(value != null && name.indexOf(".") == -1 && !isPathSegment(value)){
					throw new IllegalArgumentException("Invalid path segment: (" + name + ")");
				}
				if(value != null){
					result.append(value);
				}else{
					// An unresolved placeholder stays in the path with its parentheses.
					result.append(tmp.substring(start, end + 1));
				}
				tmp = tmp.substring(end + 1);
			}
			start = tmp.indexOf("(");
			end = tmp.indexOf(")");
		}
		// Text after the last complete pair, including any unmatched parenthesis, is appended
		// unchanged.
		return result.append(tmp).toString();
		
	}
	
	/**
	 * Rejects "/", "\", NUL and exactly ".."; values such as "." or "..x" pass.
	 */
	private static boolean isPathSegment(String value){
		return value.indexOf('/') == -1
			&& value.indexOf('\\') == -1
			&& value.indexOf('\0') == -1
			&& !value.equals("..");
	}
	
	private static String getValue(String name, ActionForm form, HttpSession session){
	
		String value = null;
		try{
			// Splits at the first dot, so "user.dept.id" reads session attribute "user" and passes
			// "dept.id" to PropertyUtils as a nested property.
			int index = name.indexOf(".");
			if(index != -1){
				String skey = name.substring(0, index);
				String propName = name.substring(index + 1);
				Object sobj = session.getAttribute(skey);

				if(sobj == null){
					return null;
				}
				Object tmp = PropertyUtils.getProperty(sobj, propName);
				if(tmp == null){
					return null;
				}
				value = tmp.toString();
			}else{
				Object formValue = PropertyUtils.getProperty(form, name);
				if(formValue == null){
					return null;
				}
				value = formValue.toString();
			}
			return value;
		}catch(IllegalArgumentException e){
			return null;
		}catch(InvocationTargetException e){
			return null;
		}catch(IllegalAccessException e){
			return null;
		}catch(NoSuchMethodException e){
			return null;
		}
	}
}
