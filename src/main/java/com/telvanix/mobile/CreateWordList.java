/*
 * Creates a new word list from the title, description, public flag and sort choice entered on
 * screen, then puts the word given in the intent extras into it. onCreate checks the user is still
 * valid, reads the stored user id and the word extras, and wires the buttons. Save runs
 * saveOptions, which asks TelvaNixService for a new list; only when a positive id comes back does
 * it fetch the word's Sign, add it and open the list in Words. Tapping a sort radio button hides
 * the keyboard, and the remaining buttons navigate or log off.
 */
package com.telvanix.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class CreateWordList extends Activity {
	/**
	 * All four are overwritten in onCreate; m_variation falls back to "1" when no extra was sent.
	 */
	private String m_wordId = "";
	private String m_word = "";
	private String m_variation = "";
	private String m_userId = "";
	private final String LOGGED_IN_USER_PREFERENCE = "UserId";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createwordlist);
        TelvaNixHelper.processUserIsStillValid(this);
        setUserId();
        loadSettings();
        wireButtonEvents();

    }
	
	private OnClickListener radioButton_Listner = new OnClickListener() {
    	
    	public void onClick(View v) {
    		// Closes the keyboard left open from typing the title or description, since choosing a
    		// sort option needs no text input.
    		hideSoftKeyboard();
    	}
    };
	
	private void hideSoftKeyboard(){
		EditText txtOptionTitle = (EditText) findViewById(R.id.txtOptionTitle);
		EditText txtDescription = (EditText) findViewById(R.id.txtDescription);
    	
    	InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// Both views sit in the activity's window, so either token reaches the keyboard; flags 0
		// hides it even when it was opened explicitly.
		imm.hideSoftInputFromWindow(txtOptionTitle.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(txtDescription.getWindowToken(), 0);
	}
	
	
	private OnClickListener btnSave_Listner = new OnClickListener() {
    	public void onClick(View v) {
    		// Start progress indicator 
    		TelvaNixHelper.showProgressIndicator(CreateWordList.this);
    		// Save Word to List
    		saveOptions(m_wordId);
    	}
    };
	
	/**
	 * Gathers the form values, creates the list on the server and, when that returns a positive
	 * id, adds the word and opens the new list; a result of 0 or less leaves the user on this
	 * screen.
	 */
	private void saveOptions(String wordId){
		TextView txtTitle = (TextView) findViewById(R.id.txtOptionTitle);
		TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
		
		String title = txtTitle.getText().toString();
		String desc = txtDescription.getText().toString();
		
		// Access and sort are sent as the plain strings built below: "public" or "private", and
		// "letter", "custom" or "date".
		String access = getAccessText();
		String sort = getSortText();

		// Title and description go through exactly as typed, empty strings included.
		int newWordListId = TelvaNixService.CreateNewList(m_userId, title, desc, sort, access);
		
		if(newWordListId > 0){
			// The variation AddToList was showing, so the new list gets that sign of the word.
			Sign wordToAddSign = TelvaNixService.GetWordInfo(m_wordId, m_word, Integer.parseInt(m_variation), m_userId);

			TelvaNixService.AddWordToList(newWordListId,
					wordToAddSign,
					m_userId);

			Intent newScreen = new Intent(CreateWordList.this, Words.class);
			// Words gets the id returned by CreateNewList and the title typed here, the same extra
			// keys AddToList sends when adding to an existing list.
			newScreen.putExtra("WordListID", newWordListId);
			newScreen.putExtra("WordListTitle", title);
			startActivity(newScreen);	
		}
	}
	
	private String getAccessText(){
		String tmpRtn = "private";
		CheckBox chkPublic= (CheckBox) findViewById(R.id.chkPublic);
		if(chkPublic.isChecked())
			tmpRtn = "public";

		return tmpRtn;
	}
	
	private String getSortText(){
		// Starts at "letter" so that value is returned when no radio button is checked. The checks
		// run letter, custom, date and each overwrites the last, so if custom and date were both
		// checked, date would win.
		String tmpRtn = "letter";
		RadioButton rbLetter= (RadioButton) findViewById(R.id.rbLetter);
		RadioButton rbDate = (RadioButton) findViewById(R.id.rbDate);
		RadioButton rbCustom = (RadioButton) findViewById(R.id.rbCustom);
		
		if(rbLetter.isChecked())
			tmpRtn = "letter";
		if(rbCustom.isChecked())
			tmpRtn = "custom";
		if(rbDate.isChecked())
			tmpRtn = "date";
		
		return tmpRtn;
	}
	
	private void loadSettings() {
		Bundle extras = getIntent().getExtras();

		// Lowercase "wordId" matches the key AddToList puts; "WordText" and "Variation" match as
		// well.
		m_wordId = extras.getString("wordId");
		m_word = extras.getString("WordText");
		m_variation = extras.getString("Variation");
		
		if(m_variation == null)
			m_variation = "1";
	}
	
	private void setUserId(){
    	SharedPreferences prefs = getSharedPreferences(LOGGED_IN_USER_PREFERENCE, Context.MODE_PRIVATE);
		// Falls back to "0" when no id is stored, and that "0" is what CreateNewList and
		// AddWordToList then receive.
		m_userId = prefs.getString("UserId", "0");	
    }
	
	
	private void wireButtonEvents()
    {
    	Button btnSearch = (Button) findViewById(R.id.btnSearch);
    	Button btnWordList = (Button) findViewById(R.id.btnWordList);
    	Button btnBrowse = (Button) findViewById(R.id.btnBrowse);
    	Button btnLogoff = (Button) findViewById(R.id.btnLogoff);
    	Button btnSave = (Button) findViewById(R.id.btnSave);
    	
    	

    	// The three sort options share radioButton_Listner only to hide the keyboard; their
    	// checked state is read later by getSortText when Save is pressed.
    	RadioButton rbCustom = (RadioButton) findViewById(R.id.rbCustom);
    	RadioButton rbDate = (RadioButton) findViewById(R.id.rbDate);
    	RadioButton rbLetter = (RadioButton) findViewById(R.id.rbLetter);
    	
    	btnSearch.setOnClickListener(btnSearch_Listner);
    	btnWordList.setOnClickListener(btnWordList_Listner);
    	btnBrowse.setOnClickListener(btnBrowse_Listner);
    	btnLogoff.setOnClickListener(btnLogoff_Listner);
    	btnSave.setOnClickListener(btnSave_Listner);
    	
    	rbCustom.setOnClickListener(radioButton_Listner);
    	rbDate.setOnClickListener(radioButton_Listner);
    	rbLetter.setOnClickListener(radioButton_Listner);
    }
	
	private OnClickListener btnLogoff_Listner = new OnClickListener() {
    	public void onClick(View v) {
    		TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());
    			
    		Intent newScreen = new Intent(CreateWordList.this, Main.class);
			// When Main is already in the task, CLEAR_TOP finishes the activities above it, so
			// Back does not lead into the logged-in screens after log off.
			newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newScreen);
    	}
    };
    
    private OnClickListener btnSearch_Listner = new OnClickListener() {
    	public void onClick(View v) {
    		Intent newScreen = new Intent(CreateWordList.this, Search.class);
			startActivity(newScreen);
    	}
    };
    
    private OnClickListener btnWordList_Listner = new OnClickListener() {
    	public void onClick(View v) {
    		Intent newScreen = new Intent(CreateWordList.this, WordListTypes.class);
			startActivity(newScreen);
    	}
    };
    
    private OnClickListener btnBrowse_Listner = new OnClickListener() {
    	public void onClick(View v) {
    		Intent newScreen = new Intent(CreateWordList.this, Browse.class);
			startActivity(newScreen);
    	}
    };
}
