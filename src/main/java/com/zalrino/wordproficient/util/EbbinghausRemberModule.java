/*
 * Splits a word list into small groups and passes each word's ID to showAndLearn, group by group
 * and in list order, all inside the constructor.
 */
package com.zalrino.wordproficient.util;

import android.content.Context;
import android.widget.Toast;

import com.zalrino.wordproficient.data.UnitWord;

import java.util.ArrayList;

/**
 * 艾宾浩斯记忆曲线
 *
 */
public class EbbinghausRemberModule {
	private ArrayList<UnitWord> words;
	
	/**
	 * 艾宾浩斯记忆曲线因子记单词
	 * @param words 用户选择的用来背的单词的集合
	 */
	public EbbinghausRemberModule(Context ctx,ArrayList<UnitWord> words) {
		this.words = words;
		
		// groupByCount reads the field, while the sizes and lookups below use the constructor
		// parameter of the same name.
		int teamCount = groupByCount();
		
		if(teamCount==0){		//如果teamCount是0 说明用户的单词已经背完
			Toast.makeText(ctx, "真棒！您已经完成该部分单词的全部特训！", Toast.LENGTH_SHORT).show();
			return;
		}
			
		while(true){
			teamCount = groupByCount(); //每次循环前更新一下teamCount
			
			if(teamCount==0)break; 	//teamCount==0 说明单词已经背完
			
			int[][] wordsTeam = new int[teamCount][words.size()<10 ? 2 : 4];// 每组2个词, 10个以上每组4个; 最后一组不满时补0
			for(int i=0;i<teamCount;i++){
				// The bound on i*rowLength + j stops reads past the end of the list and leaves
				// padding zeros; for example, 7 words give 4 rows of 2, and the last row holds one
				// ID and a 0.
				for (int j = 0; j < wordsTeam[i].length && i*wordsTeam[i].length + j < words.size(); j++) {
					wordsTeam[i][j] = words.get(i*wordsTeam[i].length + j).getID();
				}
			}
			
			for (int i = 0; i < teamCount; i++) {
				int jumpCount = (i+1) % (i*i+1);
				for(int j=0; j < wordsTeam[i].length; j++){
					// An entry of 0 is treated as padding and skipped.
					if(wordsTeam[i][j]!=0){
						//只是把ID传了进去，尚未实现显示效果
						showAndLearn(wordsTeam[i][j]);
					}
				}
			}
			
			this.words = new ArrayList<UnitWord>();// 每个单词都已展示学习过, 下一轮 teamCount 为 0
		}
	}
	
	private void showAndLearn(int wordID) {
		
	}
	
	private int groupByCount() {
		for(int i=0;i<words.size();i++){
			
		}
		
		int wordsCount = words.size();
				
		int teamCount=0;
		if(wordsCount<10)
			teamCount = ((wordsCount)/2+(wordsCount%2!=0?1:0));
		else
			teamCount = ((wordsCount)/4+(wordsCount%4!=0?1:0));
		return teamCount;
	}
}
