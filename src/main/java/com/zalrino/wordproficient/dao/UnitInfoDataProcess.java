/*
 * Handles UnitInfo rows on the shared database: adding single units or lists, updating two
 * columns, looking up by UnitID, listing all, and clearing the table. Exceptions are caught inside
 * each method, so callers see null or no effect instead of an exception.
 */
package com.zalrino.wordproficient.dao;

import android.content.Context;
import android.util.Log;

import com.zalrino.wordproficient.data.UnitInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 进行有关单元的所有数据库操作
 */
public class UnitInfoDataProcess {
	DbUtils mdb;
	public UnitInfoDataProcess(Context context) {
		DataBaseConfig dBaseConfig = DataBaseConfig.getDataBaseConfig(context);
		mdb = dBaseConfig.getdb();
	}
	/**
	 * Saves only units whose UnitID is not yet stored, so a UnitID repeated in the list is saved
	 * once. A DbException stops the loop and leaves the earlier units saved. A failed lookup
	 * reports null, which leads to a save attempt.
	 */
	public void AddUnitInfo(List<UnitInfo> unitlist){

		try {
			for (int i = 0; i < unitlist.size(); i++) {
                UnitInfo uf=getUnitInfoById(unitlist.get(i).getUnitID());
                Log.e("ufufufufufuf=="+uf, "添加单元数据2222unitID="+unitlist.get(i).getUnitID());
                if(uf==null){
                	Log.e("aaaaaaaaaaaaaa=="+i, "添加单元数据unitID="+unitlist.get(i).getUnitID());
                	mdb.save(unitlist.get(i));
                }
				
			}
		} catch (DbException e) {

			e.printStackTrace();
			Log.e("aaaaaaaaaaaaaa", "添加单元数据失败=="+e);
		}
	}
	
	/**
	 * Saves without any duplicate check.
	 */
	public void AddUnitInfo(UnitInfo unit){

		try {
			
            mdb.save(unit);
            
		} catch (DbException e) {

			e.printStackTrace();
			Log.e("aaaaaaaaaaaaaa", "添加单元数据失败=="+e);
		}
	}
	
	
	public void updateUnitInfo(UnitInfo uInfo) {
		try {
			
			// Only the mUnpack and Sort columns are written; the row's other columns keep their
			// stored values.
			mdb.update(uInfo, "mUnpack","Sort");
		} catch (DbException e) {
			e.printStackTrace();
			  Log.e(">>>>>>>>>>>>>>>>修改失败", ">>>>>>>>>>>>>>>>>>>"+e);
		}
		
	}
	
	
	/**
	 * Returns null both when no row matches and when the query fails.
	 */
	public UnitInfo getUnitInfoById(String unitid)
	{
		UnitInfo uiInfo=null;
		try {
			uiInfo = mdb.findFirst(Selector.from(UnitInfo.class).where("UnitID", "=", unitid));
		} catch (DbException e) {

		}
		return uiInfo;
	}
	
	
	
	
	/**
	 * Returns null on failure, which callers must tell apart from an empty result.
	 */
	public List<UnitInfo> getUnitInfoList(){
		List<UnitInfo> uList = null;
		try {
			uList = mdb.findAll(Selector.from(UnitInfo.class));
		} catch (DbException e) {
			e.printStackTrace();
			Log.e("aaaaaaaaaaaaaa", "查找失败="+e);
		}
		return uList;
	}

	public void delete() {

		// Deletes every row of the table xUtils maps to UnitInfo; the table itself remains.
		Table table = Table.get(mdb, UnitInfo.class);
		Log.e("pppppp", "TABLENAME=" + table.tableName);
		try {
			String sql = "delete from " + table.tableName;
			mdb.execNonQuery(sql);
		} catch (Exception e1) {

			Log.e("aaaaaaaaaa", "ddddddddd删除操作错误=" + e1);
		}

	}

}
