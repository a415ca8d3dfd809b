/*
 * Chooses which words of a unit need review, based on the current user's learning history. Word
 * ids come from the unit-word relation table, and for each one the history record decides whether
 * the word row is added. The result keeps the relation table's order. With no user id, every word
 * of the unit is returned.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;

import com.zalrino.wordproficient.dao.GetDataFromDB;
import com.zalrino.wordproficient.dao.LearnHistoryDB;
import com.zalrino.wordproficient.data.Relation_Unit_Word;
import com.zalrino.wordproficient.data.UnitWord;

import java.util.ArrayList;

public class RemberModule {
	/**
	 * Both lists are replaced on every call, so an instance holds only the latest result.
	 */
	private ArrayList<Relation_Unit_Word> list_unitAndword;
	private ArrayList<UnitWord> wordsList_temp;

	public ArrayList<UnitWord> selectWords(Context ctx, String unitId) {
		wordsList_temp = new ArrayList<UnitWord>();
		list_unitAndword = new ArrayList<Relation_Unit_Word>();
		GetDataFromDB dbGetter = new GetDataFromDB(ctx);
		LearnHistoryDB hisDB = new LearnHistoryDB(ctx);

		// 根据 unitId 在关系表中获取所有关联的WordId
		list_unitAndword = (ArrayList<Relation_Unit_Word>) dbGetter.getRelation_Unit_WordByUnitId("belongedUintId", unitId);
		/************ 保留条件算法 ***************/
		/*
		 * 无学习记录或熟悉度低于3的都需要复习； 其余按距上次答对的时间和答对次数判断：超过6天且答对少于2次、超过12天且答对少于3次、超过31天且答对少于4次的需要复习
		 */
		if (SharedPreferencesUtil.GetUserID() != null) {
			for (int i = 0; i < list_unitAndword.size(); i++) {
				int wordId = list_unitAndword.get(i).getWordId();
				// The history is looked up again for each field read, up to four queries per word.
				if (hisDB.getHistoryByWordId(SharedPreferencesUtil.GetUserID(), wordId) != null) {

					int temp_Familiarity = hisDB.getHistoryByWordId(SharedPreferencesUtil.GetUserID(), wordId).getWordFamiliarity();

					long temp_time = hisDB.getHistoryByWordId(SharedPreferencesUtil.GetUserID(), wordId).getRightTime();
					int temp_RightCount = hisDB.getHistoryByWordId(SharedPreferencesUtil.GetUserID(), wordId).getRightCount();
					if (temp_Familiarity < 3) {
						wordsList_temp.add(dbGetter.getUnitWordByWordId("ID", wordId));
					}
					else {
						// Gives seconds since the last right answer, with rightTime in seconds as
						// the subtraction from currentTimeMillis / 1000 requires.
						temp_time = (System.currentTimeMillis() / 1000 - temp_time);

						// The thresholds are 518400, 1036800 and 2678400 seconds. For example,
						// familiarity 4 with two right answers 13 days ago gives 1123200 > 1036800
						// and 2 < 3, so the word is reviewed; at 10 days no clause holds, and it
						// is skipped.
						if (temp_time >= 86400 * 6 && temp_RightCount < 2 || temp_time > 86400 * 12 && temp_RightCount < 3 || temp_time > 86400 * 31 && temp_RightCount < 4) {
							wordsList_temp.add(dbGetter.getUnitWordByWordId("ID", wordId));
						}
					}

				}
				else {
					wordsList_temp.add(dbGetter.getUnitWordByWordId("ID", list_unitAndword.get(i).getWordId()));
				}
			}
		}
		else {
			for (int i = 0; i < list_unitAndword.size(); i++) {
				wordsList_temp.add(dbGetter.getUnitWordByWordId("ID", list_unitAndword.get(i).getWordId()));
			}
		}
		return wordsList_temp;
	}
}
