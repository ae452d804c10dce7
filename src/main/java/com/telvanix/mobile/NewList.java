/*
 * Menu screen that runs TelvaNixHelper.processUserIsStillValid when it is created and then binds
 * four buttons. Three of them open the search, word list and browse screens, and the fourth logs
 * the user off.
 */
package com.telvanix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NewList extends Activity{

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newlist);
		// Runs once per creation, before any button is wired; unlike Main's checks, it is not
		// repeated when the screen resumes.
		TelvaNixHelper.processUserIsStillValid(this);
		wireButtonEvents();
	}
	
	/**
	 * Removes the stored id, then NEW_TASK with CLEAR_TOP finishes the screens above an existing
	 * Main and recreates it, so its header comes back logged out.
	 */
	private View.OnClickListener btnLogoff_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());
	    	Intent refresh = new Intent(NewList.this, Main.class);
	    	refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(refresh);
	    }
	};
	
	private View.OnClickListener btnSearch_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	Intent newScreen = new Intent(NewList.this, Search.class);	
			startActivity(newScreen);
	    }
	};
	
	private View.OnClickListener btnWordList_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	Intent newScreen = new Intent(NewList.this, WordListTypes.class);	
			startActivity(newScreen);
	    }
	};
	
	private View.OnClickListener btnBrowse_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	Intent newScreen = new Intent(NewList.this, Browse.class);	
			startActivity(newScreen);
	    }
	};
	
	/**
	 * Each button id must exist in the newlist layout, or findViewById returns null and
	 * setOnClickListener throws.
	 */
	private void wireButtonEvents(){
		Button btnSearch = (Button)findViewById(R.id.btnSearch);
		Button btnWordList = (Button)findViewById(R.id.btnWordList);
		Button btnBrowse = (Button)findViewById(R.id.btnBrowse);
		Button btnLogoff = (Button)findViewById(R.id.btnLogoff);

		btnSearch.setOnClickListener(btnSearch_Listner);
		btnWordList.setOnClickListener(btnWordList_Listner);
		btnBrowse.setOnClickListener(btnBrowse_Listner);
		btnLogoff.setOnClickListener(btnLogoff_Listner);
	}
}
