/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils.db.sqlite;

/** An SQL statement and the values bound to its ? marks, in order. */
public class SqlInfo {

	public final String sql;
	public final Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs;
	}
}
