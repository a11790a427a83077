// Stand-in for net.java.dev.strutsejb.EJBCommand (strutsejb is not served): a command with its parameters and its result Map,
// run by web.BusinessDelegate in this JVM.
package net.java.dev.strutsejb;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.SessionContext;

public abstract class EJBCommand implements Serializable {

	private final Map paramDTO = new HashMap();

	protected Map resultDTO = new HashMap();

	public void putParam(String name, Object value) {
		paramDTO.put(name, value);
	}

	public Map getParamDTO() {
		return paramDTO;
	}

	public boolean isStateful() {
		return false;
	}

	public abstract void executeInStateless(SessionContext ctx) throws AppLevelException;
}
