/*
 * Row object for the xUtils database holding one unit's id with its counts of main and converted
 * words.
 */
package com.zalrino.wordproficient.data;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 单元信息对象及主词、转换词数量。
 */
public class UnitWordInfo {
	
	/**
	 * Table key with only a getter; this class never sets it.
	 */
	@Id
	private int id ;
	
	private String UnitID;
	

	/**
	 * Both counts start at 0 and are only changed by their setters.
	 */
	private int basicwords_count;

	private int expendwords_count;
	

	public void setUnitID(String unitID) {
		UnitID = unitID;
	}

	public void setBasicwords_count(int basicwords_count) {
		this.basicwords_count = basicwords_count;
	}

	public void setExpendwords_count(int expendwords_count) {
		this.expendwords_count = expendwords_count;
	}
	
	public int getId() {
		return id;
	}

	public String getUnitID() {
		return UnitID;
	}

	public int getBasicwords_count() {
		return basicwords_count;
	}

	public int getExpendwords_count() {
		return expendwords_count;
	}
}
