// Stand-in for the jWarp framework's CommonProcess (the maker's framework, not served): the common steps that
// an Action and its Command run before and after their own work. Implemented by jp.co.synevo.tboa.common.process.SuperProcess.
package jp.co.synevo.jwarp.framework.web;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.java.dev.strutsejb.AppLevelException;

import org.apache.struts.action.ActionServlet;

public interface CommonProcess {

	void initAction(Map ioMap, ActionServlet servlet, HttpServletRequest req, HttpServletResponse res) throws AppLevelException;

	void destroyAction(Map ioMap, ActionServlet servlet, HttpServletRequest req, HttpServletResponse res) throws AppLevelException;

	void initCommand(Map ioMap) throws AppLevelException;

	void destroyCommand(Map ioMap) throws AppLevelException;
}
