/*
 * Imports one unit's word list into the database, doing all the work in the constructor. It first
 * saves or updates every basic word. Then, for each basic word, it saves its disturbed and expand
 * words, links the word to its unit, and records basic-disturb and basic-expand pairs, skipping
 * links and pairs already stored. A summary row for the unit holds the basic-word count and the
 * expand-word count. One DbException ends the whole import and is only logged; earlier writes are
 * not undone here.
 */
package com.zalrino.wordproficient.dao;

import android.content.Context;
import android.util.Log;

import com.zalrino.wordproficient.data.Relation_Basic_Disturb;
import com.zalrino.wordproficient.data.Relation_Basic_Expand;
import com.zalrino.wordproficient.data.Relation_Unit_Word;
import com.zalrino.wordproficient.data.UnitInfo;
import com.zalrino.wordproficient.data.UnitWord;
import com.zalrino.wordproficient.data.UnitWordInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

public class InsertDataIntoDB {
	
	private DbUtils mdb;
	/**
	 * These relation objects and unitWordInfo are reused for every row: each save writes whatever
	 * field values the preceding setters left in them.
	 */
	private Relation_Unit_Word unitAndword;
	private Relation_Basic_Disturb disAndbas;
	private Relation_Basic_Expand expAndbas;
	private UnitWordInfo unitWordInfo;
	private final String Tag="InsertDataIntoDB.class";
	/**
	 * Counts every expand word across the whole list, including pairs already stored, so importing
	 * the same unit again still yields the full count.
	 */
	private int expandWordCount=0;
private GetDataFromDB dbGetter;

	public  InsertDataIntoDB(Context ctx,ArrayList<UnitWord> wordList) {
		
		DataBaseConfig dBaseConfig=DataBaseConfig.getDataBaseConfig(ctx);
		mdb=dBaseConfig.getdb();
		unitAndword=new Relation_Unit_Word();
		disAndbas=new Relation_Basic_Disturb();
		expAndbas=new Relation_Basic_Expand();
		unitWordInfo=new UnitWordInfo();
		dbGetter=new GetDataFromDB(ctx);
		
		try {
			
			if(wordList!=null){
			
				
				// Basic words are stored before any relation row that refers to their IDs.
				insertWord(wordList);
				
				for(int i=0;i<wordList.size();i++){
					
					insertWord(wordList.get(i).getDisturbedWord());
					insertWord(wordList.get(i).getExpandWord());
					
					unitAndword.setWordId(wordList.get(i).getID());
					unitAndword.setBelongedUintId(wordList.get(i).getUnitID());
					
					// 再次导入同一单元时不重复保存单元与单词的关系
					if(mdb.findFirst(Selector.from(Relation_Unit_Word.class).where("wordId", "=", wordList.get(i).getID()).and(WhereBuilder.b("belongedUintId", "=", wordList.get(i).getUnitID())))==null){
					mdb.save(unitAndword);
					}
					
					if(wordList.get(i).getDisturbedWord()!=null){
						
						for(int j=0;j<wordList.get(i).getDisturbedWord().size();j++){
							
							if(!dbGetter.isRelation_Basic_DisturbExist(wordList.get(i).getDisturbedWord().get(j).getID(),wordList.get(i).getID())){
							disAndbas.setBelongedBasicWordId(wordList.get(i).getID());
							disAndbas.setDisturbWordId(wordList.get(i).getDisturbedWord().get(j).getID());
						
							
							mdb.save(disAndbas);
							}
							
						}
					}
					
					if(wordList.get(i).getExpandWord()!=null){
						
						for(int j=0;j<wordList.get(i).getExpandWord().size();j++){
						
							expandWordCount++;
							if(!dbGetter.isRelation_Basic_ExpandExist(wordList.get(i).getExpandWord().get(j).getID(),wordList.get(i).getID())){
							
							expAndbas.setBelongedBasicWordId(wordList.get(i).getID());
							expAndbas.setExpandWordId(wordList.get(i).getExpandWord().get(j).getID());
							
							mdb.save(expAndbas);
							
							}
						}
						
					}
					
					// Written on every pass with running totals, so the last pass leaves the final
					// numbers. With expand lists of sizes 2, 0 and 1, basic/expand go 3/2, 3/2,
					// then 3/3. The unit ID comes from the first word, so the list is taken to
					// hold a single unit.
					unitWordInfo.setUnitID(wordList.get(0).getUnitID());
					unitWordInfo.setBasicwords_count(wordList.size());
					unitWordInfo.setExpendwords_count(expandWordCount);
					
					mdb.saveOrUpdate(unitWordInfo);
					
					System.out.println("unitWordInfo.unitId="+wordList.get(0).getUnitID());
					System.out.println("unitWordInfo.Basicwords_count="+wordList.size());
					System.out.println("unitWordInfo.expandWordCount="+expandWordCount);
				}
				
			
			}
			
		} catch (DbException e) {
			
		
			Log.e(Tag,e+"");
		}
		
		
		
	}
	
	/**
	 * A null list is skipped. saveOrUpdate overwrites a word that is already stored instead of
	 * adding a second copy.
	 */
	private void insertWord(ArrayList<UnitWord> wordList) throws DbException{
		
		if(wordList!=null){
			
			for(int i=0;i<wordList.size();i++){
				
				mdb.saveOrUpdate(wordList.get(i));
				
				
				
				
			}
			
			
		}
		
		
		
	}
	
	/**
	 * saveOrUpdate replaces a unit already stored under the same key; failures are only printed.
	 */
	public void insertUnitInfo(String courseID,String unitID,String unitName){
		
		try {
			mdb.saveOrUpdate(new UnitInfo(courseID,unitID,unitName));
			System.out.println("courseID="+courseID+";unitID="+unitID+";unitName="+unitName);
		} catch (DbException e) {
			
			e.printStackTrace();
		}
		
	}
	

}
