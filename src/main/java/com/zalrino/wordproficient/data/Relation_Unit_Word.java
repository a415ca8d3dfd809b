/*
 * Row object for the xUtils database tying one word id to the unit it belongs to; main, converted
 * and distractor words all use it.
 */
package com.zalrino.wordproficient.data;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 单元与词关系对象，包括主词转换词干扰词。
 */
public class Relation_Unit_Word {
	
	/**关联对象Id*/                    
	private int wordId;        
	/**所属单元Id*/                     
	private String belongedUintId;     


	/**
	 * Table key with no accessor; the class itself never sets it.
	 */
	@Id
	private int id ;
	public void setWordId(int wordId) {
		this.wordId = wordId;
	}

	/**
	 * Holds a unit id as a string, the same type as UnitInfo's UnitID key.
	 */
	public void setBelongedUintId(String belongedUintId) {
		this.belongedUintId = belongedUintId;
	}
	
	public int getWordId() {
		return wordId;
	}

	public String getBelongedUintId() {
		return belongedUintId;
	}

	@Override
	public String toString() {
		return "Relation_Unit_Word [id=" + id + ", wordId=" + wordId + ", belongedUintId=" + belongedUintId + "]";
	}
	
}
