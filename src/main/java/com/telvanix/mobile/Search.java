/*
 * Presents a search screen whose text field and six buttons drive navigation to other screens.
 * onCreate loads the search layout, then wireButtonEvents attaches one listener field to each
 * button. The listeners share only the txtEdit field, which gives both the search term and the
 * window token used to close the keyboard. Find Signs passes a non-empty term to Words under the
 * extra key "search". The other buttons open Search itself, WordListTypes, Browse or Main, and
 * Logoff drops the stored user id first.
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

public class Search extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Clears the progress indicator left by the Login or Search button that opened this screen.
		TelvaNixHelper.hideProgressIndicator();
		// setContentView must run before wireButtonEvents, because findViewById finds none of the
		// buttons until the layout is inflated.
		setContentView(R.layout.search);
		TelvaNixHelper.processUserIsStillValid(this);
		

		
		wireButtonEvents();
	}


	/**
	 * Hides the on-screen keyboard by handing the text field's window token to the input method
	 * service; flags 0 asks for no special hide behaviour.
	 */
	private void hideSoftKeyboard() {
		EditText txtEdit = (EditText) findViewById(R.id.txtEdit);
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtEdit.getWindowToken(), 0);
	}
	

	
	/**
	 * Looks up the six buttons and binds each to its listener field; those fields are already set,
	 * since instance initialisers run when the activity object is built, before onCreate.
	 */
	private void wireButtonEvents() {

		
		Button btnSearch = (Button)findViewById(R.id.btnSearch);
		Button btnWordList = (Button)findViewById(R.id.btnWordList);
		Button btnBrowse = (Button)findViewById(R.id.btnBrowse);
		Button btnLogoff = (Button)findViewById(R.id.btnLogoff);

		Button btnSignOfTheDay = (Button)findViewById(R.id.btnSignOfTheDay);
		Button btnFindSigns = (Button)findViewById(R.id.btnFindSigns);
		
		btnSignOfTheDay.setOnClickListener(btnSignOfTheDay_Listner);
		btnFindSigns.setOnClickListener(btnFindSigns_Listner);
		btnSearch.setOnClickListener(btnSearch_Listner);
		btnWordList.setOnClickListener(btnWordList_Listner);
		btnBrowse.setOnClickListener(btnBrowse_Listner);
		btnLogoff.setOnClickListener(btnLogoff_Listner);
	}
	
	private View.OnClickListener btnFindSigns_Listner = new Button.OnClickListener() {
		public void onClick(View v) {
			EditText txtEdit = (EditText)findViewById(R.id.txtEdit);
			
			String searchCriteria = txtEdit.getText().toString();
			
			// Length is checked on the untrimmed text, so a term of only spaces such as "  "
			// (length 2) still opens Words; only an empty field shows the alert.
			if(searchCriteria.length() > 0){
				TelvaNixHelper.showProgressIndicator(Search.this);
	
				Intent newScreen = new Intent(Search.this, Words.class);
				
				newScreen.putExtra("search", searchCriteria);
				
				hideSoftKeyboard();
				startActivity(newScreen);
			}else{
				// The alert has no OK handler, so tapping OK only dismisses it and the user stays
				// on this screen with the keyboard as it was.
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
			TelvaNixHelper.showProgressIndicator(Search.this);
			// Starts a fresh Search instance on top of this one rather than clearing the field in
			// place.
			Intent newScreen = new Intent(Search.this, Search.class);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnLogoff_Listner = new Button.OnClickListener() {
		public void onClick(View v) {
			TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());
			// NEW_TASK with CLEAR_TOP brings Main forward and finishes any activities above an
			// existing Main instance in its task; the user id is removed before Main is started.
			Intent newScreen = new Intent(Search.this, Main.class);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newScreen);
		}
	};
	
	
	private View.OnClickListener btnSignOfTheDay_Listner = new Button.OnClickListener() {
		public void onClick(View v) {
			hideSoftKeyboard();
			// Unlike Logoff, this opens Main with no flags, so it is pushed on top of the current
			// stack.
			Intent newScreen = new Intent(Search.this, Main.class);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnWordList_Listner = new Button.OnClickListener() {
		public void onClick(View v) {
			hideSoftKeyboard();
			Intent newScreen = new Intent(Search.this, WordListTypes.class);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnBrowse_Listner = new Button.OnClickListener() {
		public void onClick(View v) {
			hideSoftKeyboard();
			Intent newScreen = new Intent(Search.this, Browse.class);
			startActivity(newScreen);
		}
	};
	
	
}
