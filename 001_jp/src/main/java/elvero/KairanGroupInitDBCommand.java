/*
 * Runs the parent command first and then renames its sendGrouplist entry, so that key is gone from
 * the result afterwards.
 */
package elvero;

import javax.ejb.SessionContext;

import net.java.dev.strutsejb.AppLevelException;

/** The same group options as SendGroupInitDBCommand, under kairanGrouplist. */
public class KairanGroupInitDBCommand extends SendGroupInitDBCommand{

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	super.executeInStateless(ctx);
	this.resultDTO.put("kairanGrouplist",this.resultDTO.remove("sendGrouplist"));

}
}
