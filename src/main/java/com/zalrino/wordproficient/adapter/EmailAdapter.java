/*
 * Lists mailbox names, each in a row with a button that opens a web screen for that mailbox. Names
 * and URLs are parallel: row i uses memailurl[i], so the array must be at least as long as the
 * list. A fresh row is inflated on every call, and the first, third, fifth and later odd-numbered
 * rows get a light grey background.
 */
package com.zalrino.wordproficient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.wordproficient.activity.EmailWebActivity;
import com.zalrino.wordproficient.util.AutoAdapterPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmailAdapter extends BaseAdapter {

	private Context mcontext;
	private LayoutInflater inflater; // 加载器
	private List<String> email_list = new ArrayList<String>();
	private String[] emailurl;
	private AutoAdapterPage aap = new AutoAdapterPage();
	/**
	 * Maps each position to the last row view built for it.
	 */
	HashMap<Integer, View> imap = new HashMap<Integer, View>();

	public EmailAdapter(Context mcontext, List<String> memail_list,
			String[] memailurl) {
		this.mcontext = mcontext;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Kept by reference; changes to the caller's list show up in getCount.
		email_list = memail_list;
		this.emailurl = memailurl;
	}

	@Override
	public int getCount() {
		return email_list.size();
	}

	@Override
	public Object getItem(int position) {
		return email_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call builds a new row with its own listener.
		View view = inflater.inflate(R.layout.email_item, null);
		GridHolder holder = new GridHolder();
		holder.goemail = (Button) view.findViewById(R.id.goemail_bt);
		holder.emailname = (TextView) view.findViewById(R.id.emailname_tv);
		holder.emailname.setText(email_list.get(position));
		holder.emailitem_rl = (RelativeLayout) view
				.findViewById(R.id.emailitem_rl);

		imap.put(position, view);
		// Button and text sizes are set on every row, because no row is recycled.
		aap.SetViewAdapter(holder.goemail, 0.033f, 0.15f, true);
		
		aap.SetTextSize(holder.emailname, 40);
		aap.SetTextSize(holder.goemail, 32);

		// Position 0 gives 1, which is odd, so the row is shaded; position 1 gives 2, so it is
		// not.
		if ((position + 1) % 2 != 0) {
			holder.emailitem_rl.setBackgroundColor(Color.parseColor("#EDEDED"));
		}

		view.setTag(holder);

		holder.goemail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mcontext, EmailWebActivity.class);
				// position is captured final, so each button opens the URL and name of its own
				// row.
				intent.putExtra("URL", emailurl[position] + "");
				intent.putExtra("mailname", email_list.get(position)
						+ "");
				mcontext.startActivity(intent);

			}
		});

		return view;
	}

	private class GridHolder {
		Button goemail;
		TextView emailname;
		RelativeLayout emailitem_rl;
	}

}
