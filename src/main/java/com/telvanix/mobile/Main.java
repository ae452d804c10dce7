/*
 * Shows the sign of the day with its video and text, lets the user log in or out, and opens the
 * search, word list and browse screens. Each onResume runs loadHeader, loadVideo and
 * wireButtonEvents in that order. loadHeader, through isLoggedIn and setUserId, reads the stored
 * user id into m_userId, and loadVideo then passes that id to TelvaNixService.GetSignOfTheDay. The
 * Sign that comes back fills the text views and hides the labels of empty fields, and its URL
 * plays in a loop with a two-second pause between plays.
 */
package com.telvanix.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class Main extends Activity{
	private VideoView m_videoView;
	/**
	 * Used as both the shared preferences file name and the key inside it; a missing key reads as
	 * "0".
	 */
	private final String LOGGED_IN_USER_PREFERENCE = "UserId";
	/**
	 * Holds "0" until setUserId reads the stored value; "0" means nobody is logged in, and
	 * loadVideo sends whatever is held here to the sign lookup.
	 */
	private String m_userId = "0";
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);

		// The indicator stays up until the video is prepared or the sign cannot be fetched, where
		// loadVideo, run from onResume, hides it.
		TelvaNixHelper.showProgressIndicator(this);
	}
	
	// Runs after onCreate and on every return to this screen, so a login or logout done on
	// another screen shows in the header.
	@Override
	protected void onResume() {
		super.onResume();
		loadHeader();
		loadVideo();
		wireButtonEvents();
	}
	
	/**
	 * Each outcome hides the progress indicator: onPrepared when a video loads, the empty-URL
	 * branch, and the null-sign branch. Because onResume calls this again, coming back to the
	 * screen fetches the sign again and restarts playback.
	 */
	private void loadVideo(){
		m_videoView = (VideoView)findViewById(R.id.VideoView);
		m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// Drops the view's background once playback is ready, at the same moment the
				// indicator from onCreate goes away.
				m_videoView.setBackgroundColor(Color.TRANSPARENT);
				TelvaNixHelper.hideProgressIndicator();
			}
		});
		m_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Reload the screen when the sign of the day has changed, then loop the video
				if(TelvaNixHelper.differntDay()){
					Intent refresh = new Intent(Main.this, Main.class);
					// With CLEAR_TOP and no SINGLE_TOP flag, any Main already in the task is
					// finished along with the screens above it, and a new Main is created whose
					// onResume fetches the new sign.
					refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(refresh);
				}
				// The restart is posted whether or not a refresh was started, which gives a 2000
				// ms pause between plays of the same video.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						m_videoView.start();
					}
				}, 2000);
			}
		});
		
		Sign signOfTheDay = TelvaNixService.GetSignOfTheDay(m_userId);
		if(signOfTheDay != null){
			loadVideoInfo(signOfTheDay);
			
			// An empty URL shows the text alone, and the indicator is hidden here because
			// onPrepared will never fire.
			if(signOfTheDay.getUrl().length() > 0){
				Uri video = Uri.parse(signOfTheDay.getUrl());
				m_videoView.setVideoURI(video);
				m_videoView.requestFocus();
				m_videoView.start();
			}else{
				TelvaNixHelper.hideProgressIndicator();
			}
		}else{
			// A null Sign is treated as a failed fetch. The text views are left as they were, and
			// the dialog's Ok button only dismisses it.
			TelvaNixHelper.hideProgressIndicator();
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("Connection Error");
			alertbox.setMessage("Connection error please try again later.");
			alertbox.setPositiveButton("Ok", null);
			alertbox.show();
		}
	}
	
	/**
	 * Sets the login button's image and click handler from the login state, and shows the footer
	 * only to a logged-in user. It must run before loadVideo, because isLoggedIn is what loads
	 * m_userId.
	 */
	private void loadHeader(){
		Button btnLoginMain = (Button)findViewById(R.id.btnLoginMain);
		TableLayout tblFooter = (TableLayout)findViewById(R.id.tblMainFooter);
		
		if(this.isLoggedIn()!=true){
			btnLoginMain.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn));
			btnLoginMain.setOnClickListener(login_Listner);
			tblFooter.setVisibility(View.GONE);
		}else{
			btnLoginMain.setBackgroundDrawable(getResources().getDrawable(R.drawable.logout_btn));
			btnLoginMain.setOnClickListener(logout_Listner);
			tblFooter.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * The word fills three views; for the word hello, the title reads "Sign of the Day - hello".
	 * If any getter or setText throws, the error is logged and the later steps, including the
	 * visibility updates, are skipped.
	 */
	private void loadVideoInfo(Sign signOfTheDay){
		TextView txtWord = (TextView)findViewById(R.id.txtWord);	
		TextView txtWordBottom = (TextView)findViewById(R.id.txtWordBottom);	
		TextView txtEnglish = (TextView)findViewById(R.id.txtEnglish);
		TextView txtExample = (TextView)findViewById(R.id.txtExample);
		TextView txtDescription = (TextView)findViewById(R.id.txtDescription);
		TextView txtMemoryAid = (TextView)findViewById(R.id.txtMemoryAid);

		try{
			String word = signOfTheDay.getWord();
			String description = signOfTheDay.getDescription(); 
			String example = signOfTheDay.getExample();
			String memoryAid = signOfTheDay.getMemoryAid();

			txtWord.setText("Sign of the Day - " + word);
			txtWordBottom.setText(word);

			txtEnglish.setText(word);
			txtDescription.setText(description);
			txtExample.setText(example);
			txtMemoryAid.setText(memoryAid);

			setEnglishVisiablity(word);
			setDescriptionVisiablity(description);
			setExampleVisiablity(example);
			setMemoryAidVisiablity(memoryAid);
		}
		catch(Exception ex){
			Log.e("Error in setting text properties", ex.getMessage());
		}
	}
	
	/**
	 * Re-reads preferences on every call, so a login or logout made on another screen is seen. Any
	 * stored id other than "0" counts as logged in.
	 */
	private Boolean isLoggedIn(){
		Boolean tmpRtn = false;
		setUserId();
		
		if(!"0".equals(m_userId)){
			tmpRtn = true;
		}
		return tmpRtn;
	}
	
	private void setUserId(){
		SharedPreferences settings = getSharedPreferences(LOGGED_IN_USER_PREFERENCE, MODE_PRIVATE);
		m_userId = settings.getString(LOGGED_IN_USER_PREFERENCE, "0");
	}
	
	/**
	 * Clears the stored id and opens a fresh Main, whose onResume finds "0" and shows the login
	 * button with the footer hidden.
	 */
	private View.OnClickListener logout_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());
	    	Intent newScreen = new Intent(Main.this, Main.class);	
			startActivity(newScreen);
	    }
	};

	/**
	 * Opens the login screen; coming back here runs onResume, which re-reads the stored id and
	 * redraws the header.
	 */
	private View.OnClickListener login_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	Intent newScreen = new Intent(Main.this, Login.class);	
			startActivity(newScreen);
	    }
	};
	
	/**
	 * Like the three helpers below, hides the value and its label first and shows both only for a
	 * non-null, non-empty string, so a field shown for an earlier sign cannot stay visible.
	 */
	private void setEnglishVisiablity(String word){
		TextView txtEnglish = (TextView)findViewById(R.id.txtEnglish);	
		TextView lblEnglish = (TextView)findViewById(R.id.lblEnglish);
		txtEnglish.setVisibility(View.GONE);
		lblEnglish.setVisibility(View.GONE);
		
		if(word != null && word.length() > 0){
			txtEnglish.setVisibility(View.VISIBLE);
			lblEnglish.setVisibility(View.VISIBLE);
		}
	}
	
	private void setDescriptionVisiablity(String description){
		TextView txtDescription = (TextView)findViewById(R.id.txtDescription);	
		TextView lblDescription = (TextView)findViewById(R.id.lblDescription);
		txtDescription.setVisibility(View.GONE);
		lblDescription.setVisibility(View.GONE);
		
		if(description != null && description.length() > 0){
			txtDescription.setVisibility(View.VISIBLE);
			lblDescription.setVisibility(View.VISIBLE);
		}
	}
	
	private void setExampleVisiablity(String example){
		TextView txtExample = (TextView)findViewById(R.id.txtExample);	
		TextView lblExample = (TextView)findViewById(R.id.lblExample);
		txtExample.setVisibility(View.GONE);
		lblExample.setVisibility(View.GONE);
		
		if(example != null && example.length() > 0){
			txtExample.setVisibility(View.VISIBLE);
			lblExample.setVisibility(View.VISIBLE);
		}
	}
	
	private void setMemoryAidVisiablity(String memoryAid){
		TextView txtMemoryAid = (TextView)findViewById(R.id.txtMemoryAid);	
		TextView lblMemoryAid = (TextView)findViewById(R.id.lblMemoryAid);
		txtMemoryAid.setVisibility(View.GONE);
		lblMemoryAid.setVisibility(View.GONE);
		
		if(memoryAid != null && memoryAid.length() > 0){
			txtMemoryAid.setVisibility(View.VISIBLE);
			lblMemoryAid.setVisibility(View.VISIBLE);
		}
	}
	
	private View.OnClickListener btnSearch_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	Intent newScreen = new Intent(Main.this, Search.class);	
			startActivity(newScreen);
	    }
	};
	
	private View.OnClickListener btnWordList_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	Intent newScreen = new Intent(Main.this, WordListTypes.class);	
			startActivity(newScreen);
	    }
	};
	
	private View.OnClickListener btnBrowse_Listner = new View.OnClickListener() {
	    public void onClick(View v) {
	    	Intent newScreen = new Intent(Main.this, Browse.class);	
			startActivity(newScreen);
	    }
	};
	
	/**
	 * Runs on every resume and sets the same listeners again, which replaces them rather than
	 * adding more.
	 */
	private void wireButtonEvents(){
		Button btnSearch = (Button)findViewById(R.id.btnSearch);
		Button btnWordList = (Button)findViewById(R.id.btnWordList);
		Button btnBrowse = (Button)findViewById(R.id.btnBrowse);	
		
        btnSearch.setOnClickListener(btnSearch_Listner);
        btnWordList.setOnClickListener(btnWordList_Listner);
        btnBrowse.setOnClickListener(btnBrowse_Listner);
	}
}
