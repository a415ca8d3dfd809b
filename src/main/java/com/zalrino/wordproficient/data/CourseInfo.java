/*
 * Plain holder for one course's details, with a getter and setter per field. Defaults: EditionID
 * is 1, most strings are empty, TermName is null, GradeID and TermID are 0 and Disable is false.
 */
package com.zalrino.wordproficient.data;

/**
 * 课程信息对象。
 */
public class CourseInfo{

	private boolean Disable;				//课程禁用
	private int EditionID = 1;				//版本
	/**
	 * Unlike the other strings this starts as null, so toString prints "null" for it until it is
	 * set.
	 */
	private String TermName;				//第几学期（名称）
	private String GradeName = "";			//年级（名称）
	private String KeyWord = "";			//课程名称首字母
	private String Version = "";			//小版本号
	private String ImageURL =  "";			//课程图标
	private String ID =  "";				//课程编号
	private String CourseName =  "";		//课程名称
	/**
	 * GradeID and TermID are the numeric forms of GradeName and TermName; nothing here keeps each
	 * pair in step.
	 */
	private int     GradeID;				//年级
	private int     TermID;					//第几学期

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public int getEditionID() {
		return EditionID;
	}
	public void setEditionID(int editionID) {
		EditionID = editionID;
	}
	
	public boolean isDisable() {
		return Disable;
	}
	public String getTermName() {
		return TermName;
	}
	public void setTermName(String termName) {
		TermName = termName;
	}
	public String getGradeName() {
		return GradeName;
	}
	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}
	public String getKeyWord() {
		return KeyWord;
	}
	public void setKeyWord(String keyWord) {
		KeyWord = keyWord;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getImageURL() {
		return ImageURL;
	}
	public void setImageURL(String imageURL) {
		ImageURL = imageURL;
	}
	public String getCourseName() {
		return CourseName;
	}
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}
	public int getGradeID() {
		return GradeID;
	}
	public void setGradeID(int gradeID) {
		GradeID = gradeID;
	}
	public int getTermID() {
		return TermID;
	}
	public void setTermID(int termID) {
		TermID = termID;
	}
	
	public void setDisable(boolean disable) {
		Disable = disable;
	}
	
	/**
	 * Lists every field except Disable and TermID, so two courses that differ only there print the
	 * same.
	 */
	@Override
	public String toString() {
		return "CourseInfo [ID=" + ID + ", EditionID=" + EditionID + ", TermName=" + TermName
				+ ", GradeName=" + GradeName + ", KeyWord=" + KeyWord + ", Version="
				+ Version + ", ImageURL=" + ImageURL + ", CourseName=" + CourseName
				+ ", GradeID=" + GradeID + "]";
	}
	
}
