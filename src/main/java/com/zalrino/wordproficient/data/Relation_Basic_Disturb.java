/*
 * Row object for the xUtils database that links a main word to one distractor word by their ids.
 * Each link is its own row.
 */
package com.zalrino.wordproficient.data;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 主词与干扰词关系对象。
 */
public class Relation_Basic_Disturb {
	
	/**所属主词Id*/                    
	private int belongedBasicWordId;        
	/**干扰词Id*/                     
	private int disturbWordId;     
	

	/**
	 * Table key; it has no getter or setter here, so its value is left to the database layer.
	 */
	@Id
	private int id ;
	public void setBelongedBasicWordId(int belongedBasicWordId) {
		this.belongedBasicWordId = belongedBasicWordId;
	}

	public void setDisturbWordId(int disturbWordId) {
		this.disturbWordId = disturbWordId;
	}
	
	public int getBelongedBasicWordId() {
		return belongedBasicWordId;
	}

	public int getDisturbWordId() {
		return disturbWordId;
	}

	/**
	 * Omits the key, so two rows with the same pair print the same.
	 */
	@Override
	public String toString() {
		return "Relation_Basic_Disturb [belongedBasicWordId=" + belongedBasicWordId + ", disturbWordId=" + disturbWordId
				+ "]";
	}
	
	
}
