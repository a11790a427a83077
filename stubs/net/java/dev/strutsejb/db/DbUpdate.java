// Stand-in for net.java.dev.strutsejb.db.DbUpdate (strutsejb is not served): runs an insert, update or delete
// through the JNDI DataSource in the running command's transaction and returns the row count.
package net.java.dev.strutsejb.db;

import java.sql.PreparedStatement;

import net.java.dev.strutsejb.SysLevelException;

public class DbUpdate {

	public static final DbUpdate i = new DbUpdate();

	public int executeUpdate(String dataSource, String sql, Object[] params) {
		try (PreparedStatement ps = Transaction.prepare(Transaction.connection(dataSource), sql, params)) {
			return ps.executeUpdate();
		} catch (Exception e) {
			throw new SysLevelException(sql, e);
		}
	}
}
