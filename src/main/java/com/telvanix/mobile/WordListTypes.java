/*
 * Lists the kinds of word list a user can open. onCreate checks the user, fills a ListView from
 * TelvaNixService.GetWordLists through WordListTypeAdapter, and wires the shared navigation
 * buttons. Tapping a row reads the type key held in the row's hidden TextView. The key
 * "searchSharedLists" opens SearchSharedList, and any other key opens WordLists with that key as
 * its "type" extra. A context-menu selection only shows an alert naming the chosen item id and row
 * position.
 */
package com.telvanix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class WordListTypes extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordlisttypes);
   
        TelvaNixHelper.processUserIsStillValid(this);
        
        loadWordListTypes();
        wireButtonEvents();
    }
    
    public void onResume(Bundle savedInstanceState){
    	TelvaNixHelper.hideProgressIndicator();
    }
    
   @Override
    public boolean onContextItemSelected(MenuItem item){
    	
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	int menuItemIndex = item.getItemId();
    	
    	// For example, menu item 2 chosen on row 5 shows "Selected 2 for item 5"; info.position is
    	// the adapter row the context menu was opened on.
    	String test = String.format("Selected %s for item %s", menuItemIndex,info.position);
    	TelvaNixHelper.showAlert(getApplicationContext(), test);
    	
        return true;
    }
    
    private void loadWordListTypes(){
    	ListView lv_wordListsTypes = (ListView)findViewById(R.id.lstWordListTypes);
    	
    	//Have a list of WordListTypes already in an Array List. In Service.
    	ArrayList<WordListType> wordListsTypes = TelvaNixService.GetWordLists();

    	WordListTypeAdapter wordListsTypesAdapter = new WordListTypeAdapter(this.getApplicationContext(),R.id.list_content, wordListsTypes);
    
    	lv_wordListsTypes.setAdapter(wordListsTypesAdapter);
    	lv_wordListsTypes.setClickable(true);
		
		lv_wordListsTypes.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{           
				//Since you could have items from multiple places, you must hide within the adapter.
				TextView tv_itemID = (TextView)v.findViewById(R.id.hid_itemID);
				
				// Rows whose view has no hidden id are ignored entirely, and no progress indicator
				// is shown for them.
				if(tv_itemID != null){
					showProgressIndicator();
					// The hidden text is the type key; for example, "my" opens WordLists with type
					// "my", whose header then reads "My Word Lists".
					String wordListType = (String)tv_itemID.getText();
					
					Intent newScreen;
					
					if(wordListType.equals("searchSharedLists")){
						 newScreen = new Intent(WordListTypes.this, SearchSharedList.class );
					}
					else{
						newScreen = new Intent(WordListTypes.this, WordLists.class );
						newScreen.putExtra("type", wordListType);
					}
					
					startActivity(newScreen);
					// startActivity returns at once, so the indicator is hidden as soon as the
					// next screen is requested, not when that screen finishes loading.
					TelvaNixHelper.hideProgressIndicator();
				}
			}
		}
		); //end: onItemClick
   }
    
   private void showProgressIndicator(){
		TelvaNixHelper.showProgressIndicator(this);
	}
    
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
	
	/**
	 * Clears the stored user id before leaving; if Main is already in the task, CLEAR_TOP finishes
	 * every screen above it.
	 */
	private View.OnClickListener btnLogoff_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	
	    	//Remove user id from preferences.
				TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());
	    	
			Intent newScreen = new Intent(WordListTypes.this, Main.class );
			newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(newScreen);
	    	return;
	    }
	};
	
	private View.OnClickListener btnSearch_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
			Intent newScreen = new Intent(WordListTypes.this, Search.class );
			startActivity(newScreen);
	    	return;
	    }
	};
	
	private View.OnClickListener btnWordList_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
			// Starts this same screen again with no flags, which reloads the list of types.
			Intent newScreen = new Intent(WordListTypes.this, WordListTypes.class );
			startActivity(newScreen);
	    	return;
	    }
	};
	
	private View.OnClickListener btnBrowse_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
			Intent newScreen = new Intent(WordListTypes.this, Browse.class );
			startActivity(newScreen);
	    	return;
	    }
	}; 

}
