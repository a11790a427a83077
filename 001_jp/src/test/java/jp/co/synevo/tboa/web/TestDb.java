package jp.co.synevo.tboa.web;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

/** The tests' database: statements and queries straight on the tables, and groups of new users to run a test as. */
final class TestDb {

	/**
	 * The system property tboa.db.url overrides the URL. User and password stay tboa.
	 */
	private static final String URL = System.getProperty("tboa.db.url", "jdbc:postgresql://localhost:5432/tboa");

	private TestDb() {
	}

	/** A new connection to the application's database. */
	static Connection db() throws Exception {
		return DriverManager.getConnection(URL, "tboa", "tboa");
	}

	/** Runs an insert, update or delete on the connection; the parameters bind in order. */
	static void update(Connection c, String sql, Object... params) throws Exception {
		try (PreparedStatement ps = prepare(c, sql, params)) {
			ps.executeUpdate();
		}
	}

	/** Runs an insert, update or delete on a connection of its own. */
	static void update(String sql, Object... params) throws Exception {
		// A connection of its own with JDBC's default auto-commit makes the change visible to the
		// running application at once.
		try (Connection c = db()) {
			update(c, sql, params);
		}
	}

	/** The first column of the query's first row, as text; null when there is no row. */
	static String value(Connection c, String sql, Object... params) throws Exception {
		try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
			// Any rows after the first are ignored.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** The first column of the query's first row on a connection of its own; null when there is no row. */
	static String value(String sql, Object... params) throws Exception {
		try (Connection c = db()) {
			return value(c, sql, params);
		}
	}

	/**
	 * A new group (an id in 1500-1999, the range of groups) with a new user (password "pw") for each name; user k is prefix, the
	 * letter a + k and a run suffix, named names[k] followed by the id. Returns the user ids, then the group id.
	 */
	static String[] group(String prefix, String... names) throws Exception {
		String run = Long.toString(System.nanoTime(), 36);
		try (Connection c = db()) {
			// The next id after the largest already in 1500-1999, or 1501 when there is none. It
			// comes back as text and binds untyped below.
			String group = value(c, "SELECT COALESCE(MAX(group_id), 1500) + 1 FROM a_group_table WHERE group_id BETWEEN 1500 AND 1999");
			update(c, "INSERT INTO a_group_table (group_id, group_name, kanri_kbn) VALUES (?, ?, '0')", group, "G" + prefix + run);
			String[] ids = new String[names.length + 1];
			for (int k = 0; k < names.length; k++) {
				// For example, prefix "s" and k = 1 give "sb" followed by the base-36 run suffix.
				ids[k] = prefix + (char) ('a' + k) + run;
				update(c, "INSERT INTO a_user_table (user_id, user_pas, user_name_kanji, user_name_kana) VALUES (?, 'pw', ?, 'カナ')",
						ids[k], names[k] + ids[k]);
				update(c, "INSERT INTO a_group_user_link_table (group_id, user_id) VALUES (?, ?)", group, ids[k]);
			}
			// The group id goes last, after the user ids in the order of the names.
			ids[names.length] = group;
			return ids;
		}
	}

	/** The statement with its parameters bound in order; text goes untyped, so the server reads it as the type its place needs. */
	private static PreparedStatement prepare(Connection c, String sql, Object... params) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int k = 0; k < params.length; k++) {
			if (params[k] instanceof String) {
				// Untyped text lets PostgreSQL take the column's type, so callers can pass integer
				// ids as strings.
				ps.setObject(k + 1, params[k], Types.OTHER);
			} else {
				ps.setObject(k + 1, params[k]);
			}
		}
		return ps;
	}
}
