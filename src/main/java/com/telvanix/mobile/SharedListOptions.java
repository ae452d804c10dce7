package com.telvanix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

//----------------------------------------------------------------------
// Screen which shows the options for a shared word list
//----------------------------------------------------------------------
public class SharedListOptions extends Activity {

	// ----------------------------------------------------------------------
	// Needed for storing the data
	// ----------------------------------------------------------------------
	private String m_wordListId = "";
	private String m_userId = "";
	private String m_wordListTitle;
	/**
	 * The preferences file and the key inside it share this name, matching what TelvaNixHelper
	 * reads and clears.
	 */
	private final String LOGGED_IN_USER_PREFERENCE = "UserId";

	// ----------------------------------------------------------------------
	// Called when the activity is starting
	// ----------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the application layout
		setContentView(R.layout.sharedlistoptions);

		// Ensure that user is still logged in
		TelvaNixHelper.processUserIsStillValid(this);

		// Must run before loadOptionPage, which sends m_userId with the lookup.
		setUserId();
		// Must run before loadOptionPage and before any checkbox change, since both read
		// m_wordListId.
		loadSettingsFromHome(); // Loads the word list id and title

		// Load the option page
		loadOptionPage(m_wordListId);

		// Listeners are wired only after the boxes are set from the stored values, so loading does
		// not trigger update calls or toasts.
		wireButtonEvents();
	}

	// ----------------------------------------------------------------------
	// Load the Option Page
	// ----------------------------------------------------------------------
	private void loadOptionPage(String wordListId) {
		// Retrieve the word list
		WordList wordList = TelvaNixService.GetWordListById(wordListId,
				m_userId);

		// Populate the list title
		TextView txtWordList = (TextView) findViewById(R.id.txtWordList);
		// The title comes from the intent extras, not from the fetched word list.
		txtWordList.setText(m_wordListTitle);

		// Load the check boxes from the dataset values
		int isBookmark = wordList.getIsBookmark();
		int isFriend = wordList.getIsFriend();
		// The service reports each flag as an int; only 1 counts as checked.
		LoadCheckBoxes(isBookmark, isFriend);
	}

	// ----------------------------------------------------------------------
	// Sets the check boxes from the word list values
	// ----------------------------------------------------------------------
	private void LoadCheckBoxes(int isBookmark, int isFriend) {
		final CheckBox chkBookMark = (CheckBox) findViewById(R.id.chkBookMark);
		final CheckBox chkFriendListAuthor = (CheckBox) findViewById(R.id.chkFriendListAuthor);
		// Any value other than 1, including 0 or a negative, leaves the box unchecked.
		chkBookMark.setChecked(isBookmark == 1 ? true : false);
		chkFriendListAuthor.setChecked(isFriend == 1 ? true : false);
	}

	// ----------------------------------------------------------------------
	// Loads the word list id and title passed to this screen
	// ----------------------------------------------------------------------
	private void loadSettingsFromHome() {
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the starting intent carried no extras, so this screen
		// requires the caller to supply them.
		m_wordListId = extras.getString("WordListId");
		m_wordListTitle = extras.getString("WordListTitle");
	}

	// ----------------------------------------------------------------------
	// Sets the user id for the form
	// ----------------------------------------------------------------------
	private void setUserId() {
		SharedPreferences preferences = getSharedPreferences(
				LOGGED_IN_USER_PREFERENCE, MODE_PRIVATE);
		// Falls back to "0" when no user is stored, so the service calls still get a non-null user
		// id.
		m_userId = preferences.getString(LOGGED_IN_USER_PREFERENCE, "0");
	}

	// ----------------------------------------------------------------------
	// Logs the user out of the system
	// ----------------------------------------------------------------------
	private View.OnClickListener btnLogoff_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			// Clears the stored user id before leaving so the next screen sees a logged-out user.
			TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());

			// Send the user to the home activity
			Intent newScreen = new Intent(SharedListOptions.this, Main.class);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Together with NEW_TASK this removes screens above Main, so back does not return to
			// this logged-in screen.
			newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newScreen);
		}
	};

	// ----------------------------------------------------------------------
	// Navigates to the search screen
	// ----------------------------------------------------------------------
	private View.OnClickListener btnSearch_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(SharedListOptions.this, Search.class);
			startActivity(newScreen);
		}
	};

	// ----------------------------------------------------------------------
	// Navigates to the Word List screen
	// ----------------------------------------------------------------------
	private View.OnClickListener btnWordList_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(SharedListOptions.this,
					WordListTypes.class);
			startActivity(newScreen);
		}
	};

	// ----------------------------------------------------------------------
	// Navigates to the Browse screen
	// ----------------------------------------------------------------------
	private View.OnClickListener btnBrowse_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(SharedListOptions.this, Browse.class);
			startActivity(newScreen);
		}
	};

	// ----------------------------------------------------------------------
	// Updates the word list once a user checks bookmark list
	// ----------------------------------------------------------------------
	private CompoundButton.OnCheckedChangeListener chkBookMark_Listener = new CompoundButton.OnCheckedChangeListener() {
		// Fires on every toggle after wiring; m_wordListId must parse as an int or this throws
		// NumberFormatException.
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Update the bookmark status
			TelvaNixService.UpdateBookmarkList(
					Integer.parseInt(m_wordListId), isChecked, m_userId);

			// Inform the user that the bookmark status was updated
			Toast.makeText(SharedListOptions.this,
					"WordList Bookmark Status Updated!", Toast.LENGTH_SHORT)
					.show();
		}
	};

	// ----------------------------------------------------------------------
	// Updates the word list once a user checks friend list author
	// ----------------------------------------------------------------------
	private CompoundButton.OnCheckedChangeListener chkFriendListAuthor_Listener = new CompoundButton.OnCheckedChangeListener() {
		// Same parsing rule as the bookmark listener: a non-numeric list id throws here.
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Update the author friend status
			TelvaNixService.UpdateFriendAuthor(
					Integer.parseInt(m_wordListId), isChecked, m_userId);

			// Inform the user that the author friend status was updated
			Toast.makeText(SharedListOptions.this,
					"WordList Author Friend Status Updated!", Toast.LENGTH_SHORT)
					.show();
		}
	};

	// ----------------------------------------------------------------------
	// Adds listener events to the buttons and check boxes on the form
	// ----------------------------------------------------------------------
	private void wireButtonEvents() {
		Button btnSearch = (Button) findViewById(R.id.btnSearch);
		Button btnWordList = (Button) findViewById(R.id.btnWordList);
		Button btnBrowse = (Button) findViewById(R.id.btnBrowse);
		Button btnLogoff = (Button) findViewById(R.id.btnLogoff);
		CheckBox chkBookMark = (CheckBox) findViewById(R.id.chkBookMark);
		CheckBox chkFriendListAuthor = (CheckBox) findViewById(R.id.chkFriendListAuthor);

		btnSearch.setOnClickListener(btnSearch_Listner);
		btnWordList.setOnClickListener(btnWordList_Listner);
		btnBrowse.setOnClickListener(btnBrowse_Listner);
		btnLogoff.setOnClickListener(btnLogoff_Listner);
		chkBookMark.setOnCheckedChangeListener(chkBookMark_Listener);
		chkFriendListAuthor
				.setOnCheckedChangeListener(chkFriendListAuthor_Listener);
	}

}
