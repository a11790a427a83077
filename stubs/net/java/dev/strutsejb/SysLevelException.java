// Stand-in for net.java.dev.strutsejb.SysLevelException (strutsejb is not served): an unchecked system error.
package net.java.dev.strutsejb;

public class SysLevelException extends RuntimeException {

	public SysLevelException(String message) {
		super(message);
	}

	public SysLevelException(String message, Throwable cause) {
		super(message, cause);
	}

	public SysLevelException(Throwable cause) {
		super(cause);
	}
}
