/*
 * Stores and reads per-word learning history for the current user and course, mostly taken from
 * SharedPreferencesUtil. insert keeps one row per user, word and course by deleting the old row
 * before saving the new one. The counting methods treat a wordFamiliarity of 3 or more as grasped
 * within a unit, and exactly 3 across the course. isExist tells whether any history exists for the
 * user and course.
 */
package com.zalrino.wordproficient.dao;

import android.content.Context;
import android.database.Cursor;

import com.zalrino.wordproficient.data.LearnHistoryInfo;
import com.zalrino.wordproficient.data.Relation_Unit_Word;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class LearnHistoryDB {

	private DbUtils mdb;

	public LearnHistoryDB(Context ctx) {
		DataBaseConfig dbc = DataBaseConfig.getDataBaseConfig(ctx);
		mdb = dbc.getdb();
	}

	/**
	 * The existence check and the delete use the same three keys: the history's user and word plus
	 * the stored course ID. The saved row therefore fully replaces the old one instead of adding a
	 * duplicate.
	 */
	public void insert(LearnHistoryInfo history) {

		try {

			if (getHistoryByWordId(history.getUserID(), history.getwordId()) == null) {

				mdb.save(history);

			} else {
				mdb.delete(
						LearnHistoryInfo.class,
						WhereBuilder.b("userID", "=",
								history.getUserID())
								.and("wordId",
										"=",
										history.getwordId())
								.and("courseID",
										"=",
										SharedPreferencesUtil
												.GetCourseId()));
				mdb.save(history);
			}
		} catch (DbException e) {

			e.printStackTrace();
		}

	}

	public LearnHistoryInfo getHistoryByWordId(String userID, int wordId) {

		LearnHistoryInfo history = null;

		try {
			history = mdb
					.findFirst(Selector.from(LearnHistoryInfo.class)
							.where("wordId", "=", wordId)
							.and("userID", "=", userID)
							.and("courseID", "=",
									SharedPreferencesUtil.GetCourseId()));

		} catch (DbException e) {

			e.printStackTrace();
		}

		return history;
	}

	/**
	 * The subquery picks the unit's word IDs from the relation table, and the outer rows are then
	 * counted in Java. Example: familiarities 1, 3 and 5 give a count of 2.
	 */
	public int getGraspedCountByUnitId(String unitid) {

		int basic_count = 0;
		Table relationTable = Table.get(mdb, Relation_Unit_Word.class);
		Table historyTable = Table.get(mdb, LearnHistoryInfo.class);
		try {

			// values are bound as arguments rather than concatenated into the SQL
			String sql = "select * from " + historyTable.tableName
					+ " where wordId in (select wordId from " + relationTable.tableName
					+ " where belongedUintId=?) and userID=? and courseID=?";
			Cursor cur = mdb.execQuery(new SqlInfo(sql, unitid,
					SharedPreferencesUtil.GetUserID(),
					SharedPreferencesUtil.GetCourseId()));

			// The cursor is closed whether the loop ends normally or throws. An exception while
			// reading returns the count reached so far.
			try {
				while (cur.moveToNext()) {

					if (cur.getInt(cur
							.getColumnIndex("wordFamiliarity")) >= 3) {

						basic_count++;
					}
				}
			} catch (Exception e) {
				if (cur != null) {
					cur.close();

				}
			} finally {
				if (cur != null) {
					cur.close();

				}
			}

		} catch (DbException e) {

			e.printStackTrace();
		}

		return basic_count;
	}

	/**
	 * Only rows with wordFamiliarity exactly 3 count here; any exception returns 0.
	 */
	public int getGraspedCount() {

		int count = 0;
		try {

			List<LearnHistoryInfo> list_history = mdb.findAll(Selector.from(
					LearnHistoryInfo.class)
					.where("userID", "=",
							SharedPreferencesUtil.GetUserID())
					.and("courseID",
							"=",
							SharedPreferencesUtil.GetCourseId())
					.and("wordFamiliarity", "=", 3));
			if (list_history != null)
				count = list_history.size();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return count;
	}

	public boolean isExist() {
		// The result starts true, so a DbException reports that history exists. Only a successful
		// query with no match gives false.
		boolean result = true;

		try {
			LearnHistoryInfo history = mdb.findFirst(Selector.from(
					LearnHistoryInfo.class)
					.where("userID", "=",
							SharedPreferencesUtil.GetUserID())
					.and("courseID", "=",
							SharedPreferencesUtil.GetCourseId()));
			if (history == null)
				result = false;

		} catch (DbException e) {

			e.printStackTrace();
		}

		return result;

	}

}
