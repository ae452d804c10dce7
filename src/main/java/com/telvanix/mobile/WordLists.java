/*
 * Shows the word lists for one category or search. onCreate reads the "type", "value", "searchBy"
 * and optional "message" extras and shows any message as an alert. It then sets a header from the
 * type and search text and fills a ListView with TelvaNixService.SearchSharedLists results for the
 * logged-in user. Tapping a row opens Words with the list's numeric id and a "title by author"
 * caption taken from the row's views. The bottom buttons move to sibling screens, and log-off
 * clears the stored user id and returns to Main.
 */
package com.telvanix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class WordLists extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordlists);
 
        TelvaNixHelper.processUserIsStillValid(this);
        
		// The intent must carry extras with a non-null "type", since loadHeader calls equals on
		// it; "value" and "searchBy" may be absent and are then passed on as null.
		Bundle extras = getIntent().getExtras();
		String paramType = extras.getString("type");
		String paramSearchCriteria = extras.getString("value");
		String paramSearchBy = extras.getString("searchBy");
		String paramMessage = extras.getString("message");
		
		if(paramMessage != null){
			TelvaNixHelper.showAlert(getApplicationContext(), paramMessage);
		}

		loadHeader(paramType,paramSearchCriteria);
        loadWordLists(paramType,paramSearchCriteria,paramSearchBy);
        wireButtonEvents();
    }
    
 /**
  * Each known type key gets a fixed heading; an unrecognized type with no search text leaves the
  * header empty.
  */
 private void loadHeader(String paramType,String paramSearchCriteria){
    	
        TextView txtTitle = (TextView)findViewById(R.id.txtWord);
        String headerText = "";
        
        if(paramType.equals("my")){
        	headerText = "My Word Lists";
        }
        
        if(paramType.equals("savvy")){
        	headerText = "Signing Savvy Default Lists";
        }

        if(paramType.equals("bookmarks")){
        	headerText = "Bookmarked Lists";
        }
        
        if(paramType.equals("friends")){
        	headerText = "Friends Lists";
        }
        
        if(paramType.equals("searchSharedLists")){
        	headerText = "Search for Shared Lists";
        }

        // Non-empty search text overrides the type's heading; for example, type "my" with value
        // "cat" shows "Word Lists Containing " followed by the formatted "cat".
        if(paramSearchCriteria != null && !paramSearchCriteria.equals("")){
        	headerText = "Word Lists Containing " + TelvaNixHelper.FormatSearchCriteria(paramSearchCriteria);
        }
        
        txtTitle.setText(headerText);
    }
    
    private void loadWordLists(String paramType,String paramSearchCriteria,String paramSearchBy){
    	ListView lv_wordLists = (ListView)findViewById(R.id.lstWordLists);
    	// Every category goes through SearchSharedLists: type, criteria and searchBy are passed
    	// unchanged along with the current user id, and WordListAdapter draws the results.
    	ArrayList<WordList> wordLists = TelvaNixService.SearchSharedLists(paramType, paramSearchCriteria, paramSearchBy, TelvaNixHelper.getCurrentlyLoggedInUserId(getBaseContext()));
    	WordListAdapter wordListAdapter = new WordListAdapter(this.getApplicationContext(),R.id.list_content, wordLists);

    	lv_wordLists.setAdapter(wordListAdapter);
    	lv_wordLists.setClickable(true);
		lv_wordLists.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{

				showProgressIndicator();
				//Since you could have items from multiple places, you must hide within the adapter.
				TextView tv_itemID = (TextView)v.findViewById(R.id.hid_itemID);
				TextView WordListTitle = (TextView)v.findViewById(R.id.list_content);
				TextView WordListAuthorNickName = (TextView)v.findViewById(R.id.list_nickname);
				
				if(tv_itemID != null){
					Intent newScreen = new Intent(WordLists.this, Words.class );
					// The hidden text must be a decimal integer, or parseInt throws; Words
					// receives it as an int extra named "WordListID".
					newScreen.putExtra("WordListID", Integer.parseInt((String)tv_itemID.getText()));
					// The caption joins the visible title and nickname, e.g. "Verbs" and "n1" give
					// "Verbs by n1", the same form WordListOptions shows.
					newScreen.putExtra("WordListTitle",String.format("%s by %s", (String)WordListTitle.getText(),(String)WordListAuthorNickName.getText()));

					startActivity(newScreen);
				}
			}
		}
		); //end: onItemClick
   }
    
    private void showProgressIndicator(){
		TelvaNixHelper.showProgressIndicator(this);
	}
    
    /**
     * Binds the four navigation buttons to listener fields that were created with the activity
     * object, before onCreate called this method.
     */
    private void wireButtonEvents(){
    	Button btnSearch = (Button)findViewById(R.id.btnSearch);
    	Button btnWordList = (Button)findViewById(R.id.btnWordList);
    	Button btnBrowse = (Button)findViewById(R.id.btnBrowse);
    	Button btnLogoff = (Button)findViewById(R.id.btnLogoff);
   	
    	//Bind methods to on click events.
    	btnSearch.setOnClickListener(btnSearch_Listner);
    	btnWordList.setOnClickListener(btnWordList_Listner);
    	btnBrowse.setOnClickListener(btnBrowse_Listner);
    	btnLogoff.setOnClickListener(btnLogoff_Listner);
    }
	
	private View.OnClickListener btnLogoff_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	
	    	//Remove user id from preferences.
	    	TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());
	    	
			// If Main is already in the task, CLEAR_TOP finishes this screen and any others above
			// Main; the stored user id is removed before that.
			Intent newScreen = new Intent(WordLists.this, Main.class );
			newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(newScreen);
	    	return;
	    }
	};
	
	/**
	 * Search, WordListTypes and Browse are each started with no extras, on top of this screen.
	 */
	private View.OnClickListener btnSearch_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
			Intent newScreen = new Intent(WordLists.this, Search.class );
			startActivity(newScreen);
	    	return;
	    }
	};
	
	private View.OnClickListener btnWordList_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
			Intent newScreen = new Intent(WordLists.this, WordListTypes.class );
			startActivity(newScreen);
	    	return;
	    }
	};
	
	private View.OnClickListener btnBrowse_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
			Intent newScreen = new Intent(WordLists.this, Browse.class );
			startActivity(newScreen);
	    	return;
	    }
	};

}
