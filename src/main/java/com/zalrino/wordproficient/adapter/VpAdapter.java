/*
 * Supplies a ViewPager with unit cards, each inflated from one layout with a title, two progress
 * bars and a start button. instantiateItem builds and adds a page and returns the page view itself
 * as its key; isViewFromObject compares that key by identity and destroyItem removes it. Tapping a
 * card's button loads words into the shared Session under "wordsList" and opens
 * TestAndLearnActivity with four count extras.
 */
package com.zalrino.wordproficient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.TestAndLearnActivity;
import com.zalrino.wordproficient.data.UnitWord;
import com.zalrino.wordproficient.util.RemberModule;
import com.zalrino.wordproficient.util.Session;
import com.zalrino.wordproficient.weight.MyProgressBar;

import java.util.ArrayList;

public class VpAdapter extends PagerAdapter {
	private LayoutInflater mInflater;
	private Context ctx;

	public VpAdapter(Context ctx) {

		mInflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		// The pager shows exactly 15 pages, and every page is built with the same content whatever
		// its position.
		return 15;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(R.layout.item_viewpager_unit, container,
				false);
		// The holder only gathers the looked-up views for this call. It is not stored as a tag, so
		// each call inflates and looks up the views anew.
		ViewHolder holder = new ViewHolder();
		holder.tv_unit_title = (TextView) view
				.findViewById(R.id.tv_vp_unit_title);
		holder.pb_basic = (MyProgressBar) view.findViewById(R.id.pb_vp_basicword);
		holder.pb_expand = (MyProgressBar) view.findViewById(R.id.pb_vp_expandword);
		holder.btn_start = (Button) view.findViewById(R.id.btn_vp_startRember);
		holder.btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<UnitWord> wordsList;
				// The word list travels through Session rather than the Intent, so the started
				// activity must read it from Session under this same key.
				wordsList = new RemberModule().selectWords(ctx, "274102");
				Session.getSession().put("wordsList", wordsList);
				Intent i=new Intent(ctx, TestAndLearnActivity.class);
				i.putExtra("count_need_learn", 16);
				i.putExtra("count_have_learn", 9);
				i.putExtra("count_need_review", 11);
				i.putExtra("count_have_reviewed", 6);
				ctx.startActivity(i);
			}
		});

		holder.pb_basic.setProgress(5, 11);

		// This check runs before addView, so the freshly inflated view is not yet a child of
		// container here.
		if (container.getFocusedChild() == view) {
			view.setBackgroundResource(R.drawable.bg_unitselect_vp_normal);
			System.out.println("1111111111");
		} else {
			System.out.println("2222222222");
			view.setBackgroundResource(R.drawable.bg_unitselect_vp_hover);
		}
		container.addView(view);
		
		return view;
	}

	private class ViewHolder {
		private TextView tv_unit_title;
		private MyProgressBar pb_basic;
		private MyProgressBar pb_expand;
		private Button btn_start;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

}
