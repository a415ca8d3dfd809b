/*
 * Builds the clickable answer cells for one quiz question and reports the outcome through the
 * handler passed in. A tap on the right cell marks it right and makes every cell unclickable.
 * After 2000 ms it sends message what 100, with arg1 50 only when that was the first tap,
 * otherwise 51 from the last wrong tap. A wrong tap marks the cell wrong, plays that word's audio
 * and counts the attempt. Cells find each other through view ids equal to their positions.
 */
package com.zalrino.wordproficient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.data.UnitWord;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.MediaPlayerUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * Answer choices for one quiz question. The right answer is the element at index rightIndex. That
 * word's question type picks the cell layout for every choice.
 */
public class GridAdapter extends BaseAdapter {
	private ArrayList<UnitWord> list_disturb_words;
	private LayoutInflater mInflater;
	private Handler handler;
	private Context ctx;
	private int rightIndex;
	/**
	 * Starts at 1 and grows by one per wrong tap, so it is still 1 only when the first tap is
	 * right.
	 */
	private int clickNum;
	/**
	 * One Message is shared by all cells, so an arg1 of 51 set by a wrong tap stays in place when
	 * the right tap sends it.
	 */
	private Message msg;
	/**
	 * The right answer's question type selects the layout for every cell.
	 */
	private UnitWord word;

	public GridAdapter(Context ctx,
			ArrayList<UnitWord> list_disturb_words, int rightIndex, Handler handler) {
		this.list_disturb_words = list_disturb_words;
		this.handler = handler;
		this.ctx = ctx;
		this.rightIndex = rightIndex;
		// rightIndex must be a valid index into the list.
		this.word = list_disturb_words.get(rightIndex);
		this.clickNum = 1;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		msg = new Message();
	}

	@Override
	public int getCount() {
		return list_disturb_words.size();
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A new loader is made for each cell.
		BitmapUtils bitmapUtil = new BitmapUtils(ctx);
		final View view;
		msg.what = 100;
		// Type 1 is an image cell with a hidden word label. Every other type is a text cell,
		// showing the translation for type 3 and the word otherwise.
		switch (word.getQuestionTypes()) {
		case 1:
			view = mInflater.inflate(R.layout.item_gv_iv_tv, parent, false);
			final ImageView iv_test = (ImageView) view.findViewById(R.id.iv_item_iv_tv);
			final ImageView iv_result = (ImageView)view.findViewById(R.id.iv_result_iv_tv);
			final TextView tv_word_type1 = (TextView) view.findViewById(R.id.tv_item_iv_tv);
			
			// Images are read from the Img folder under Configure.frompath.
			bitmapUtil.display(
					iv_test,
					Configure.frompath + "Img/"
							+ list_disturb_words.get(position).getImg());
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (rightIndex == position) {
						// Works because each cell's id was set to its position, so ids 0 to size-1
						// can all be found in parent.
						for (int i = 0; i < list_disturb_words.size(); i++) {
							parent.findViewById(i).setClickable(false);
						}

						iv_result.setImageResource(R.drawable.result_right);
						iv_result.setVisibility(View.VISIBLE);
						
						// Example: wrong tap, then right tap gives clickNum 2, so arg1 keeps 51
						// from the wrong tap.
						if (clickNum == 1) {
							msg.arg1 = 50;
						}
						handler.sendMessageDelayed(msg, 2000);
					} else {
						clickNum++;
						MediaPlayerUtil.playFromSdCard(
								ctx,
								"/wordproficient/Mp3/"
										+ list_disturb_words.get(position)
												.getMp3());

						// On a wrong image cell, the tapped word's text is revealed under its
						// picture.
						tv_word_type1.setText(list_disturb_words.get(
										position).getWord());
						tv_word_type1.setVisibility(View.VISIBLE);
						
						iv_result.setImageResource(R.drawable.result_wrong);
						iv_result.setVisibility(View.VISIBLE);
						
						msg.arg1 = 51;
					}

				}
			});
			// The id equals the position so the right-answer handler can find every cell and
			// disable it.
			view.setId(position);
			
			break;

		default:
			view = mInflater.inflate(R.layout.item_gv_iv, parent, false);
			final TextView tv_word_answer = (TextView) view.findViewById(R.id.tv_item_iv);

			// For type 3 the choices are translations; for any other non-1 type they are the words
			// themselves.
			if(word.getQuestionTypes() == 3){
				tv_word_answer.setText(list_disturb_words.get(position).getTranslation());
			}else{
				tv_word_answer.setText(list_disturb_words.get(position).getWord());
			}
			
			final ImageView iv_result_type2 = (ImageView)view.findViewById(R.id.iv_result_iv);
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (rightIndex == position) {
						for (int i = 0; i < list_disturb_words.size(); i++) {
							parent.findViewById(i).setClickable(false);
						}

						iv_result_type2.setImageResource(R.drawable.result_right);
						iv_result_type2.setVisibility(View.VISIBLE);
						
						if (clickNum == 1) {
							msg.arg1 = 50;
						}
						handler.sendMessageDelayed(msg, 2000);
					} else {
						clickNum++;
						MediaPlayerUtil.playFromSdCard(
								ctx,
								"/wordproficient/Mp3/"
										+ list_disturb_words.get(position)
												.getMp3());
						iv_result_type2.setImageResource(R.drawable.result_wrong);
						iv_result_type2.setVisibility(View.VISIBLE);
						
						msg.arg1 = 51;
					}

				}
			});
			view.setId(position);
			
			break;
		}
		
		
		return view;
	}

}
