// Stand-in for net.java.dev.strutsejb.AppLevelException (strutsejb is not served): an application error that the Actions show on the screen.
package net.java.dev.strutsejb;

public class AppLevelException extends Exception {

	public AppLevelException(String message) {
		super(message);
	}

	public AppLevelException(String message, Throwable cause) {
		super(message, cause);
	}

	public AppLevelException(Throwable cause) {
		super(cause);
	}
}
