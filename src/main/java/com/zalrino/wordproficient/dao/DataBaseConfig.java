/*
 * Opens the xUtils database "WordProficient" at version 1 and hands out one shared DbUtils through
 * a lazily created singleton, which the DAOs here reach via getDataBaseConfig(ctx).getdb().
 */
package com.zalrino.wordproficient.dao;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;

public class DataBaseConfig {

	public static DbUtils db;
	private final static String TAG = "DataBaseConfig";
	private DbUtils.DaoConfig dc;
	public static DataBaseConfig dataBaseConfig;

	/**
	 * Only the first caller's Context creates the database; Contexts passed in later calls are
	 * ignored.
	 */
	public static DataBaseConfig getDataBaseConfig(Context context) {
		if (dataBaseConfig == null) {
			dataBaseConfig = new DataBaseConfig(context);
		}
		return dataBaseConfig;
		
	}

	public DataBaseConfig(Context context) {

		dc = new DbUtils.DaoConfig(context);
		dc.setDbName("WordProficient");
		dc.setDbVersion(1);
		dc.setDbUpgradeListener(new DbUpgradeListener());
		db = DbUtils.create(dc);

		// 开启事务，默认不开启
		db.configAllowTransaction(true);
		// 对SQL语句执行过程中，打印log
		db.configDebug(true);
	}

	public class DbUpgradeListener implements
			com.lidroid.xutils.DbUtils.DbUpgradeListener {

		/**
		 * Only logs the old and new versions; no tables are migrated when the version changes.
		 */
		@Override
		public void onUpgrade(DbUtils mdb, int oldVersion, int newVersion) {

			Log.e(TAG, "oldVersion=" + oldVersion + "=====newVersion="
					+ newVersion);
		}

	}

	public DbUtils getdb() {
		return db;
	}

}
