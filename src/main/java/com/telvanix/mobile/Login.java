package com.telvanix.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
* Controller class that manages the login.
* If successfully into the system then store off their
* user id for future use.
*/
public class Login extends Activity {

	// Constants
	private final String LOGGED_IN_USER_PREFERENCE = "UserId";
	private final String LOGGED_IN_USER_NAME_PREFERENCE = "UserName";
	private final String LOGGED_IN_USER_PASSWORD_PREFERENCE = "Password";
	
	/**
	 * Initial load of the screen.  Populate values
	 * on the screen. 	
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		Button btnLearnMoreTop = (Button) findViewById(R.id.btnLearnMoreTop);
		Button btnLearnMoreBottom = (Button) findViewById(R.id.btnLearnMoreBottom);
		Button btnAboutMembership = (Button) findViewById(R.id.btnAboutMembership);
		Button btnSignOfTheDay = (Button) findViewById(R.id.btnSignOfTheDay);
		Button btnLogin = (Button) findViewById(R.id.btnLogin);

		btnLearnMoreTop.setOnClickListener(learnMore_Listner);
		btnLearnMoreBottom.setOnClickListener(learnMore_Listner);
		btnAboutMembership.setOnClickListener(btnAboutMembership_Listner);
		btnSignOfTheDay.setOnClickListener(btnSignOfTheDay_Listner);
		btnLogin.setOnClickListener(btnLogin_Listner);

		setVersion();
	}
	
	/**
	* Process completion of webservice.  Check if valid user.
	* Save user info if success.
	*/			
	private OnClickListener btnLogin_Listner = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Shown before the login call, which runs on the click thread.
			TelvaNixHelper.showProgressIndicator(v.getContext());
			hideSoftKeyboard();
			
			processUserLogin();
		}
	};

	/**
	* Switch gears to sign of the day.
	*/		
	private OnClickListener btnSignOfTheDay_Listner = new OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(Login.this, Main.class);
			startActivity(newScreen);
		}
	};

	/**
	* Switch screen to learn more.
	*/			
	private OnClickListener learnMore_Listner = new OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(Login.this, LearnMore.class);
			startActivity(newScreen);
		}
	};

	/**
	* Launch the browser.  Direct to the website.
	* So that the user can view the information.
	*/			
	private OnClickListener btnAboutMembership_Listner = new OnClickListener() {
		public void onClick(View v) {
			String telvaNixURL = "http://www.dictionary.example";
			Intent browserIntent = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse(telvaNixURL));
			startActivity(browserIntent);
		}
	};
	
	/**
	* If user tried logging in then the soft keyboard may be up.
	* Userr is loggin in so no need for it to be visible anymore.
	*/			
	private void hideSoftKeyboard() {
		EditText txtUserName = (EditText) findViewById(R.id.txtUsername);
		EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	     // Hides the keyboard for whichever of the two fields holds focus.
	     imm.hideSoftInputFromWindow(txtUserName.getWindowToken(), 0);
	     imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
	}

	/**
	* Determines the application version.
	*/				
	private void setVersion() {
		// Stays empty, so the label is blank, when the package info cannot be found.
		String version = "";
		try {
			version = "Version "
					+ this
							.getApplicationContext()
							.getPackageManager()
							.getPackageInfo(
									this.getApplicationContext()
											.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
		txtVersion.setText(version);		
	}
	
	/**
	* Stores the user name, password and user id in the
	* user id preferences.
	* 
	* @param userName - user's user name
	* @param password - user's password
	* @param userId - user's id
	*/	
	private void saveUserInfo(String userName, String password, String userId) {
		// The user name and password go into the "UserId" file, where
		// TelvaNixHelper.processUserIsStillValid reads them back for the daily login check.
		SharedPreferences prefs = getSharedPreferences(LOGGED_IN_USER_PREFERENCE, Context.MODE_PRIVATE);			
		Editor editor = prefs.edit();
		editor.putString(LOGGED_IN_USER_NAME_PREFERENCE, userName);
		editor.commit();
		
		prefs = getSharedPreferences(LOGGED_IN_USER_PREFERENCE, Context.MODE_PRIVATE);			
		editor = prefs.edit();
		editor.putString(LOGGED_IN_USER_PASSWORD_PREFERENCE, password);
		editor.commit();

		// The "UserId" file and key are the ones FlashCards.setUserId reads back.
		saveUserIdToPreferences(userId);
	}

	/**
	* Stores the user id in the preferences so it can be
	* used to access the webservices later.
	* 
	* @param userId - uniquely identifies the user
	*/		
	private void saveUserIdToPreferences(String userId) {
		SharedPreferences prefs = getSharedPreferences(LOGGED_IN_USER_PREFERENCE, Context.MODE_PRIVATE);			
		Editor editor = prefs.edit();
		editor.putString(LOGGED_IN_USER_PREFERENCE, userId);
		editor.commit();
	}
	
	/**
	* Allows the user to log into their account.
	* Check validity of username and password.
	* 
	* If user successfully logged in then proceed to the
	* search screen.
	*/				
	private void processUserLogin() {
		EditText txtUserName = (EditText) findViewById(R.id.txtUsername);
		EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
		
		String userName = txtUserName.getText().toString();
		String password = txtPassword.getText().toString();
		
		// The service answers with a string; only an integer string counts as a user id.
		String strUserId = TelvaNixService.Login(userName, password);
		
		// Send in the request for user id. 
	    // Check for valid user by determining if integer. 
	    // Barfs if string does not convert...
		
		boolean isValidUser = false;
		// Any failure to parse, including a null reply, leaves isValidUser false.
		try {
			Integer.parseInt(strUserId);
			isValidUser = true;
		} catch (Exception e) {}

		if (!isValidUser)
		{
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("Login");
			alertbox.setMessage("Invalid username or password entered.");
			alertbox.setPositiveButton("Ok",null);
			alertbox.show();
			// The indicator is hidden only on failure here. On success the app moves to the Search
			// screen.
			TelvaNixHelper.hideProgressIndicator();
		}
		else
		{	
			// Store off user id.
			saveUserInfo(userName, password, strUserId);
			
			// Move to Search Screen.
			Intent newScreen = new Intent(Login.this, Search.class);
			startActivity(newScreen);
		}
	}
}
