/*
 * Shows a basic word's expansion words on the learning page, each row with the word, its
 * translation and a button that plays its audio. A null list yields zero rows. getItem and
 * getItemId return fixed values, null and 0, so rows carry no item or id for callers to use.
 */
package com.zalrino.wordproficient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.data.UnitWord;
import com.zalrino.wordproficient.util.MediaPlayerUtil;

import java.util.ArrayList;

/**
 * 学习页面的扩展单词列表适配器类
 * 
 */
public class ExpandWordAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor argument, which may be null; every read checks for that.
	 */
	private ArrayList<UnitWord> list_expand_words = new ArrayList<UnitWord>();
	private LayoutInflater mInflater;
	private Context ctx;

	public ExpandWordAdapter(Context ctx, ArrayList<UnitWord> list_expand_words) {
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ctx = ctx;
		this.list_expand_words = list_expand_words;
	}

	@Override
	public int getCount() {
		int itemCount = 0;
		if (list_expand_words != null) {
			itemCount = list_expand_words.size();
		}
		return itemCount;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row without using convertView, hence the ViewHolder lint
		// suppression.
		View view = mInflater.inflate(R.layout.item_expand_learn, parent, false);
		TextView tv_word = (TextView) view.findViewById(R.id.tv_expand_word);
		TextView tv_meaning = (TextView) view
				.findViewById(R.id.tv_expand_meaning);
		ImageButton ib_sound = (ImageButton) view
				.findViewById(R.id.ib_expand_sound);
		// Texts and the sound button are set only for a non-empty list; getCount keeps position
		// below its size.
		if (list_expand_words != null && list_expand_words.size() > 0) {
			tv_word.setText(list_expand_words.get(position).getWord());
			tv_meaning.setText(list_expand_words.get(position).getTranslation());

			ib_sound.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// position is captured final, so the button plays the audio file of this row's
					// word.
					MediaPlayerUtil.playFromSdCard(ctx, "/wordproficient/Mp3/"
							+ list_expand_words.get(position).getMp3());
				}
			});
		}
		return view;
	}

}
