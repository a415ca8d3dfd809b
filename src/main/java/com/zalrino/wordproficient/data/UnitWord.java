/*
 * One word entry as read from JSON by Gson and stored through xUtils, keyed by its numeric ID.
 * Gson fills the fields by name through reflection, which is why most fields have a getter but no
 * setter. The transient fields hold the unit id and the nested distractor and converted word
 * lists, which live only in memory.
 */
package com.zalrino.wordproficient.data;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.ArrayList;

/**
 * 单词对象，包括主词转换词干扰词。
 */
public class UnitWord {
	
	private String Translation;			//翻译
	private String Topic;				//题目
	private int QuestionTypes;
	private String Img;					//图片ID
	private String Mp3;					//音频文件ID
	/**
	 * Held as a string, so a check against this enum must compare "1", "2" or "3", not numbers.
	 */
	private String WordType;			//枚举 [1 主词、2 转换词、3 干扰词]
	/**
	 * Not auto-incremented, so the ID from the JSON is the stored key and must be set before a
	 * save.
	 */
	@Id
	@NoAutoIncrement
	private int ID;					//编号
	private String Word;            //单词
	/**
	 * Transient: the unit id is not a column of the word table.
	 */
	@Transient
	private String UnitID;
	private int IsDelete;
	/**
	 * The only public field; its getter returns the same value.
	 */
	public String ModifyDateTime;
	private int IsProlongation;
	private String CreateDateTime;
	/**
	 * Transient, so nested lists are not stored with the word; any linking has to be kept in
	 * separate rows.
	 */
	@Transient
	private ArrayList<UnitWord> DisturbedWord;	// 干扰词
	@Transient
	private ArrayList<UnitWord> ExpandWord;		//转换词

	public int getIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(int isDelete) {
		IsDelete = isDelete;
	}

	public String getTranslation() {
		return Translation;
	}

	public String getTopic() {
		return Topic;
	}

	public int getQuestionTypes() {
		return QuestionTypes;
	}

	public String getImg() {
		return Img;
	}

	public String getMp3() {
		return Mp3;
	}

	public int getIsProlongation() {
		return IsProlongation;
	}

	public String getCreateDateTime() {
		return CreateDateTime;
	}

	public String getModifyDateTime() {
		return ModifyDateTime;
	}

	public int getID() {
		return ID;
	}

	public String getUnitID() {
		return UnitID;
	}

	public String getWord() {
		return Word;
	}

	public String getWordType() {
		return WordType;
	}

	public ArrayList<UnitWord> getDisturbedWord() {
		return DisturbedWord;
	}

	public ArrayList<UnitWord> getExpandWord() {
		return ExpandWord;
	}

	/**
	 * Includes the nested lists, which print each child word through this same method.
	 */
	@Override
	public String toString() {
		return "UnitWord [ID=" + ID + ", Word="
				+ Word + ", Translation=" + Translation + ", WordType=" + WordType
				+ ", Topic=" + Topic + ", QuestionTypes=" + QuestionTypes
				+ ", ImgFileID=" + Img + ", Mp3FileID=" + Mp3
				+ ", IsDelete=" + IsDelete + ", IsProlongation=" + IsProlongation
				+ ", CreateDateTime=" + CreateDateTime + ", DisturbedWord="
				+ DisturbedWord + ", ExpandWord=" + ExpandWord+ ", ModifyDateTime=" +
				ModifyDateTime + "]";
	}

	
}
