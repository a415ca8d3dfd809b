/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils.db.sqlite;

/** SELECT * of one class's table, with an optional WHERE clause. */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector and(WhereBuilder other) {
		where.and(other);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public SqlInfo toSqlInfo(String tableName) {
		String head = "SELECT * FROM " + tableName;
		return where == null ? new SqlInfo(head) : where.toSqlInfo(head);
	}
}
