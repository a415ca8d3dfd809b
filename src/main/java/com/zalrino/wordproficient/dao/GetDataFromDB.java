/*
 * Read-only queries over the shared xUtils database for unit word info, words, unit-word links,
 * basic-disturb and basic-expand pairs, and the units of a course. Five lookups take a column name
 * as their first argument and match it by equality against the given value. Each method catches
 * DbException and then returns what it started with: a fresh empty object, an empty list or false.
 * InsertDataIntoDB uses the two exist-checks so it does not save duplicate pair rows.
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
import java.util.List;

public class GetDataFromDB {
	
	private DbUtils mdb;

	private final String Tag="GetDataFromDB";
	public GetDataFromDB(Context ctx){
		DataBaseConfig dbc=DataBaseConfig.getDataBaseConfig(ctx);
		mdb=dbc.getdb();
	}
	
	/**
	 * On success the default is replaced by findFirst's result, which can be null when nothing
	 * matches, as the exist-checks below rely on. Only a DbException returns the empty
	 * UnitWordInfo.
	 */
	public UnitWordInfo getUnitWordInfoByUnitId(String data,String unitId){
		
		UnitWordInfo unitWordInfo=new UnitWordInfo();
		

		try {
			unitWordInfo=mdb.findFirst(Selector.from(UnitWordInfo.class).where(data, "=", unitId));
			
		} catch (DbException e) {
			
			Log.e(Tag+"-->getUnitInfoByCondition",e+"");
			e.printStackTrace();
		}
		
		
		return unitWordInfo;
	}
	
	public UnitWord getUnitWordByWordId(String data,int wordId){
		
		UnitWord unitWord=new UnitWord();
		

		try {
			unitWord=mdb.findFirst(Selector.from(UnitWord.class).where(data, "=", wordId));
			
		} catch (DbException e) {
			
			Log.e(Tag+"-->getUnitInfoByCondition",e+"");
			e.printStackTrace();
		}
		
		
		return unitWord;
	}
	
	public List<Relation_Basic_Disturb> getRelation_Basic_DisturbByBasicWordId(String data,int BasicWordId){
		
		
		List<Relation_Basic_Disturb> list_disAndBas=new ArrayList<Relation_Basic_Disturb>();
		

		try {
			list_disAndBas=mdb.findAll(Selector.from(Relation_Basic_Disturb.class).where(data, "=", BasicWordId));
			
			
		} catch (DbException e) {
			
		
			e.printStackTrace();
		}
		
		
		return list_disAndBas;
	}
	
	
	
public boolean isRelation_Basic_DisturbExist(int disturbWordId,int BasicWordId){
		
		boolean result=false;
	
		try {
		// Both columns must match, so only this exact disturb-word and basic-word pair counts. A
		// DbException reports false, which makes the caller save the pair.
		Relation_Basic_Disturb rbd=mdb.findFirst(Selector.from(Relation_Basic_Disturb.class).where("belongedBasicWordId", "=", BasicWordId).and(WhereBuilder.b("disturbWordId", "=", disturbWordId)));
		if(rbd!=null){
			
			result=true;
		}
		
		} catch (DbException e) {
		
			e.printStackTrace();
		}
		
		
		return result;
	}
	
public List<Relation_Basic_Expand> getRelation_Basic_ExpandByBasicWordId(String data,int BasicWordId){
		
		
		List<Relation_Basic_Expand> list_expAndbas=new ArrayList<Relation_Basic_Expand>();
		

		try {
			list_expAndbas=mdb.findAll(Selector.from(Relation_Basic_Expand.class).where(data, "=", BasicWordId));
			
		
		} catch (DbException e) {
			
		
			e.printStackTrace();
		}
		
		
		return list_expAndbas;
	}
	
public boolean isRelation_Basic_ExpandExist(int expandWordId,int BasicWordId){
	
	boolean result=false;

	try {
	// Same pair test as the disturb check, applied to expandWordId.
	Relation_Basic_Expand rbe=mdb.findFirst(Selector.from(Relation_Basic_Expand.class).where("belongedBasicWordId", "=", BasicWordId).and(WhereBuilder.b("expandWordId", "=", expandWordId)));
	if(rbe!=null){
		
		result=true;
	}
	
	} catch (DbException e) {
	
		e.printStackTrace();
	}
	
	
	return result;
}
	
	public List<Relation_Unit_Word> getRelation_Unit_WordByUnitId(String data,String UnitId){
		
		
		List<Relation_Unit_Word> list_unitAndword=new ArrayList<Relation_Unit_Word>();
		

		try {
			list_unitAndword=mdb.findAll(Selector.from(Relation_Unit_Word.class).where(data, "=", UnitId));
			
		
		} catch (DbException e) {
			
		
			e.printStackTrace();
		}
		
		
		return list_unitAndword;
	}
	
	
	/**
	 * Filters on the fixed CourseID column. The findAll result replaces the empty default only
	 * when no exception occurs.
	 */
	public List<UnitInfo> getUnitInfoByCourseId(String courseId){
		
		
		List<UnitInfo> list_unitInfo=new ArrayList<UnitInfo>();

		try {
			list_unitInfo =mdb.findAll(Selector.from(UnitInfo.class).where("CourseID", "=", courseId));
			
		} catch (DbException e) {
			
			e.printStackTrace();
		}
		
		
		return list_unitInfo;
	}
	
}
