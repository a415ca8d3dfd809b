/*
 * Feeds a ListView with word rows showing the word, its type-prefixed translation and, optionally,
 * a count. The list comes from the constructor argument or, when that is null, from Session under
 * "wordList". getView recycles rows through a ViewHolder tag. setHideCount toggles the count
 * column and redraws every row; while counts are shown, each one is read from Session keyed by the
 * word's ID.
 */
package com.zalrino.wordproficient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.data.UnitWord;
import com.zalrino.wordproficient.util.Session;

import java.util.List;

public class WordList_Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UnitWord> words_list;
	private boolean isTotal;
	/**
	 * Counts start hidden; call setHideCount(false) to show them.
	 */
	private boolean hideCount=true;

	private static class ViewHolder {
		private TextView tv_word;
		private TextView tv_meaning;
		private TextView tv_times;

	}

	/**
	 * Passing null requires Session to hold a List<UnitWord> under "wordList" before the list
	 * first asks for its count.
	 */
	@SuppressWarnings("unchecked")
	public WordList_Adapter(Context ctx, List<UnitWord> words_list)
			throws Throwable {
		if (words_list != null) {
			this.words_list = words_list;

		} else {
			this.words_list = (List<UnitWord>) Session.getSession().get(
					"wordList");
			isTotal=false;
		}
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return words_list.size();
	}
	
	public void setHideCount(boolean hideCount) {
		this.hideCount=hideCount;
        this.notifyDataSetChanged();
		
	}

	@Override
	public Object getItem(int position) {

		return words_list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_lv_history, parent, false);
			holder = new ViewHolder();
			holder.tv_word = (TextView) convertView
					.findViewById(R.id.tvWord_item_lv_his);
			holder.tv_meaning = (TextView) convertView
					.findViewById(R.id.tvMeaning_item_lv_his);
			holder.tv_times = (TextView) convertView
					.findViewById(R.id.tvWrongCount_item_lv_his);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_word.setText(words_list.get(position).getWord());
		// A non-null word type is joined to the translation with no separator, e.g. "n." and
		// "apple" give "n.apple".
		if(words_list.get(position).getWordType()!=null)
			holder.tv_meaning.setText(words_list.get(position).getWordType()+words_list.get(position).getTranslation());
		else
			holder.tv_meaning.setText(words_list.get(position).getTranslation());
		
		// Visibility is set on every bind because a recycled row keeps the state of the row it
		// last showed.
		if(hideCount){
			 holder.tv_times.setVisibility(View.GONE);
		}else{
			// The text is the Session value turned into a string, so a word with no entry shows
			// "null".
			if(!isTotal)
				holder.tv_times.setText(""+ Session.getSession().get(words_list.get(position).getID()));
		
			 holder.tv_times.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
