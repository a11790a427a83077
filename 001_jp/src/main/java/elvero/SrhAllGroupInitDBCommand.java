package elvero;

import javax.ejb.SessionContext;

import net.java.dev.strutsejb.AppLevelException;

/** The same group options as AllGroupInitDBCommand, under srhAllGrouplist. */
public class SrhAllGroupInitDBCommand extends AllGroupInitDBCommand{

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	super.executeInStateless(ctx);
	this.resultDTO.put("srhAllGrouplist",this.resultDTO.remove("allGrouplist"));

}
}
