/*
 * Renders each Word as a list row from list_black_text, with its text formatted by
 * FormatSearchCriteria and its id put in a hidden view. After building each row it hides the
 * shared progress indicator, so the indicator goes away once rows start to draw.
 */
package com.telvanix.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class WordAdapter extends ArrayAdapter<Word> {
	private ArrayList<Word> items;
	private Context context;

	public WordAdapter(Context context, int textViewResourceId,
			ArrayList<Word> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Reuses a recycled row when the list supplies one and inflates a new row only when none
		// is available.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.list_black_text, null);
		}

		Word item = items.get(position);

		if (item != null) {
			TextView itemView = (TextView) view.findViewById(R.id.list_content);
			TextView itemValue = (TextView) view.findViewById(R.id.hid_itemID);

			if (itemView != null) {
				String asIn = "";
				// For asIn "sport", the suffix becomes  (as in "sport"); an empty asIn adds
				// nothing.
				if (!item.getAsIn().equals("")) {
					asIn = " (as in \"" + item.getAsIn() + "\")";
				}

				// Get the word and format it accordingly
				String wordToShow = TelvaNixHelper.FormatSearchCriteria(item
						.getWord());
				
				itemView.setText(String.format("%s%s", wordToShow, asIn));
			}

			if (itemValue != null) {
				// The hidden view keeps the word id as text, so it can be read back from the row.
				itemValue.setText(String.format("%s", item.getWordId()));
			}
		}

		// Hide the progress indicator
		TelvaNixHelper.hideProgressIndicator();
		return view;
	}
}
