package com.telvanix.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Draws each word row with its visible text and a hidden "entryId,listId" value that click
 * handlers read.
 */
public class WordListWordAdapter extends ArrayAdapter<WordListWord> {
	private Context context;
	private ArrayList<WordListWord> items;
	
	public WordListWordAdapter(Context context, int textViewResourceId, ArrayList<WordListWord>items) {
		super(context, textViewResourceId, items);
		
		this.context = context;
        this.items = items;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		
		View v = convertView;
		
		//Setup your header and text controls again.
		if(v==null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so layout params in the row's root tag are ignored.
			v=inflater.inflate(R.layout.list_black_text, null);
		}
		
		//Position may need to be the same as the position in your array.
		WordListWord item = items.get(position);

		if((item != null)){
			//Since you could have more than one list item control in the list source, you have to declare
			//the view twice, one for what it is, and another for the id. Then do your normal assignments for each.
			TextView itemView = (TextView)v.findViewById(R.id.list_content);
			TextView itemValue = (TextView)v.findViewById(R.id.hid_itemID);

			if (itemView != null){
				
				String tmp_AsIn = "";
				
				// getAsIn must not be null here or this throws; an empty value adds no suffix, so
				// "run" with "jog" shows: run (as in "jog").
				if(item.getAsIn().equals("") != true){	
					tmp_AsIn = " (as in \"" + item.getAsIn() + "\")";
				}
				
				String wordToShow = TelvaNixHelper.FormatSearchCriteria(item.getWord());
				itemView.setText(String.format("%s%s",wordToShow ,tmp_AsIn));
			}
			
			if(itemValue != null){
				// Example: entry 12 in list 5 gives "12,5"; readers must split it in this order.
				itemValue.setText(String.format("%s,%s", item.getWLWordID(),item.getWordListID()));
			}
		}

		// Called once for every row drawn, not only after the list is complete.
		TelvaNixHelper.hideProgressIndicator();
		return v;
	}
}
