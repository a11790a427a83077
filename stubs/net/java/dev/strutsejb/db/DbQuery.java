// Stand-in for net.java.dev.strutsejb.db.DbQuery (strutsejb is not served): runs a query through the JNDI DataSource
// in the running command's transaction; rows come back as Maps keyed by lower-case column label, values as String.
package net.java.dev.strutsejb.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.java.dev.strutsejb.SysLevelException;

public class DbQuery {

	public static final DbQuery i = new DbQuery();

	public List executeQuery(String dataSource, String sql, List params) {
		List rows = new ArrayList();
		try (PreparedStatement ps = Transaction.prepare(Transaction.connection(dataSource), sql, params.toArray());
				ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map row = new HashMap();
				for (int c = 1; c <= meta.getColumnCount(); c++) {
					row.put(meta.getColumnLabel(c).toLowerCase(), rs.getString(c));
				}
				rows.add(row);
			}
		} catch (Exception e) {
			throw new SysLevelException(sql, e);
		}
		return rows;
	}
}
