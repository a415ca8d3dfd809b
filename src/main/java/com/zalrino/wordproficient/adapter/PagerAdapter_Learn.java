/*
 * Builds one learning page per word of a unit: the word, its picture, part of speech plus
 * translation, a sound button, and a grid of expansion words when the database links any. The
 * constructor loads the unit's word list once. Each page queries its own expansion words when it
 * is instantiated. Pages are added in instantiateItem, removed in destroyItem, and matched to
 * their key by identity, since the key is the page view itself.
 */
package com.zalrino.wordproficient.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.percent.support.PercentLinearLayout;
import com.zalrino.percent.support.PercentRelativeLayout;
import com.zalrino.wordproficient.dao.GetDataFromDB;
import com.zalrino.wordproficient.data.Relation_Basic_Expand;
import com.zalrino.wordproficient.data.Relation_Unit_Word;
import com.zalrino.wordproficient.data.UnitWord;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.MediaPlayerUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习页面滑页容器的适配器
 * 
 */
public class PagerAdapter_Learn extends PagerAdapter {
	private Context ctx;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtil;
	private GetDataFromDB dbGetter;
	/**
	 * Order follows the relation rows returned for the unit.
	 */
	private ArrayList<UnitWord> wordList = new ArrayList<UnitWord>();

	public PagerAdapter_Learn(Context ctx, String unitId) {
		mInflater = LayoutInflater.from(ctx);
		bitmapUtil = new BitmapUtils(ctx);
		dbGetter = new GetDataFromDB(ctx);
		this.ctx = ctx;
		// The column name "belongedUintId" is passed as it stands and must match the database.
		ArrayList<Relation_Unit_Word> list_unitAndword = (ArrayList<Relation_Unit_Word>) dbGetter
				.getRelation_Unit_WordByUnitId("belongedUintId", unitId);
		for (int i = 0; i < list_unitAndword.size(); i++) {
			// One database lookup is made per relation row to turn a word id into its word.
			wordList.add(dbGetter.getUnitWordByWordId("ID",list_unitAndword.get(i).getWordId()));
		}
	}

	@Override
	public int getCount() {
		return wordList.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		System.out.println("PagerAdapter_Learn--->>" + super.getItemPosition(object));
		// The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
		// pages that already exist.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(final ViewGroup container,final int position) {
		System.out.println("PagerAdapter_Learn111--->>" + position);
		// The holder is local and not attached to the view; it only groups lookups while the page
		// is built.
		ViewHolder holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.item_vp_learn, container, false);
		holder.iv_picture = (ImageView) view.findViewById(R.id.iv_learn_pic);
		holder.tv_basic_word = (TextView)view.findViewById(R.id.textView_basic_word);
		holder.tv_basic_meaning = (TextView)view.findViewById(R.id.textView_basic_meaning);
		holder.ib_sound = (ImageButton)view.findViewById(R.id.imageButton_sound);
		// position is captured final, so the button plays this page's word even after paging away.
		holder.ib_sound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MediaPlayerUtil.playFromSdCard(ctx, "/wordproficient/Mp3/"
						+ wordList.get(position).getMp3());
			}
		});
		holder.list_expand = (GridView) view.findViewById(R.id.gv_leran_expand);
		holder.parent_titile_expandword = (PercentRelativeLayout)view.findViewById(R.id.parent_title_expandword);
		holder.parent_expandword = (PercentLinearLayout)view.findViewById(R.id.parent_expandword);
		//赋值
		holder.tv_basic_word.setText(wordList.get(position).getWord());
		bitmapUtil.display(holder.iv_picture, Configure.frompath
				+ "Img/" + wordList.get(position).getImg());
		
		// The part of speech is prepended with no separator, e.g. "n." followed by the
		// translation.
		if(wordList.get(position).getWordType() !=null ){
			holder.tv_basic_meaning.setText(wordList.get(position).getWordType()+wordList.get(position).getTranslation());
		}else{
			holder.tv_basic_meaning.setText(wordList.get(position).getTranslation());
		}
		
		
		//获得这个基础单词对应的所有扩展单词
		List<Relation_Basic_Expand> list_expand_ids = new ArrayList<Relation_Basic_Expand>();
		// The empty list made above is replaced by the query result, which may be null; that is
		// checked next.
		list_expand_ids = dbGetter.getRelation_Basic_ExpandByBasicWordId("belongedBasicWordId", wordList.get(position).getID());
		if (list_expand_ids != null && list_expand_ids.size() > 0) {
			//根据基础单词对应的所有扩展单词的id获得全部单词的实体
			ArrayList<UnitWord> list_expand_words = new ArrayList<UnitWord>();
			for (int i = 0; i < list_expand_ids.size(); i++) {
				// One lookup per link, each turning an expansion word id into its word.
				list_expand_words.add(dbGetter.getUnitWordByWordId("ID", list_expand_ids.get(i).getExpandWordId()));
			}
			// Each page's inner grid gets its own adapter over that page's expansion words.
			ExpandWordAdapter expandAdapter = new ExpandWordAdapter(ctx,	list_expand_words);
			holder.list_expand.setAdapter(expandAdapter);
			holder.parent_expandword.setVisibility(View.VISIBLE);
			holder.parent_titile_expandword.setVisibility(View.VISIBLE);
		}else{
			// The heading and the grid are both hidden when a word has no expansion words.
			holder.parent_expandword.setVisibility(View.GONE);
			holder.parent_titile_expandword.setVisibility(View.GONE);
		}
		// The page must be added to the container here; the returned view is also its key.
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		
		// A view belongs to a key only if it is that same object.
		return view ==obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem added and returned as its key.
		container.removeView((View) object);
	}
	
	private class ViewHolder {
		private ImageView iv_picture;
		private TextView tv_basic_word;
		private TextView tv_basic_meaning;
		private GridView list_expand;
		private ImageButton ib_sound;
		private PercentRelativeLayout parent_titile_expandword;
		private PercentLinearLayout parent_expandword;
	}
}
