/*
 * Binds word list categories to rows of the list_black_text layout. Each row gets the category
 * title, with its type key as the text of a hidden field that a click handler can read back.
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
 * Draws each word list category row with its title and the hidden type key that WordListTypes
 * reads.
 */
public class WordListTypeAdapter extends ArrayAdapter<WordListType> {
	private Context context;
	private ArrayList<WordListType> items;

	public WordListTypeAdapter(Context context, int textViewResourceId, ArrayList<WordListType> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Only a null convertView costs an inflate; a recycled row is reused and its texts are
		// overwritten.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.list_black_text, null);
		}

		WordListType item = items.get(position);

		if (item != null) {
			TextView itemView = (TextView) view.findViewById(R.id.list_content);
			TextView itemValue = (TextView) view.findViewById(R.id.hid_itemID);

			itemView.setText(item.getTitle());
			// The hidden field gets the key itself, for example "my" or "bookmarks", rather than
			// the shown title.
			itemValue.setText(item.getType());
		}

		// Drawing any row hides the shared progress indicator, as the word list adapter does.
		TelvaNixHelper.hideProgressIndicator();
		return view;
	}
}
