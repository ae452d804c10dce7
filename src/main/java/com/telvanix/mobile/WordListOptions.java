/*
 * Shows and edits the settings of one word list. onCreate reads the list id from the launching
 * intent and the logged-in user id from preferences. It then fetches the list through
 * TelvaNixService and fills the title, description, public checkbox and sort radio buttons. Save
 * reads the widgets back, maps them to the service's access and sort strings, sends them with
 * ChangeList and confirms with a dialog. m_wordListId and m_userId are set once in onCreate and
 * shared by load and save, while the other buttons move to sibling screens or log off back to
 * Main.
 */
package com.telvanix.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class WordListOptions extends Activity {
	private String m_wordListId ="";
	private String m_userId = "";
	/**
	 * Serves as both the SharedPreferences file name and the key read inside that file.
	 */
	private final String LOGGED_IN_USER_PREFERENCE = "UserId";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordlistoptions);
   
        TelvaNixHelper.processUserIsStillValid(this);
        
        // Order matters here: both ids must be set before loadOptionPage, which passes them to the
        // service, and the layout must be set before any findViewById call.
        setUserId();
        loadSettings();
        loadOptionPage(m_wordListId);
        wireButtonEvents();
    }
    
    private void loadOptionPage(String wordListId){
        // The heading joins title and author nickname, e.g. title "Verbs" and nickname "n1" give
        // "Verbs by n1".
        WordList obj_WordList = TelvaNixService.GetWordListById(wordListId,m_userId);
        String tmp_wordLIstTitle = String.format("%s by %s", obj_WordList.getTitle() , obj_WordList.getAuthorNickName());

    
    	TextView tv_wordListTitle = (TextView) findViewById(R.id.txtWordList);
    	TextView txtTitle = (TextView)findViewById(R.id.txtOptionTitle);
    	TextView txtDescription = (TextView)findViewById(R.id.txtDescription);
    	CheckBox chkPublic = (CheckBox) findViewById(R.id.chkPublic);
    	
    	tv_wordListTitle.setText(tmp_wordLIstTitle);
    	
    	// Access is lowercased, so any casing of "private" marks the list private; every other
    	// value, "shared" included, checks the public box.
    	String listAccess = obj_WordList.getAccess().toLowerCase();
    	Boolean accessIsPublic=true;
    	if(listAccess.equals("private")){
    		accessIsPublic=false;
    	}
    	
    	String listName = obj_WordList.getTitle();
    	// An editable buffer lets the user change the text in place, and saveOptions later reads
    	// it back from the same view.
    	txtTitle.setText(listName, TextView.BufferType.EDITABLE);
    	
    	txtDescription.setText(obj_WordList.getDescription(), TextView.BufferType.EDITABLE);
    	chkPublic.setChecked(accessIsPublic);
    	setSortOrder(obj_WordList);    	
    }
 
    /**
     * Asks the input manager to close the keyboard using the window tokens of both edit fields,
     * whichever one the user was typing in.
     */
    private void hideSoftKeyboard(){
    	EditText txtOptionTitle = (EditText)findViewById(R.id.txtOptionTitle);
     EditText txtDescription = (EditText)findViewById(R.id.txtDescription);

     InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
     imm.hideSoftInputFromWindow(txtOptionTitle.getWindowToken(), 0);
     imm.hideSoftInputFromWindow(txtDescription.getWindowToken(), 0);
    }
    
    /**
     * The chosen sort is not stored when a button is clicked; getSortText reads the buttons' state
     * only at save time.
     */
    private View.OnClickListener radioButton_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	
	    	//When a user selects one of the radio controls, hide the keyboard. If they selected 
	    	//a control, they probably are done changing text.
	    	hideSoftKeyboard();
	    	
	    	return;
	    }
	};
    
    private void setSortOrder(WordList obj_WordList){
    	// Only the exact values "custom", "date" and "letter", in any case, change the buttons;
    	// any other value leaves them as the layout set them.
    	String tmp_sort = obj_WordList.getSortOrder().toLowerCase();
    	
    	RadioButton rbLetter = (RadioButton) findViewById(R.id.rbLetter);
    	RadioButton rbDate = (RadioButton) findViewById(R.id.rbDate);
    	RadioButton rbCustom = (RadioButton) findViewById(R.id.rbCustom);
    	
    	if(tmp_sort.equals("custom")){
    		rbLetter.setChecked(false);
    		rbDate.setChecked(false);
	    	rbCustom.setChecked(true);
    	}
    	
    	if(tmp_sort.equals("date")){
    		rbLetter.setChecked(false);
    		rbDate.setChecked(true);
	    	rbCustom.setChecked(false);
    	}
    	
    	if(tmp_sort.equals("letter")){
    		rbLetter.setChecked(true);
    		rbDate.setChecked(false);
	    	rbCustom.setChecked(false);
    	}    	
    }
    
    /**
     * saveOptions runs synchronously first, so the confirmation appears only after ChangeList
     * returns; if it throws, no dialog is shown.
     */
    private void saveOptionPage(String wordListId){
    	saveOptions(wordListId);

		AlertDialog.Builder alertbox = new AlertDialog.Builder(WordListOptions.this);
		alertbox.setTitle("Word List");
		alertbox.setMessage("Update Successful.");

		alertbox.setPositiveButton("Ok", null);
		alertbox.show();    		
    }
    
    private void saveOptions(String wordListId){
    	TextView txtTitle = (TextView)findViewById(R.id.txtOptionTitle);
    	TextView txtDescription = (TextView)findViewById(R.id.txtDescription);

    	String tmp_title = txtTitle.getText().toString();
    	String tmp_description =txtDescription.getText().toString();
    	String tmp_access = getAccessText();
    	String tmp_sort = getSortText();
    	
    	// wordListId must be a decimal integer string, or parseInt throws NumberFormatException
    	// before the service is reached.
    	TelvaNixService.ChangeList(Integer.parseInt(wordListId), tmp_title, tmp_description, tmp_sort, tmp_access, m_userId);
    } 
    
    private String getAccessText(){
    	// Maps the checkbox back to service values: checked gives "shared" and unchecked gives
    	// "private", the reverse of the test in loadOptionPage.
    	String tmpRtn = "private";

       	CheckBox chkPublic = (CheckBox) findViewById(R.id.chkPublic);

    	if(chkPublic.isChecked()){
    		tmpRtn = "shared";
    	}
    	
    	return tmpRtn;
    }
    
    private String getSortText(){
    	// Later checks win, so if several buttons were checked, date beats custom, which beats
    	// letter; with none checked the result stays "letter".
    	String tmpRtn = "letter";
    	
    	RadioButton rbLetter = (RadioButton) findViewById(R.id.rbLetter);
    	RadioButton rbDate = (RadioButton) findViewById(R.id.rbDate);
    	RadioButton rbCustom = (RadioButton) findViewById(R.id.rbCustom);

    	if(rbLetter.isChecked()){
    		tmpRtn = "letter";
    	}
    	
    	if(rbCustom.isChecked()){
    		tmpRtn = "custom";
    	}
    	
    	if(rbDate.isChecked()){
    		tmpRtn = "date";
    	}

    	return tmpRtn;
    }

    private void loadSettings(){
        //Grab the word list id from passed in values.
        Bundle extras = getIntent().getExtras();
        // Requires the launching intent to carry extras; a missing "WordListId" key leaves
        // m_wordListId null.
        m_wordListId = extras.getString("WordListId");
    	
    }
    
    private void setUserId(){
    	SharedPreferences settings = getSharedPreferences(LOGGED_IN_USER_PREFERENCE, Context.MODE_PRIVATE);
    	// Falls back to "0" when no user id has been stored, so the service calls always get some
    	// value.
    	m_userId = settings.getString(LOGGED_IN_USER_PREFERENCE, "0");
    }
    
    /**
     * The listener fields bound here are created when the activity object is constructed, before
     * onCreate runs, so none of them is null at this point.
     */
    private void wireButtonEvents(){
    	Button btnSearch = (Button)findViewById(R.id.btnSearch);
    	Button btnWordList = (Button)findViewById(R.id.btnWordList);
    	Button btnBrowse = (Button)findViewById(R.id.btnBrowse);
    	Button btnLogoff = (Button)findViewById(R.id.btnLogoff);
    	Button btnSave = (Button)findViewById(R.id.btnSave);
    	
    	RadioButton rbCustom = (RadioButton) findViewById(R.id.rbCustom);
    	RadioButton rbDate = (RadioButton) findViewById(R.id.rbDate);
    	RadioButton rbLetter = (RadioButton) findViewById(R.id.rbLetter);
    	
    	//Bind methods to on click events.
    	btnSearch.setOnClickListener(btnSearch_Listner);
    	btnWordList.setOnClickListener(btnWordList_Listner);
    	btnBrowse.setOnClickListener(btnBrowse_Listner);
    	btnLogoff.setOnClickListener(btnLogoff_Listner);
    	btnSave.setOnClickListener(btnSave_Listner);

    	rbCustom.setOnClickListener(radioButton_Listner);
    	rbDate.setOnClickListener(radioButton_Listner);
    	rbLetter.setOnClickListener(radioButton_Listner);
    }
    
	private View.OnClickListener btnSave_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	saveOptionPage(m_wordListId);
	    	return;
	    }
	};
	
	private View.OnClickListener btnLogoff_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	
	    	//Remove user id from preferences.
	    	TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());
	    	
			// If Main is already in the task, CLEAR_TOP finishes the screens above it, so Back
			// does not lead back here after logging off.
			Intent newScreen = new Intent(WordListOptions.this, Main.class );
			newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(newScreen);
			
	    	return;
	    }
	};
	
	/**
	 * Search, WordListTypes and Browse are started without extras or flags and are stacked on top
	 * of this screen.
	 */
	private View.OnClickListener btnSearch_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
			Intent newScreen = new Intent(WordListOptions.this, Search.class );
			startActivity(newScreen);
	    	return;
	    }
	};
	
	private View.OnClickListener btnWordList_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
			Intent newScreen = new Intent(WordListOptions.this, WordListTypes.class );
			startActivity(newScreen);
	    	return;
	    }
	};
	
	private View.OnClickListener btnBrowse_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
			Intent newScreen = new Intent(WordListOptions.this, Browse.class );
			startActivity(newScreen);
	    	return;
	    }
	};

}
