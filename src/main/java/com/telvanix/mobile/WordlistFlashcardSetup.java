/*
 * Shows a setup screen for practising one word list as flashcards. loadSettings must run before
 * loadWordList, because loadWordList displays the title that loadSettings copies from the
 * launching intent. The Start button passes the list id and the two radio-button choices on to
 * FlashCards, and resets the shared card position to zero. The other buttons navigate to the
 * search, word list, browse and logoff screens.
 */
package com.telvanix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class WordlistFlashcardSetup extends Activity
{
	
	/**
	 * Stays the String sent by the caller (Words converts its int id with Integer.toString) and is
	 * forwarded unchanged to FlashCards as "WordListID".
	 */
	private String m_wordListId = "";
	private String m_wordListTitle= "";
	private String m_userId = "";
	
	private final String LOGGED_IN_USER_PREFERENCE = "UserId";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.wordlistflashcardsetup);
		TelvaNixHelper.processUserIsStillValid(this);
		
		setUserId();
		loadSettings();
		loadWordList(m_wordListId);
		wireButtonEvents();
	}
	
	private void setUserId()
	{		
		// Falls back to "0" when no user id has been stored under the "UserId" key.
		m_userId = this.getSharedPreferences(LOGGED_IN_USER_PREFERENCE, MODE_PRIVATE).getString(LOGGED_IN_USER_PREFERENCE,"0");
	}
	
	private void loadWordList(String wordListId)
	{		
		// Shows the title taken from the intent extras; the wordListId argument plays no part in
		// what is displayed.
		String wordListTitle = m_wordListTitle;		
		TextView txtWordList = (TextView)findViewById(R.id.txtWordList);
		txtWordList.setText(wordListTitle);
	}
	
	private void loadSettings()
	{
		// Reads the "WordListId" and "WordListTitle" extras, so this screen must be started with
		// an intent that carries both.
		Bundle extras = getIntent().getExtras(); 
		m_wordListId = extras.getString("WordListId");
		m_wordListTitle = extras.getString("WordListTitle");
		
		
	}
	
	private String getOrder()
	{
		// Defaults to "word" order unless the random radio button is checked.
		String tmpRtn = "word";
		RadioButton rbRandom = (RadioButton)findViewById(R.id.rbRandom);
		if (rbRandom.isChecked())
			tmpRtn = "random";
		
		return tmpRtn;
	}
	
	private String getView()
	{
		// Defaults to showing the sign first unless the meaning-first radio button is checked.
		String tmpRtn = "sign";
		RadioButton rbMeaning = (RadioButton)findViewById(R.id.rbMeaningFirst);
		if (rbMeaning.isChecked())
			tmpRtn = "meaning";
		
		return tmpRtn;
	}
	
	private void wireButtonEvents()
	{
		Button btnSearch = (Button)findViewById(R.id.btnSearch);
		Button btnWordList = (Button)findViewById(R.id.btnWordList);
		Button btnBrowse = (Button)findViewById(R.id.btnBrowse);
		Button btnLogoff = (Button)findViewById(R.id.btnLogoff);
		Button btnStart = (Button)findViewById(R.id.btnStart);
		
				
		btnSearch.setOnClickListener(btnSearch_Listner);
		btnWordList.setOnClickListener(btnWordList_Listner);
		btnBrowse.setOnClickListener(btnBrowse_Listner);
		btnLogoff.setOnClickListener(btnLogoff_Listner);
		btnStart.setOnClickListener(btnStart_Listner);
	}
	
	//***** Button Listeners *****//
	private OnClickListener btnLogoff_Listner = new OnClickListener() {
		public void onClick(View v) {
			
			TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());
			Intent newScreen = new Intent(WordlistFlashcardSetup.this, Main.class);
			// CLEAR_TOP finishes any activities stacked above an existing Main, so Back cannot
			// return to screens from the logged-off session.
			newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newScreen);	
			
		}
	};
	
	private OnClickListener btnSearch_Listner = new OnClickListener() {
		public void onClick(View v) {

			Intent newScreen = new Intent(WordlistFlashcardSetup.this, Search.class);	
			startActivity(newScreen);	
			
		}
	};
	
	private OnClickListener btnWordList_Listner = new OnClickListener() {
		public void onClick(View v) {

 
			Intent newScreen = new Intent(WordlistFlashcardSetup.this, WordListTypes.class);	
			
			
			startActivity(newScreen);	
			
		}
	};
	
	private OnClickListener btnBrowse_Listner = new OnClickListener() {
		public void onClick(View v) {

			Intent newScreen = new Intent(WordlistFlashcardSetup.this, Browse.class);	
			startActivity(newScreen);	
			
		}
	};
	
	private OnClickListener btnStart_Listner = new OnClickListener() {
		public void onClick(View v) {

			Intent newScreen = new Intent(WordlistFlashcardSetup.this, FlashCards.class);	
			
			// The key is spelled "WordListID" here even though this screen receives the id under
			// "WordListId".
			newScreen.putExtra("WordListID", m_wordListId);
			newScreen.putExtra("Order", getOrder());
			newScreen.putExtra("View", getView());
			
			//Reset the position to zero since the WordList is changing
			TelvaNixHelper.FlashCardPosition = 0;
			startActivity(newScreen);	
			
		}
	};
}
