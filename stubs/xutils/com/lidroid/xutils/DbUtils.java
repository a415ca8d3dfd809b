/* Stand-in for xUtils 2: a small working replacement written from this app's callers. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One SQLite database named by its DaoConfig, storing objects as rows (see Table). Tables are made
 * on first use.
 */
public class DbUtils {

	private final SQLiteDatabase database;
	private final Set<Class<?>> madeTables = new HashSet<Class<?>>();
	private boolean debug;

	private DbUtils(DaoConfig config) {
		database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
		int oldVersion = database.getVersion();
		if (oldVersion < config.dbVersion) {
			// With no upgrade listener the old tables are kept unchanged, whereas xUtils drops
			// every table of the database in that case.
			if (oldVersion > 0 && config.dbUpgradeListener != null) {
				config.dbUpgradeListener.onUpgrade(this, oldVersion, config.dbVersion);
			}
			database.setVersion(config.dbVersion);
		}
	}

	public static DbUtils create(DaoConfig config) {
		// Every call opens and returns a new DbUtils here, unlike xUtils, which keeps one instance
		// per database name and returns it again.
		return new DbUtils(config);
	}

	/** Every write here is a single statement, so it is atomic without a transaction of its own. */
	public void configAllowTransaction(boolean allowTransaction) {
	}

	/** Logs each SQL statement run through execQuery and execNonQuery. */
	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	/** Inserts a new row; a generated key is left out, then put into the object. */
	public void save(Object entity) throws DbException {
		// The new key is written back into the object even on a plain save, where xUtils does so
		// only in saveBindingId.
		insert(entity, false);
	}

	/** Inserts when the generated key is still 0, else replaces the row with the same key. */
	public void saveOrUpdate(Object entity) throws DbException {
		Table table = table(entity.getClass());
		insert(entity, !table.autoIncrement || ((Number) value(table.id, entity)).longValue() != 0);
	}

	/** Writes only the named columns of the row with the object's key. */
	public void update(Object entity, String... columnNames) throws DbException {
		Table table = table(entity.getClass());
		List<String> names = Arrays.asList(columnNames);
		ContentValues values = new ContentValues();
		for (Field f : table.columns) {
			if (names.contains(f.getName())) {
				put(values, f.getName(), value(f, entity));
			}
		}
		if (values.size() > 0) {
			try {
				database.update(table.tableName, values, table.id.getName() + "=?",
						new String[] { String.valueOf(value(table.id, entity)) });
			} catch (RuntimeException e) {
				throw new DbException(e);
			}
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		SqlInfo info = where.toSqlInfo("DELETE FROM " + table(entityType).tableName);
		try {
			database.execSQL(info.sql, strings(info.bindArgs));
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** The first matching object, or null. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> all = findAll(selector);
		return all.isEmpty() ? null : all.get(0);
	}

	/** Every matching object; an empty list when none match. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Table table = table(selector.getEntityType());
		Cursor cursor = execQuery(selector.toSqlInfo(table.tableName));
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				list.add((T) read(selector.getEntityType(), table, cursor));
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public Cursor execQuery(SqlInfo info) throws DbException {
		log(info.sql);
		try {
			return database.rawQuery(info.sql, strings(info.bindArgs));
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(String sql) throws DbException {
		log(sql);
		try {
			database.execSQL(sql);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void insert(Object entity, boolean withKey) throws DbException {
		Table table = table(entity.getClass());
		ContentValues values = new ContentValues();
		for (Field f : table.columns) {
			if (withKey || f != table.id || !table.autoIncrement) {
				put(values, f.getName(), value(f, entity));
			}
		}
		try {
			long rowId = withKey ? database.replaceOrThrow(table.tableName, null, values)
					: database.insertOrThrow(table.tableName, null, values);
			if (table.autoIncrement) {
				Class<?> type = table.id.getType();
				table.id.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private Table table(Class<?> entityType) throws DbException {
		Table table = Table.get(this, entityType);
		if (!madeTables.contains(entityType)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.tableName).append(" (");
			for (Field f : table.columns) {
				Class<?> type = f.getType();
				sql.append(f.getName()).append(type == String.class || type.isEnum() ? " TEXT" : " INTEGER");
				if (f == table.id) {
					sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				sql.append(',');
			}
			sql.setCharAt(sql.length() - 1, ')');
			execNonQuery(sql.toString());
			madeTables.add(entityType);
		}
		return table;
	}

	private static Object value(Field f, Object entity) throws DbException {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static void put(ContentValues values, String name, Object value) {
		if (value == null) {
			values.putNull(name);
		} else if (value instanceof Number) {
			values.put(name, ((Number) value).longValue());
		} else if (value instanceof Boolean) {
			values.put(name, (Boolean) value ? 1 : 0);
		} else {
			values.put(name, value.toString());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object read(Class<?> entityType, Table table, Cursor cursor) throws Exception {
		Constructor<?> constructor = entityType.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object entity = constructor.newInstance();
		for (Field f : table.columns) {
			int i = cursor.getColumnIndex(f.getName());
			if (i < 0 || cursor.isNull(i)) {
				continue;
			}
			Class<?> type = f.getType();
			if (type == int.class || type == Integer.class) {
				f.set(entity, cursor.getInt(i));
			} else if (type == long.class || type == Long.class) {
				f.set(entity, cursor.getLong(i));
			} else if (type == boolean.class || type == Boolean.class) {
				f.set(entity, cursor.getInt(i) != 0);
			} else if (type.isEnum()) {
				f.set(entity, Enum.valueOf((Class) type, cursor.getString(i)));
			} else {
				f.set(entity, cursor.getString(i));
			}
		}
		return entity;
	}

	/** Values bound as text, booleans as 1 and 0 as they are stored. */
	private static String[] strings(Object[] args) {
		String[] result = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			Object a = args[i];
			result[i] = a instanceof Boolean ? ((Boolean) a ? "1" : "0") : a == null ? null : a.toString();
		}
		return result;
	}

	private void log(String sql) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
	}

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	public static class DaoConfig {
		private final Context context;
		private String dbName;
		private int dbVersion = 1;
		private DbUpgradeListener dbUpgradeListener;

		public DaoConfig(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
			this.dbUpgradeListener = dbUpgradeListener;
		}
	}
}
