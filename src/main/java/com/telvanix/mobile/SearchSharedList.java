/*
 * Offers a screen for finding shared word lists by a typed term and a chosen field. onCreate loads
 * the searchsharedlist layout, and wireButtonEvents binds five buttons to listener fields. The
 * search listener reads the txtSearchListCriteria field and three radio buttons. When the trimmed
 * term is non-empty it opens WordLists with the extras "value", "searchBy" and "type". The other
 * buttons reopen this screen or go to WordListTypes, Browse or Main, and Logoff removes the stored
 * user id before returning to Main.
 */
package com.telvanix.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

public class SearchSharedList extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TelvaNixHelper.hideProgressIndicator();
		// The layout must be inflated before wireButtonEvents, or its findViewById lookups return
		// nothing to bind.
		setContentView(R.layout.searchsharedlist);
		TelvaNixHelper.processUserIsStillValid(this);
		

		
		wireButtonEvents();
	}


	/**
	 * Hides the keyboard by passing the search field's window token to the input method service,
	 * with no extra flags.
	 */
	private void hideSoftKeyboard() {
		EditText txtEdit = (EditText) findViewById(R.id.txtSearchListCriteria);
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtEdit.getWindowToken(), 0);
	}
	

	
	/**
	 * Binds five buttons; the listener fields are initialised when the object is constructed,
	 * before onCreate, so none is null here.
	 */
	private void wireButtonEvents() {

		
		Button btnSearch = (Button)findViewById(R.id.btnSearch);
		Button btnWordList = (Button)findViewById(R.id.btnWordList);
		Button btnBrowse = (Button)findViewById(R.id.btnBrowse);
		Button btnLogoff = (Button)findViewById(R.id.btnLogoff);

		Button btnSearchSharedLists = (Button)findViewById(R.id.btnSearchSharedLists);
		
		btnSearch.setOnClickListener(btnSearch_Listner);
		btnWordList.setOnClickListener(btnWordList_Listner);
		btnBrowse.setOnClickListener(btnBrowse_Listner);
		btnLogoff.setOnClickListener(btnLogoff_Listner);
		
		btnSearchSharedLists.setOnClickListener(btnSearchSharedLists_Listener);
	}
	
	private View.OnClickListener btnSearchSharedLists_Listener = new Button.OnClickListener() {
		public void onClick(View v) {
			// The keyboard is hidden first, so it also closes when the term is empty and the alert
			// appears.
			hideSoftKeyboard();
			EditText txtSearchListCriteria = (EditText)findViewById(R.id.txtSearchListCriteria);
		
			// Trimming turns a term of only spaces, such as "   ", into length 0, so it takes the
			// alert branch below.
			String searchCriteria = txtSearchListCriteria.getText().toString().trim();
			
			// Stays empty if none of the three radio buttons is checked, and that empty string is
			// still sent as "searchBy" because only the term is validated.
			String searchByString = "";
			
			RadioButton rbTitle = (RadioButton)findViewById(R.id.rbTitle);
			RadioButton rbEmail = (RadioButton)findViewById(R.id.rbEmail);
			RadioButton rbNickname = (RadioButton)findViewById(R.id.rbNickname);
			
			// The three tests are independent and run in the order title, email, nickname, so if
			// more than one reports checked the last wins; title and nickname both checked gives
			// "nickname".
			if(rbTitle.isChecked()){
				searchByString = "title";
			}
			
			if(rbEmail.isChecked()){
				searchByString = "email";
			}
			
			if(rbNickname.isChecked()){
				searchByString = "nickname";
			}
			
			
			if(searchCriteria.length() > 0){
				TelvaNixHelper.showProgressIndicator(SearchSharedList.this);
				
				Intent newScreen = new Intent(SearchSharedList.this, WordLists.class);
				
				// The trimmed term is handed on as typed; SearchSharedLists encodes it for the web.
				newScreen.putExtra("value", searchCriteria);
				// "searchBy" carries the field name picked above, and "type" is always the fixed
				// value "shared".
				newScreen.putExtra("searchBy", searchByString);
				newScreen.putExtra("type", "shared");
				
				hideSoftKeyboard();
				startActivity(newScreen);
			}else{
				
				// The alert has no OK handler, so dismissing it leaves the user on this screen to
				// type a term.
				AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
				
				alertbox.setTitle("Search");
				alertbox.setMessage("Please enter a search term.");
				alertbox.setPositiveButton("Ok", null);
				alertbox.show();
				
			}
		}
	};
	
	private View.OnClickListener btnSearch_Listner = new Button.OnClickListener() {
		public void onClick(View v) {
			hideSoftKeyboard();
			TelvaNixHelper.showProgressIndicator(SearchSharedList.this);
			// Opens a new instance of this screen over the current one, leaving the typed term and
			// radio choice behind in the old instance.
			Intent newScreen = new Intent(SearchSharedList.this, SearchSharedList.class);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnLogoff_Listner = new Button.OnClickListener() {
		public void onClick(View v) {
			TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());
			// NEW_TASK with CLEAR_TOP brings Main forward and finishes the activities above an
			// existing Main in its task, after the user id has been removed.
			Intent newScreen = new Intent(SearchSharedList.this, Main.class);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newScreen);
		}
	};
	
	
	
	private View.OnClickListener btnWordList_Listner = new Button.OnClickListener() {
		public void onClick(View v) {
			hideSoftKeyboard();
			Intent newScreen = new Intent(SearchSharedList.this, WordListTypes.class);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnBrowse_Listner = new Button.OnClickListener() {
		public void onClick(View v) {
			hideSoftKeyboard();
			Intent newScreen = new Intent(SearchSharedList.this, Browse.class);
			startActivity(newScreen);
		}
	};
	
	
}
