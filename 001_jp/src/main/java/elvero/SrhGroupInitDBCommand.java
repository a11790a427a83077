package elvero;

import javax.ejb.SessionContext;

import net.java.dev.strutsejb.AppLevelException;

/** The same group options as SendGroupInitDBCommand, under srhGrouplist. */
public class SrhGroupInitDBCommand extends SendGroupInitDBCommand{

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	super.executeInStateless(ctx);
	this.resultDTO.put("srhGrouplist",this.resultDTO.remove("sendGrouplist"));

}
}
