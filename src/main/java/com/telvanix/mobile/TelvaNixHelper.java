package com.telvanix.mobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Static login helpers plus shared state (flash card data, last checked day, one progress dialog)
 * used across screens.
 */
public class TelvaNixHelper {
	private static final String LOGGED_IN_USER_PREFERENCE = "UserId";
	private static final String LOGGED_IN_USER_NAME_PREFERENCE = "UserName";
	private static final String LOGGED_IN_USER_PASSWORD_PREFERENCE = "Password";
	public static int FlashCardPosition;
	public static ArrayList<WordListWord> FlashCardWords;
	public static WordList FlashCardWordList;
	public static int LastDay;
	public static ProgressDialog m_progressDialog;

	/**
	 * Compares only the day of month, so the same day in the next month counts as not different;
	 * the first call returns true because LastDay starts at 0.
	 */
	public static Boolean differntDay() {
		Boolean tmpRtn = false;
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Log.i("SS", "differntDay-Starting, LastDay=" + LastDay);
		if (currentDay != LastDay) {
			LastDay = currentDay;
			Log.i("SS", "differntDay-Current != Last. LastDay=" + currentDay);
			tmpRtn = true;
		}
		return tmpRtn;
	}

	// ----------------------------------------------------------------------
	// Formats the number if the passed in string is a number
	// ----------------------------------------------------------------------
	public static String formatIfNumber(String text) {
		String tmpRtn = "";
		Boolean isNumber = false;
		try {
			// Parsed once just to test; any failure, including null or overflow, leaves the text
			// unchanged.
			Integer.parseInt(text);
			isNumber = true;
		} catch (Exception e) {
		}
		if (isNumber == true) {
			// Adds grouping separators from the default locale, e.g. "1000000" becomes "1,000,000"
			// in English locales.
			tmpRtn = String.format("%,d", Integer.parseInt(text));
		} else {
			tmpRtn = text;
		}
		return tmpRtn;
	}

	// ----------------------------------------------------------------------
	// Formats the search criteria to make changes to some words
	// ----------------------------------------------------------------------
	public static String FormatSearchCriteria(String text) {
		String formattedSearchString = "";
		// Turns any %20 back into a space so each word can be checked on its own.
		String fullTextWithSpaces = text.replace("%20", " ");
		if (!fullTextWithSpaces.contains(" ")) {
			formattedSearchString += formatIfNumber(fullTextWithSpaces);
		} else {
			// Runs of whitespace collapse to one separator; the trailing space added per word is
			// removed by the final trim.
			String words[] = fullTextWithSpaces.split("\\s+");
			if (words != null) {
				for (String word : words) {
					String fWord = formatIfNumber(word);
					formattedSearchString += String.format("%s ", fWord);
				}
			}
		}
		return formattedSearchString.trim();
	}

	public static String getCurrentlyLoggedInUserId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				LOGGED_IN_USER_PREFERENCE, Context.MODE_PRIVATE);
		// Returns an empty string when nobody is stored, unlike SharedListOptions which defaults
		// to "0".
		String tmpRtn = preferences.getString(LOGGED_IN_USER_PREFERENCE, "");
		return tmpRtn;
	}

	// ----------------------------------------------------------------------
	// Checks to see if the user has an internet connection
	// ----------------------------------------------------------------------
	public static Boolean hasInternetConnection(Context context) {
		Boolean tmpRtn = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// No active network gives false rather than a null result.
		if (activeNetworkInfo != null) {
			tmpRtn = activeNetworkInfo.isConnectedOrConnecting();
		}
		return tmpRtn;
	}

	// ----------------------------------------------------------------------
	// Hides the progress indicator
	// ----------------------------------------------------------------------
	public static void hideProgressIndicator() {
		if (m_progressDialog != null) {
			m_progressDialog.dismiss();
		}
	}

	// ----------------------------------------------------------------------
	// Checks to make sure that user is still valid. Happens once per day.
	// ----------------------------------------------------------------------
	public static void processUserIsStillValid(Context context) {
		// Log the user in again with the stored username and password
		SharedPreferences preferences = context.getSharedPreferences(
				LOGGED_IN_USER_PREFERENCE, Context.MODE_PRIVATE);
		String userName = preferences.getString(LOGGED_IN_USER_NAME_PREFERENCE,
				"");
		String password = preferences.getString(
				LOGGED_IN_USER_PASSWORD_PREFERENCE, "");

		// The login check runs at most once per calendar day per process, since differntDay
		// updates LastDay as it tests.
		if (differntDay()) {
			String userId = TelvaNixService.Login(userName, password);
			// Only this exact server reply, compared case-insensitively, ends the session; any
			// other reply is kept as valid.
			if ((userId.toLowerCase().equals("invalid username entered.")) == true) {
				// Clear the current session
				removeUserIdFromPreferences(context);

				// Send the user to the home screen
				Intent newScreen = new Intent(context, Main.class);
				newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(newScreen);
			}
		}
	}

	public static void removeUserIdFromPreferences(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				LOGGED_IN_USER_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Only the user id is removed; the stored user name and password stay in the same file.
		editor.remove(LOGGED_IN_USER_PREFERENCE);
		// Writes synchronously so the id is gone before the next screen reads it.
		editor.commit();
	}

	public static void showAlert(Context context, String text) {
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	// ----------------------------------------------------------------------
	// Displays the message to the user that it needs to connect to the internet
	// ----------------------------------------------------------------------
	public static void showNoInternetAlert(Context context) {
		// Called so a pending loading dialog does not stay above the alert.
		hideProgressIndicator(); // Make sure the progress indicator is removed

		// Show the alert widget
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Network Connection Required");
		alert.setMessage("Signing Savvy Mobile requires an internet connection to view content from the internet.  Check your network connection and try again.");
		alert.setPositiveButton("Ok", null);
		alert.show();
	}

	// ----------------------------------------------------------------------
	// Shows the loading progress indicator
	// ----------------------------------------------------------------------
	public static void showProgressIndicator(Context context) {
		// Dismiss any progress dialog that is already showing
		try {
			// Only one dialog is tracked, so an existing one is dismissed before being replaced.
			if (m_progressDialog != null) {
				m_progressDialog.dismiss();
			}
			m_progressDialog = new ProgressDialog(context);
			m_progressDialog.setTitle("Loading");
			m_progressDialog.setMessage("Loading, please wait.");
			m_progressDialog.setCancelable(true);
			m_progressDialog.show();
		} catch (Exception e) {
			Log.e("SS", "Error creating the progress indicator");
		}
	}

	// ----------------------------------------------------------------------
	// Encodes the text for a URL query value, with spaces as %20, for web processing
	// ----------------------------------------------------------------------
	public static String formatSpacesForWeb(String stringToFormatSpaces) {
		try {
			stringToFormatSpaces = URLEncoder.encode(stringToFormatSpaces, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
		}
		return stringToFormatSpaces;
	}

	// ----------------------------------------------------------------------
	// Truncates string to max of 30 characters and add ...
	// ----------------------------------------------------------------------
	public static String truncate(String word) {
		// Strings over 30 characters keep the first 30 and gain "...", giving at most 33
		// characters.
		String textValue = word.length() > 30 ? word.substring(0, 30) + "..."
				: word;
		return String.format("%s", textValue);
	}
}
