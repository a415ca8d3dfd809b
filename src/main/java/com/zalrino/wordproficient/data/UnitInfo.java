/*
 * Holds one unit's details for the xUtils database, keyed by the string UnitID. Sort, DownUrl and
 * the unpack flag live only in memory and are not stored as columns.
 */
package com.zalrino.wordproficient.data;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * 单元信息对象。
 */
public class UnitInfo {
	
	/**
	 * An ordinary column, not the key.
	 */
	private int id ;

	private String CourseID;
	/**
	 * With auto-increment turned off the key must be set by the caller, through the constructor or
	 * setUnitID, before saving.
	 */
	@Id
	@NoAutoIncrement
	private String UnitID;
	
	private String UnitName;
	/**
	 * Marked transient, so sort order and download URL are never written to or read from the
	 * table.
	 */
	@Transient
	private String Sort;
	@Transient
	private String DownUrl;
	
	/**
	 * Also transient, so every object loaded from the database starts at "0" again.
	 */
	@Transient
	private String mUnpack = "0";//是否解压 0=没有解压，1=已解压
	private String StrMD5 = "";
	public UnitInfo(){}
	
	/**
	 * Sets the three identifying fields; the rest keep their defaults, with StrMD5 empty.
	 */
	public UnitInfo(String courseid,String unitId,String unitName){
		this.CourseID = courseid;
		this.UnitID = unitId;
		this.UnitName = unitName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourseID() {
		return CourseID;
	}

	public void setCourseID(String courseID) {
		this.CourseID = courseID;
	}

	public String getUnitID() {
		return UnitID;
	}

	public void setUnitID(String unitID) {
		this.UnitID = unitID;
	}

	public String getUnitName() {
		return UnitName;
	}

	public void setUnitName(String unitname) {
		UnitName = unitname;
	}

	public String getSort() {
		return Sort;
	}

	public void setSort(String sort) {
		Sort = sort;
	}

	public String getDownUrl() {
		return DownUrl;
	}

	public void setDownUrl(String downUrl) {
		DownUrl = downUrl;
	}

	public String getUnpack() {
		return mUnpack;
	}

	public void setUnpack(String unpack) {
		this.mUnpack = unpack;
	}

	public String getStrMD5() {
		return StrMD5;
	}

	public void setStrMD5(String strMD5) {
		StrMD5 = strMD5;
	}

	/**
	 * Prints the unpack flag and Sort but leaves out DownUrl and StrMD5.
	 */
	@Override
	public String toString() {
		return "UnitInfo [id=" + id + ", CourseID=" + CourseID + ", UnitID=" + UnitID + ", UnitName=" + UnitName 
				+ ",mUnpack=" + mUnpack
				+",Sort=" +Sort +
				"]";
	}
}
