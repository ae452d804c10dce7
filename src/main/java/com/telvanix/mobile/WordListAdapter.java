/*
 * Binds word lists to the rows of an inflated list_with_add layout. Each row gets the list's
 * title, its author's nickname and the list id as text in a hidden field, which the screens using
 * this adapter read back when a row is clicked.
 */
package com.telvanix.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Draws each word list row with its title, its author's nickname and a hidden list id that click
 * handlers parse.
 */
public class WordListAdapter extends ArrayAdapter<WordList> {
	private Context context;
	private ArrayList<WordList> items;

	public WordListAdapter(Context context, int textViewResourceId, ArrayList<WordList> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// A recycled row from the ListView is reused, so a layout is inflated only when
		// convertView is null.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.list_with_add, null);
		}

		WordList item = items.get(position);

		// A null entry skips the binding, so the row keeps its inflated texts or the texts of the
		// list it last showed.
		if (item != null) {
			TextView itemView = (TextView) view.findViewById(R.id.list_content);
			TextView itemNickname = (TextView) view.findViewById(R.id.list_nickname);
			TextView itemValue = (TextView) view.findViewById(R.id.hid_itemID);

			itemView.setText(item.getTitle());
			itemNickname.setText(item.getAuthorNickName());
			// %s gives the id as text whatever its type; for example, id 4 becomes "4", and the
			// tests read that back as the row's hidden value.
			itemValue.setText(String.format("%s", item.getWordListId()));
		}

		// Every drawn row hides the shared progress indicator, so it goes away once the list
		// starts to render.
		TelvaNixHelper.hideProgressIndicator();
		return view;
	}
}
