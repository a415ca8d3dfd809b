/*
 * Row object for the xUtils database that links a main word to one converted word by their ids,
 * one row per link.
 */
package com.zalrino.wordproficient.data;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 主词与转换词关系对象。
 */
public class Relation_Basic_Expand {
	
	/**所属主词Id*/                    
	private int belongedBasicWordId;        
	/**转换词Id*/                     
	private int expandWordId;     
	

	/**
	 * Table key with no accessor; this class never sets it.
	 */
	@Id
	private int id ;
	public void setBelongedBasicWordId(int belongedBasicWordId) {
		this.belongedBasicWordId = belongedBasicWordId;
	}

	public void setExpandWordId(int expandWordId) {
		this.expandWordId = expandWordId;
	}
	
	public int getBelongedBasicWordId() {
		return belongedBasicWordId;
	}

	public int getExpandWordId() {
		return expandWordId;
	}

	/**
	 * Leaves out the key, so rows with the same pair print alike.
	 */
	@Override
	public String toString() {
		return "Relation_Basic_Expand [belongedBasicWordId=" + belongedBasicWordId + ", expandWordId=" + expandWordId
				+ "]";
	}
	
}
