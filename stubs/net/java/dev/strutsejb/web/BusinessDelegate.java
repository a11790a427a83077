// Stand-in for net.java.dev.strutsejb.web.BusinessDelegate (strutsejb is not served; no EJB container is rebuilt):
// runs the command in this JVM inside one JDBC transaction, committed when it returns and rolled back on any exception.
package net.java.dev.strutsejb.web;

import java.lang.reflect.Field;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.java.dev.strutsejb.AppLevelException;
import net.java.dev.strutsejb.EJBCommand;
import net.java.dev.strutsejb.SysLevelException;
import net.java.dev.strutsejb.db.Transaction;

public class BusinessDelegate {

	public static final BusinessDelegate i = new BusinessDelegate();

	public Map execute(EJBCommand command, HttpServletRequest req) throws AppLevelException {
		boolean outer = Transaction.begin();
		boolean done = false;
		try {
			command.executeInStateless(null);
			done = true;
		} finally {
			if (outer) {
				Transaction.end(done);
			}
		}
		try {
			Field result = EJBCommand.class.getDeclaredField("resultDTO");
			result.setAccessible(true);
			return (Map) result.get(command);
		} catch (ReflectiveOperationException e) {
			throw new SysLevelException(e);
		}
	}
}
