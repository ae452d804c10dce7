/*
 * Lists words in one of three modes chosen by the intent extras: a search term, a starting letter,
 * or a saved word list id greater than zero. Each mode fetches its rows from TelvaNixService and
 * fills lstWords through its own adapter. Tapping a row opens WordDisplay. In word list mode,
 * header buttons appear, and a long-press menu moves or removes a word through the service and
 * then reloads the list. The fetch methods re-read m_userId from shared preferences before each
 * service call, and later handlers reuse that value.
 */
package com.telvanix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class Words extends Activity
{
	private ListView lstWords;	
	private String m_userId;
	private final String LOGGED_IN_USER_PREFERENCE = "UserId";
	/**
	 * Counts failed fetches across every loadWords call on this instance. Nothing in this class
	 * resets it, so retries from earlier loads count toward the same limit.
	 */
	private int m_retryCount = 0;
	private String m_letter ="";
	private String m_message ="";
	private String m_wordListTitle ="";
	private String m_searchCriteria ="";
	private int m_wordListId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		setContentView(R.layout.words);
		TelvaNixHelper.processUserIsStillValid(this);
		
		Bundle extras = getIntent().getExtras(); 
		
		m_searchCriteria = extras.getString("search");
		m_letter = extras.getString("letter");
		m_message = extras.getString("message");
		m_wordListTitle=extras.getString("WordListTitle");
		// getInt returns 0 when the extra is missing, so 0 means the screen is not in word list
		// mode.
		m_wordListId= extras.getInt("WordListID");
		
		if (m_message != null){
			TelvaNixHelper.showAlert(getApplicationContext(),m_message);
		}
		
		
		// The search and letter checks are independent. When both extras are present, the letter
		// branch runs second, and its title and adapter replace the search results.
		if (m_searchCriteria != null && m_searchCriteria.length() > 0 )
		{
			loadSearchTitle(m_searchCriteria);
			
			loadWords(m_searchCriteria,0);
		}
		
		
		if (m_letter != null && m_letter.length() > 0 )
		{
			loadLetterTitle(m_letter);	
			
			loadWords(m_letter,1);
		}
		
		if (m_wordListId > 0)
		{
			LoadWordListWords(m_wordListId);			
			loadWordListTitle(m_wordListTitle);		
			
			TableLayout tblHeaderButtons = (TableLayout)findViewById(R.id.tblHeaderButtons);
			tblHeaderButtons.setVisibility(View.VISIBLE);
			ListView lstWords = (ListView)findViewById(R.id.lstWords);
			// The context menu is registered only in word list mode, so Move Up, Move Down and
			// Remove exist only for saved lists.
			registerForContextMenu(lstWords);
		}
		
		wireButtonEvents();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		TextView tv_itemID = (TextView)v.findViewById(R.id.hid_itemID);
		// The hidden row text has the form "WLWordID,WordListId", and the split allows spaces
		// after the comma, e.g. "17, 4" gives ["17","4"].
		String[] results = ((String) tv_itemID.getText()).split(",\\s*"); //WLWordID,WordListId

		// If parsing fails, the id stays 0. All three menu items share the same item id, so
		// onContextItemSelected tells them apart by title instead.
		int wlwordID = 0;
		try {
			wlwordID = Integer.parseInt(results[0]);
		} catch (NumberFormatException nfe) {
			System.out.println("Could not parse " + nfe);
		}
		
		menu.setHeaderTitle("Word List Options");
		menu.add(0, wlwordID, 0, "Move Up");
		menu.add(0, wlwordID, 0, "Move Down");
		menu.add(0, wlwordID, 0, "Remove");
	}
	
	@Override
	 public boolean onContextItemSelected(MenuItem item)
	{
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();	
		TextView tv_itemID = (TextView)info.targetView.findViewById(R.id.hid_itemID);
		String[] results = ((String) tv_itemID.getText()).split(",\\s*"); //WLWordID,WordListId
		// Parses the id again from the row view, because the menu item id alone is not used here.
		int wlwordid = Integer.parseInt(results[0]);
		// Fetches the current order from the service and finds the row whose WLWordID matches. If
		// none matches, currIndex stays 0.
		ArrayList<WordListWord> stuffToReorder = TelvaNixService.GetWordListWords(Integer.toString(m_wordListId), m_userId);
		int arrSize = stuffToReorder.size();
		int currIndex = 0;
		for (WordListWord wlw : stuffToReorder){
			if (wlw.getWLWordID() == wlwordid){
				currIndex = stuffToReorder.indexOf(wlw);
			}
		}
		
		// Any title other than the three added in onCreateContextMenu returns false, leaving the
		// selection to other handlers.
		if (item.getTitle() == "Move Up"){
			// For example, Move Up at index 3 swaps the entries at indexes 3 and 2. At index 0
			// nothing is swapped, but the unchanged order is still sent to ReorderList.
			if (currIndex > 0){
				Collections.swap(stuffToReorder, currIndex, currIndex - 1);
			}
			TelvaNixService.ReorderList(m_wordListId, stuffToReorder, m_userId);
		}
		else if (item.getTitle() == "Move Down"){
			// At the last index (arrSize - 1) there is no lower neighbour, so the order is sent
			// unchanged.
			if (currIndex < arrSize - 1){
				Collections.swap(stuffToReorder, currIndex, currIndex + 1);
			}
			TelvaNixService.ReorderList(m_wordListId, stuffToReorder, m_userId);
		}
		else if (item.getTitle() == "Remove"){
			TelvaNixService.RemoveWordFromList(wlwordid, m_wordListId, m_userId);
		}
		else {
			return false;
		}
		// Rebuilds the adapter from the service so the view shows the order or removal just
		// applied.
		LoadWordListWords(m_wordListId);
		return true;
	}
	
	private void LoadWordListWords(int wordListId)
	{			
		// Also sets the m_userId that onContextItemSelected and the options button use without
		// refreshing it themselves.
		setUserId();
		
		ArrayList<WordListWord> wordListWords = new ArrayList<WordListWord>();		
		
		wordListWords = TelvaNixService.GetWordListWords(Integer.toString(wordListId), m_userId);
		
		// Populate the word list		
		lstWords = (ListView)findViewById(R.id.lstWords);

		lstWords.setAdapter(new WordListWordAdapter(getApplicationContext(), R.id.list_content, wordListWords));
		lstWords.setClickable(true);
       

		// Add the on click event
		lstWords.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				setUserId();
				TextView tv_itemID = (TextView)v.findViewById(R.id.hid_itemID);		
				
				if (tv_itemID != null)
				{							
					Intent newScreen = new Intent(Words.this, WordDisplay.class);
					
					// Both ids come from the row text. The sign returned for them supplies the
					// word id, word and variation that WordDisplay receives.
					String[] results = ((String) tv_itemID.getText()).split(",\\s*");
					
					int wlwordID = 0;        				
				    int wordListId = 0;        				
				    try
				    {			    	 
				    	wlwordID = Integer.parseInt(results[0]);			    	
				    	wordListId = Integer.parseInt(results[1]);
				    } 
				    catch (NumberFormatException nfe) 
				    {
				    	System.out.println("Could not parse " + nfe);
				    }	
				    
				    Sign sign = TelvaNixService.GetWordFromList(wordListId,wlwordID, m_userId);

				    newScreen.putExtra("WordID", Integer.toString(sign.getWordId()));
					newScreen.putExtra("Word", sign.getWord());
					newScreen.putExtra("Variation", sign.getWhichVariation());
					startActivity(newScreen);
				}
			}
		});
	}
	
	/**
	 * searchType 0 searches by term, which SearchSigns encodes for the URL, for example "thank you"
	 * becomes "thank%20you". searchType 1 browses by letter.
	 */
	private void loadWords(String search,int searchType)
	{			
		setUserId();
		
		ArrayList<Word> wordList = new ArrayList<Word>();		
		
		// A searchType other than 0 or 1 leaves the empty list in place, so the screen shows no
		// rows instead of retrying.
		if (searchType == 0)		
		wordList = TelvaNixService.SearchSigns(search,m_userId);
		else if (searchType == 1)
		wordList = TelvaNixService.BrowseWords(search,m_userId);
		
		//Don't continue processing if the words could not be retrieved
		if (wordList == null)
		{
			//make sure this is not a retry loop
			if (m_retryCount <= 5 )
			{
				m_retryCount += 1; //Increment count 		
	            Log.i("SignnigSavvy", "Trying to load search words failed. RetryCount=" + m_retryCount);
			          
			    loadWords(search, searchType);
			    return;
			}
			else
			{
				TelvaNixHelper.showAlert(this,"Could not retrieve data. Please try again.");
				return;
			}
		}	
		
		// Populate the word list		
		lstWords = (ListView)findViewById(R.id.lstWords);

		lstWords.setAdapter(new WordAdapter(getApplicationContext(), R.id.list_content, wordList));
		// Also hidden here, since an empty result draws no row for the adapter to hide it in.
		TelvaNixHelper.hideProgressIndicator();
		lstWords.setClickable(true);
       

		// Add the on click event
		lstWords.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
			
				TextView tv_itemID = (TextView)v.findViewById(R.id.hid_itemID);	
				TextView list_content = (TextView)v.findViewById(R.id.list_content);
				
				if (tv_itemID != null)
				{							
					String word = (String)list_content.getText();
					Intent newScreen = new Intent(Words.this, WordDisplay.class);
					// Passes the hidden item text as the word id without parsing it.
					newScreen.putExtra("WordID", tv_itemID.getText());
					newScreen.putExtra("Word", word);
					// Any word whose lowercased text contains "fingersp" overrides the id with "0"
					// and sends variation "1".
					if (word.toLowerCase().contains("fingersp"))					
					{
						newScreen.putExtra("WordID", "0");
						newScreen.putExtra("Variation", "1");
					}
					startActivity(newScreen);					
				}				
				
			}
		});
	}
	
	private void loadSearchTitle(String searchCriteria)
	{
		TextView txtWord = (TextView)findViewById(R.id.txtWord);
		
		 String formattedSearchCriteria = TelvaNixHelper.FormatSearchCriteria(searchCriteria);
		 
		txtWord.setText("Search Results for " + formattedSearchCriteria);
	}
	
	private void loadLetterTitle(String letter)
	{
		TextView txtWord = (TextView)findViewById(R.id.txtWord);
		
		
		
		txtWord.setText("Words that start with: " + letter);
	}
	
	private void loadWordListTitle(String WordListTitle)
	{
		TextView txtWord = (TextView)findViewById(R.id.txtWord);
		
		
		 // Word list titles go through the same formatting helper as search terms.
		 String formattedWordListTitle = TelvaNixHelper.FormatSearchCriteria(WordListTitle);
		txtWord.setText(formattedWordListTitle);
	}
	
	private void setUserId()
	{		
		m_userId = this.getSharedPreferences(LOGGED_IN_USER_PREFERENCE, MODE_PRIVATE).getString(LOGGED_IN_USER_PREFERENCE,"0");
	}
	
	
	private void wireButtonEvents()
	{
		
		Button btnSearch = (Button)findViewById(R.id.btnSearch);
		Button btnWordList = (Button)findViewById(R.id.btnWordList);
		Button btnBrowse = (Button)findViewById(R.id.btnBrowse);
		Button btnLogoff = (Button)findViewById(R.id.btnLogoff);
		Button btnWords = (Button)findViewById(R.id.btnWords);
		Button btnflashCards = (Button)findViewById(R.id.btnflashCards);
		Button btnOptions = (Button)findViewById(R.id.btnOptions);
				
		btnSearch.setOnClickListener(btnSearch_Listner);
		btnWordList.setOnClickListener(btnWordList_Listner);
		btnBrowse.setOnClickListener(btnBrowse_Listner);
		btnLogoff.setOnClickListener(btnLogoff_Listner);
		btnWords.setOnClickListener(btnWords_Listner);
		btnflashCards.setOnClickListener(btnflashCards_Listner);
		btnOptions.setOnClickListener(btnOptions_Listner);
	}
	
	//***** Button Listeners *****//
	private OnClickListener btnLogoff_Listner = new OnClickListener() {
		public void onClick(View v) {
			
			TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());
			Intent newScreen = new Intent(Words.this, Main.class);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(newScreen);	
			
		}
	};
	
	private OnClickListener btnSearch_Listner = new OnClickListener() {
		public void onClick(View v) {

			Intent newScreen = new Intent(Words.this, Search.class);	
			startActivity(newScreen);	
			
		}
	};
	
	private OnClickListener btnWordList_Listner = new OnClickListener() {
		public void onClick(View v) {

 
			Intent newScreen = new Intent(Words.this, WordListTypes.class);	
			
			
			startActivity(newScreen);	
			
		}
	};
	
	private OnClickListener btnBrowse_Listner = new OnClickListener() {
		public void onClick(View v) {

			Intent newScreen = new Intent(Words.this, Browse.class);	
			startActivity(newScreen);	
			
		}
	};
	
	private OnClickListener btnWords_Listner = new OnClickListener() {
			public void onClick(View v) {
				// Starts a fresh Words screen with the same extras, so the current mode is
				// reloaded. Any message is shown again, and the list id stays an int to match
				// getInt.
				Intent newScreen = new Intent(Words.this, Words.class);
				newScreen.putExtra("search", m_searchCriteria);
				newScreen.putExtra("letter", m_letter);
				newScreen.putExtra("message", m_message);
				newScreen.putExtra("WordListTitle", m_wordListTitle);
				newScreen.putExtra("WordListID", m_wordListId);
				startActivity(newScreen);	
				
			}
	};

	private OnClickListener btnflashCards_Listner = new OnClickListener(){
		public void onClick(View v) {
			Intent newScreen = new Intent(Words.this, WordlistFlashcardSetup.class);
			// Sends the id as a String because WordlistFlashcardSetup reads it with getString.
			newScreen.putExtra("WordListId", Integer.toString(m_wordListId));
			newScreen.putExtra("WordListTitle", m_wordListTitle);
			startActivity(newScreen);
		}	
	};
	
	private OnClickListener btnOptions_Listner= new OnClickListener(){
		public void onClick(View v) {
			Intent newScreen;
			WordList wl = TelvaNixService.GetWordListById(Integer.toString(m_wordListId), m_userId);
			// The current user is compared with the list's author id. The author gets
			// WordListOptions, and anyone else gets SharedListOptions.
			if(Integer.parseInt(m_userId) == wl.getAuthorId()){
				newScreen = new Intent(Words.this, WordListOptions.class);
			}
			else{
				newScreen = new Intent(Words.this, SharedListOptions.class);
			}			
			newScreen.putExtra("WordListTitle", m_wordListTitle);
			newScreen.putExtra("WordListId", Integer.toString(m_wordListId));
			startActivity(newScreen);
		}
	};
}
