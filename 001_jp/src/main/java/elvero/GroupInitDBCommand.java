package elvero;

import javax.ejb.SessionContext;

import net.java.dev.strutsejb.AppLevelException;

/** The same group options as SendGroupInitDBCommand, under grouplist. */
public class GroupInitDBCommand extends SendGroupInitDBCommand{

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	super.executeInStateless(ctx);
	this.resultDTO.put("grouplist",this.resultDTO.remove("sendGrouplist"));

}
}
