/*
 * Runs before each mapped request. It sets UTF-8 only when the client sent no charset, so an
 * explicit charset is kept. It then sets the Jetty query-decoding attribute and passes the request
 * down the chain, so it must come before anything reads a parameter.
 */
package jp.co.synevo.tboa.common.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * リクエストの文字コードを UTF-8 にするフィルタ(画面は UTF-8、ファイル添付のフォームも含む)。
 * URL のパラメータは ISO-8859-1 のまま受け取る(添付ファイルのダウンロードは UTF-8 として読み直す)。
 */
public class EncodingFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		if (req.getCharacterEncoding() == null) {
			req.setCharacterEncoding("UTF-8");
		}
		req.setAttribute("org.eclipse.jetty.server.Request.queryEncoding", "ISO-8859-1");
		chain.doFilter(req, res);
	}

	public void destroy() {
	}
}
