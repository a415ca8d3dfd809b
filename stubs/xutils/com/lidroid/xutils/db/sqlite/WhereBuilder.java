/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A WHERE clause joined with AND; values are bound as parameters, a null one is IS (NOT) NULL. */
public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		if (value == null) {
			sql.append(column).append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			sql.append(column).append(' ').append(op).append(" ?");
			// The value is bound as a parameter here, while xUtils writes it into the SQL text
			// itself.
			args.add(value);
		}
		return this;
	}

	WhereBuilder and(WhereBuilder other) {
		sql.append(" AND (").append(other.sql).append(')');
		args.addAll(other.args);
		return this;
	}

	/** The statement head followed by this clause. */
	public SqlInfo toSqlInfo(String head) {
		return new SqlInfo(head + " WHERE " + sql, args.toArray());
	}
}
