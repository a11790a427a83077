package elvero;

import javax.ejb.SessionContext;

import net.java.dev.strutsejb.AppLevelException;

/** The users of SendUserInitDBCommand for the group chosen as srhGroup, under srhSendUserlist. */
public class SrhSendUserInitDBCommand extends SendUserInitDBCommand{

public void executeInStateless(SessionContext ctx) throws AppLevelException{

	this.putParam("sendGroup",this.getParamDTO().get("srhGroup"));
	super.executeInStateless(ctx);
	this.resultDTO.remove("sendGroup");
	this.resultDTO.put("srhSendUserlist",this.resultDTO.remove("sendUserlist"));

}
}
