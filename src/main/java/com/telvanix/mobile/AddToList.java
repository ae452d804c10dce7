/*
 * Lets the logged-in user put the word given in the intent extras into one of their word lists, or
 * into a new one. onCreate reads the stored user id, then the word, word id and variation from the
 * extras. It shows the word as a heading and fetches the user's lists from TelvaNixService, with
 * an extra entry appended for making a new list. Picking a list fetches the word's Sign and either
 * hands it to CreateWordList or adds it to the chosen list and opens that list in Words; the
 * remaining buttons navigate or log off.
 */
package com.telvanix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AddToList extends Activity {

	/**
	 * Filled by loadSettings from the extras; m_variation stays a string and is parsed to an int
	 * only when the Sign is fetched.
	 */
	private String m_word = "", m_wordId = "";
	private String m_variation;
	private String m_userId;
	/**
	 * Name of the SharedPreferences file read by setUserId; the key inside it is also "UserId".
	 */
	private final String LOGGED_IN_USER_PREFERENCE = "UserId";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtolist);
        // Order matters here: m_userId must be set before loadWordLists parses it for the appended
        // entry, and loadSettings must fill m_word before loadWordDisplay builds the heading.
        setUserId();
        loadSettings();
        loadWordDisplay();
        loadWordLists();
        wireButtonEvents();
    }
	
	private void setUserId(){
    	SharedPreferences prefs = getSharedPreferences(LOGGED_IN_USER_PREFERENCE, MODE_PRIVATE);
		// Falls back to "0" when no id is stored, so Integer.parseInt in loadWordLists still gets
		// a number.
		m_userId = prefs.getString("UserId", "0");	
    }
	
	private void loadWordLists() {
		
		ListView lstWordLists = (ListView)findViewById(R.id.lstWordLists);
        ArrayList<WordList> wordLists =
        		TelvaNixService.SearchSharedLists("my", "", "", TelvaNixHelper.getCurrentlyLoggedInUserId(this.getBaseContext()));

        // Appended after the fetched lists, so it is the last row; its id of -1 is what the click
        // handler checks to send the user to CreateWordList instead of adding directly.
        wordLists.add(
        		new WordList(-1, "ADD TO NEW WORD LIST", "", Integer.parseInt(m_userId), "Me", "alpha", "private", 0, 0));

        lstWordLists.setAdapter(new WordListAdapter(this.getApplicationContext(), R.id.list_content, wordLists));
	
        lstWordLists.setClickable(true);

        lstWordLists.setOnItemClickListener(new OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The list id is read back from the row's hidden TextView rather than from
				// position, so that view must hold a plain integer string or parseInt throws.
				TextView tv_itemID = (TextView)v.findViewById(R.id.hid_itemID);
           	 	int wordListId = Integer.parseInt((String) tv_itemID.getText());
				
           	 	// The Sign is fetched on every click, before branching, so both paths use the word
           	 	// id and text returned by the service rather than the raw extras.
           	 	Sign wordToAddSign = TelvaNixService.GetWordInfo(m_wordId, m_word, Integer.parseInt(m_variation),m_userId);
           	 	
           	 	if(wordListId == -1){
           	 		// CreateWordList reads this under the lowercase "wordId" key, unlike the
           	 		// "WordID" extra this activity itself receives.
           	 		String wordId = Integer.toString(wordToAddSign.getWordId());
           	 		
           	 		Intent newScreen = new Intent(AddToList.this, CreateWordList.class);
           	 		newScreen.putExtra("wordId", wordId);
           	 		newScreen.putExtra("WordText",wordToAddSign.getWord());
           	 		newScreen.putExtra("Variation", m_variation);
    				startActivity(newScreen);	
           	 	}
           	 	else{
           	 		TelvaNixService.AddWordToList(wordListId, 
		 				wordToAddSign,
		 				m_userId);
           	 		
           	 		Intent newScreen = new Intent(AddToList.this, Words.class);  
        	 		newScreen.putExtra("WordListID", wordListId);
        	 		// The title shown in Words is taken from the clicked row's list_content view.
        	 		newScreen.putExtra("WordListTitle", (String)((TextView)v.findViewById(R.id.list_content)).getText());
        	 		newScreen.putExtra("message", "Word Successfully Added!");
  	  				startActivity(newScreen);
           	 	}
			}
			
        });
	}
	
	private void loadWordDisplay(){
		TextView txtWord = (TextView) findViewById(R.id.txtWord);
		txtWord.setText("Add " + m_word + " to List:");
	}
	
	private void loadSettings() {
		Bundle extras = getIntent().getExtras();	
		m_word = extras.getString("WordText");
		m_wordId = extras.getString("WordID");
		m_variation = extras.getString("Variation");
		
		// A caller that sends no variation gets "1"; otherwise Integer.parseInt(null) in the click
		// handler would throw.
		if(m_variation == null)
			m_variation = "1";
	}
	
	private void wireButtonEvents()
    {
    	Button btnSearch = (Button) findViewById(R.id.btnSearch);
    	Button btnWordList = (Button) findViewById(R.id.btnWordList);
    	Button btnBrowse = (Button) findViewById(R.id.btnBrowse);
    	Button btnLogoff = (Button) findViewById(R.id.btnLogoff);
    	
    	btnSearch.setOnClickListener(btnSearch_Listner);
    	btnWordList.setOnClickListener(btnWordList_Listner);
    	btnBrowse.setOnClickListener(btnBrowse_Listner);
    	btnLogoff.setOnClickListener(btnLogoff_Listner);
    }
	
	private OnClickListener btnLogoff_Listner = new OnClickListener() {
    	public void onClick(View v) {
    		TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());
    			
    		Intent newScreen = new Intent(AddToList.this, Main.class);
			// When Main is already in the task, CLEAR_TOP finishes the activities above it, so
			// Back does not lead into the logged-in screens after log off.
			newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newScreen);
    	}
    };
    
    private OnClickListener btnSearch_Listner = new OnClickListener() {
    	public void onClick(View v) {
    		Intent newScreen = new Intent(AddToList.this, Search.class);
			startActivity(newScreen);
    	}
    };
    
    private OnClickListener btnWordList_Listner = new OnClickListener() {
    	public void onClick(View v) {
    		Intent newScreen = new Intent(AddToList.this, WordListTypes.class);
			startActivity(newScreen);
    	}
    };
    
    private OnClickListener btnBrowse_Listner = new OnClickListener() {
    	public void onClick(View v) {
    		Intent newScreen = new Intent(AddToList.this, Browse.class);
			startActivity(newScreen);
    	}
    };
}
