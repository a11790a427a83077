// Part of the strutsejb stand-in: the JDBC connections of the command that web.BusinessDelegate is running,
// one per DataSource, shared by every DbQuery and DbUpdate call of that command.
package net.java.dev.strutsejb.db;

import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import net.java.dev.strutsejb.SysLevelException;

public class Transaction {

	private static final ThreadLocal<Map<String, Connection>> OPEN = new ThreadLocal<Map<String, Connection>>();

	/** Opens a transaction on this thread; false when one is open already (the command then joins it). */
	public static boolean begin() {
		if (OPEN.get() != null) {
			return false;
		}
		OPEN.set(new HashMap<String, Connection>());
		return true;
	}

	/** Commits (or rolls back) and closes every connection of this thread's transaction. */
	public static void end(boolean commit) {
		Map<String, Connection> open = OPEN.get();
		OPEN.remove();
		SQLException failure = null;
		for (Iterator<Connection> it = open.values().iterator(); it.hasNext();) {
			Connection con = it.next();
			try {
				if (commit && failure == null) {
					con.commit();
				} else {
					con.rollback();
				}
			} catch (SQLException e) {
				failure = e;
			} finally {
				try {
					con.close();
				} catch (SQLException e) {
					// nothing more to do
				}
			}
		}
		if (failure != null) {
			throw new SysLevelException(failure);
		}
	}


	static Connection connection(String dataSource) throws SQLException, NamingException {
		Map<String, Connection> open = OPEN.get();
		if (open == null) {
			throw new SysLevelException("no transaction: " + dataSource);
		}
		Connection con = open.get(dataSource);
		if (con == null) {
			con = ((DataSource) new InitialContext().lookup(dataSource)).getConnection();
			con.setAutoCommit(false);
			open.put(dataSource, con);
		}
		return con;
	}

	/**
	 * Prepares the statement with its parameters sent untyped, so that PostgreSQL infers each one's type from the SQL.
	 * An empty string where PostgreSQL infers a type other than text is sent as null.
	 */
	static PreparedStatement prepare(Connection con, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		ParameterMetaData meta = null;
		for (int k = 0; k < params.length; k++) {
			Object value = params[k];
			if ("".equals(value)) {
				if (meta == null) {
					meta = ps.getParameterMetaData();
				}
				int type = meta.getParameterType(k + 1);
				if (type != Types.VARCHAR && type != Types.CHAR && type != Types.LONGVARCHAR) {
					value = null;
				}
			}
			if (value == null) {
				ps.setNull(k + 1, Types.OTHER);
			} else {
				ps.setObject(k + 1, value.toString(), Types.OTHER);
			}
		}
		return ps;
	}
}
