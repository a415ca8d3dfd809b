/*
 * Items are added with addItem, a listener is set, and then the menu is shown. Each showAsDropDown
 * builds a new list and a new PopupWindow over the current items. The index passed to the listener
 * is the row position, which follows the order of the addItem calls.
 */
package com.zalrino.wordproficient.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉菜单：a list in a PopupWindow under the anchor, built in code. A click closes it and passes
 * the row to the listener.
 */
public class PopMenu {

	public interface OnItemClickListener {
		void onItemClick(int index);
	}

	private ArrayList<String> itemList = new ArrayList<String>();
	private OnItemClickListener listener;
	private PopupWindow popupWindow;

	public void addItem(String item) {
		itemList.add(item);
	}

	public void clearItems() {
		itemList.clear();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View anchor, Context context, int width) {
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, itemList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The root of simple_list_item_1 is a TextView, so the cast holds. The text is
				// made black to stand out on the white window background.
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setTextColor(Color.BLACK);
				return tv;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// popupWindow is read when the click happens, so it is the window of the latest
				// show.
				popupWindow.dismiss();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		// width is in pixels. A focusable window takes touches and the back key. Together with
		// outside touch and the background drawable set below, this lets a tap outside dismiss the
		// menu.
		popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
	}
}
