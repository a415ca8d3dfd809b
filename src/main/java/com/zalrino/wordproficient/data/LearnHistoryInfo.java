/*
 * Per-word learning record for one user and one course, stored by the xUtils database layer under
 * an automatically assigned id. The six-argument constructor copies the current course from
 * SharedPreferencesUtil at construction time; setCourseID can replace it later. The counters and
 * rightTime change through setters, while the word ID is fixed once the record is built.
 */
package com.zalrino.wordproficient.data;

import com.lidroid.xutils.db.annotation.Id;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;

/**
 * 单词学习记录对象。The field names are the columns LearnHistoryDB queries and the keys of the
 * records RequestHelper sends and receives.
 */
public class LearnHistoryInfo {

	/** Auto-increment key. */
	@Id
	private int id;
	/** 用户ID */
	private String userID;
	/** 课程ID */
	private String courseID;
	/** 单词ID */
	private int wordId;
	/** 熟悉度 1~3 */
	private int wordFamiliarity;
	/** 答错次数 */
	private int wrongCount;
	/** 连续答对次数 */
	private int rightCount;
	/** 第一次答对的时间（秒） */
	private long rightTime;

	/**
	 * The no-argument constructor lets the database layer and JSON mapping create an instance
	 * before filling its fields.
	 */
	public LearnHistoryInfo() {
	}

	/**
	 * The record belongs to the current course, because every LearnHistoryDB query is scoped by it.
	 */
	public LearnHistoryInfo(String userID, int wordId, int wordFamiliarity,
			int wrongCount, int rightCount, long rightTime) {
		this.userID = userID;
		// The course is read once here, so switching courses later leaves this object under the
		// old course.
		this.courseID = SharedPreferencesUtil.GetCourseId();
		this.wordId = wordId;
		this.wordFamiliarity = wordFamiliarity;
		this.wrongCount = wrongCount;
		this.rightCount = rightCount;
		this.rightTime = rightTime;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	/**
	 * The getter's name is lower-case, so code reading the word ID must call getwordId.
	 */
	public int getwordId() {
		return wordId;
	}

	public int getWordFamiliarity() {
		return wordFamiliarity;
	}

	public void setWordFamiliarity(int wordFamiliarity) {
		this.wordFamiliarity = wordFamiliarity;
	}

	public int getWrongCount() {
		return wrongCount;
	}

	public void setWrongCount(int wrongCount) {
		this.wrongCount = wrongCount;
	}

	public int getRightCount() {
		return rightCount;
	}

	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}

	public long getRightTime() {
		return rightTime;
	}

	public void setRightTime(long rightTime) {
		this.rightTime = rightTime;
	}

	@Override
	public String toString() {
		return "LearnHistoryInfo [id=" + id + ", userID=" + userID + ", courseID=" + courseID
				+ ", wordId=" + wordId + ", wordFamiliarity=" + wordFamiliarity + ", wrongCount="
				+ wrongCount + ", rightCount=" + rightCount + ", rightTime=" + rightTime + "]";
	}
}
