/*
 * Shows the sign video for one word, along with its text details and buttons to switch variation
 * or go to other screens. onCreate reads the WordID, Word and Variation extras into fields, then
 * loadVideo asks TelvaNixService for a Sign, fills the text views, sets which variation buttons
 * are visible, and starts playback. The progress indicator shown in onCreate is hidden once the
 * player reports prepared, or when loading fails. For entries with a word id below 1, and for
 * variation -1, the Sign supplies a playlist of URLs and captions that the completion listener
 * loops through, restarting two seconds after each clip. Variation and fingerspell buttons start a
 * new instance of this activity with a different Variation extra instead of reloading in place.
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
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

public class WordDisplay extends Activity {
	
	VideoView m_videoView;
	/**
	 * Replaced by setUserId with the saved login before each service lookup; "0" is the default
	 * when nothing is stored.
	 */
	private String m_userId = "0";
	private final String LOGGED_IN_USER_PREFERENCE = "UserId";
	private String m_wordId = "0";
	/**
	 * Kept as text: loadVideo parses it with Integer.parseInt, so it must hold digits, and it is
	 * forwarded unchanged to AddToList.
	 */
	private String m_variation = "1";
	private String m_wordText = ""; 
	/**
	 * Captions split from the Sign's video display text; caption i labels clip i of m_videoURLs,
	 * since both are read with m_videoIndex.
	 */
	private String[] m_words; 
	private ArrayList<String> m_videoURLs;
	/**
	 * Position in the playlist; it starts at 0 in each new instance and wraps back to 0 after the
	 * last clip.
	 */
	private int m_videoIndex = 0;
	/**
	 * URI replayed by the delayed runnable; only the completion listener assigns this field.
	 */
	private Uri video;
	private String m_word = "";
	
	/**
	 * Order matters: the layout must be set before any findViewById, and loadSettings must run
	 * before loadVideo so m_word and m_variation hold the Intent values.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

        setContentView(R.layout.worddisplay);
        TelvaNixHelper.processUserIsStillValid(this);
        TelvaNixHelper.showProgressIndicator(this);
        loadSettings();
        loadVideo(m_wordId, m_variation);
        wireButtonEvents();
	} 
	
	private void loadSettings()
	{
		Bundle extras = getIntent().getExtras();
		
		m_wordId = extras.getString("WordID");
		m_word = extras.getString("Word");
		// Bundle.getInt returns 0 when the Variation extra is absent, so a missing extra becomes
		// m_variation "0".
		Integer variationValue = extras.getInt("Variation");
		if(variationValue != null)
		{
			m_variation = Integer.toString(variationValue);
		}
		
		if (m_variation == null)
		{
			m_variation = "1";
		}
	}
	
	/**
	 * Hides all five variation buttons, then reveals the first numberOfVariations of them; counts
	 * above five show all five. INVISIBLE keeps each button's layout space, so the visible ones do
	 * not shift. The fingerspell button keeps its layout visibility unless the count is zero.
	 */
	private void loadVariationButtons(int numberOfVariations)
	{
		Button btnFingerSpell = (Button)findViewById(R.id.btnFingerSpell);
		Button btnVarOne = (Button)findViewById(R.id.btnVarOne);	
		Button btnVarTwo = (Button)findViewById(R.id.btnVarTwo);
		Button btnVarThree = (Button)findViewById(R.id.btnVarThree);
		Button btnVarFour = (Button)findViewById(R.id.btnVarFour);
		Button btnVarFive = (Button)findViewById(R.id.btnVarFive);

		btnFingerSpell.setOnClickListener(btnFingerSpell_Listner);
		btnVarOne.setOnClickListener(btnVarOne_Listner);
		btnVarTwo.setOnClickListener(btnVarTwo_Listner);
		btnVarThree.setOnClickListener(btnVarThree_Listner);
		btnVarFour.setOnClickListener(btnVarFour_Listner);
		btnVarFive.setOnClickListener(btnVarFive_Listner);

		btnVarOne.setVisibility(View.INVISIBLE);
		btnVarTwo.setVisibility(View.INVISIBLE);
		btnVarThree.setVisibility(View.INVISIBLE);
		btnVarFour.setVisibility(View.INVISIBLE);
		btnVarFive.setVisibility(View.INVISIBLE);
		
		// Zero variations (a fingerspelled, number or phrase entry) hides the fingerspell button too.
		if (numberOfVariations == 0)
		{
			btnFingerSpell.setVisibility(View.INVISIBLE);
		}

		if (numberOfVariations >= 1)
		{
			btnVarOne.setVisibility(View.VISIBLE);
		}

		if (numberOfVariations >= 2)
		{
			btnVarTwo.setVisibility(View.VISIBLE);
		}

		if (numberOfVariations >= 3)
		{
			btnVarThree.setVisibility(View.VISIBLE);
		}

		if (numberOfVariations >= 4)
		{
			btnVarFour.setVisibility(View.VISIBLE);
		}

		if (numberOfVariations >= 5)
		{
			btnVarFive.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadVideo(String wordId, String variation)
	{
		Log.i("TelvaNix", "LoadVideo-Start");
		m_videoView = (VideoView)findViewById(R.id.VideoView);
		m_videoView.setBackgroundColor(Color.WHITE);
		// The white background set before loading and after each clip is cleared only once the
		// player is ready, so the video surface shows through at that point.
		m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			public void onPrepared(MediaPlayer mp) {
		    	TelvaNixHelper.hideProgressIndicator();
				m_videoView.setVisibility(View.VISIBLE);
				m_videoView.setBackgroundColor(Color.TRANSPARENT);
			}
		});
		
		// When a clip ends, advance through the playlist (if any) and replay after a short pause
		m_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {            
            public void onCompletion(MediaPlayer mp) {
            	if (m_videoURLs != null && m_videoURLs.size() > 0)
            	{
            		// With three URLs the index goes 0, 1, 2, 0, so the playlist repeats
            		// endlessly.
            		if ((m_videoIndex + 1) < m_videoURLs.size())
            		{
            			m_videoIndex = m_videoIndex + 1; 
            		}
            		else
            		{
            			m_videoIndex = 0; 
            		}
            		String videoUrl = m_videoURLs.get(m_videoIndex);
            		// m_words needs at least as many entries as the playlist, because the same
            		// index reads both.
            		String wordTitle = m_words[m_videoIndex];
            		TextView txtWordBottom = (TextView)findViewById(R.id.txtWordBottom);
            		txtWordBottom.setText(wordTitle);
            		video = Uri.parse(videoUrl);
            		m_videoView.setBackgroundColor(Color.WHITE);
            		
            	}
            	
        		// Playback restarts 2000 ms after each completion. When no playlist was loaded,
        		// the field video is still null, so the runnable just restarts the URI already set
        		// on the view.
        		Handler handler = new Handler();
        		handler.postDelayed(new Runnable() {
        			
        			public void run() {
        		        if (video != null){
        		        	m_videoView.setVideoURI(video);
        		        }
        		        m_videoView.start();  
        		    }
        		}, 2000);
		    }  
         });
		
		if(variation == "")
		{
			variation = "1";
		}
		
		// Read the saved user id right before the lookup so the service receives the current
		// login.
		setUserId();
		
		// A null Sign takes the else branch below, which hides the indicator and shows a
		// connection error dialog.
		Sign sign = TelvaNixService.GetWordInfo(wordId, m_word, Integer.parseInt(variation), m_userId);
		Uri video; 
		
		if (sign != null)
		{
			Log.i("TelvaNix", "LoadVideo-Have Sign");
			// loadWords must run first, because loadVideoInfo reads m_words.length to choose the
			// bottom caption.
			loadWords(sign);
			loadVideoInfo(sign);
			// The service lists the primary sign as variation 1, so a list of 3 shows buttons one to
			// three.
			loadVariationButtons(sign.getVariations().size());
			
			// GONE rather than INVISIBLE removes the fingerspell button's space. Playback starts
			// at clip m_videoIndex, which is 0 in a fresh instance.
			if (sign.getWordId() < 1)
			{
				Button btnFingerSpell = (Button)findViewById(R.id.btnFingerSpell);
				btnFingerSpell.setVisibility(View.GONE);
				m_videoURLs = sign.getUrlsInPlaylist();
				String videoUrl = m_videoURLs.get(m_videoIndex);
				video = Uri.parse(videoUrl);
			}
			else if (variation.equals("-1"))
			{
				m_videoURLs = sign.getUrlsInPlaylist();
				String videoUrl = m_videoURLs.get(m_videoIndex);
				video = Uri.parse(videoUrl);
			}
			else
			{
				// Any other variation plays the single URL the service returned for it.
				video = Uri.parse(sign.getUrl());
			}
			m_videoView.setVideoURI(video);
			m_videoView.requestFocus();
			m_videoView.start();			
		}
		else
		{
	    	TelvaNixHelper.hideProgressIndicator();
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this); 
		    alertbox.setTitle("Connection Error");
		    alertbox.setMessage("Connection error please try again later.");
		    alertbox.setPositiveButton("Ok", null);
		    alertbox.show();
		}
		Log.i("TelvaNix", "LoadVideo-Finished");
	}
	
	private void loadWords(Sign sign)
	{
		// For example, "A,B,C" gives three captions.
		m_words = sign.getVideoDisplay().split(",");
	}
	
	private void loadVideoInfo(Sign sign)
	{
		TextView txtWord = (TextView)findViewById(R.id.txtWord);
		TextView txtWordBottom = (TextView)findViewById(R.id.txtWordBottom);
		TextView txtEnglish = (TextView)findViewById(R.id.txtEnglish);
		TextView txtExample = (TextView)findViewById(R.id.txtExample);
		TextView txtMemoryAid = (TextView)findViewById(R.id.txtMemoryAid);
		TextView txtDescription = (TextView)findViewById(R.id.txtDescription);
		TextView txtSignType = (TextView)findViewById(R.id.txtSignType);
		
		// Any exception here is logged and hides the indicator; views set before the failure keep
		// their new text, and the rest keep their layout defaults.
		try
		{
			m_wordText = sign.getWord();
			String word = TelvaNixHelper.formatIfNumber(m_wordText); 
			txtWord.setText(word);
			
			// With one caption or none, the bottom label shows the formatted word; with several,
			// it shows caption 0 to match the first clip.
			if (m_words.length <= 1)
			{
				txtWordBottom.setText(word);
			}
			else
			{
				txtWordBottom.setText(m_words[0]);
			}
			
			String description = sign.getDescription();
			String example = sign.getExample();
			String memoryAid = sign.getMemoryAid();
			String signType = sign.getSignType();
			
			txtEnglish.setText(word);
			txtDescription.setText(description);
			txtExample.setText(example);
			txtMemoryAid.setText(memoryAid);
			txtSignType.setText(signType);
			
			// Each call below shows a label and its value together only when the value is non-null
			// and non-empty; otherwise it hides both with GONE.
			setEnglishVisiablity(word);
			setDescriptionVisiablity(description);
			setExampleVisiablity(example);
			setMemoryAidVisiablity(memoryAid);
			setSignTypeVisiablity(signType);
		}
		catch (Exception ex)
		{
			Log.e("Error in setting text properties", ex.getMessage());
	    	TelvaNixHelper.hideProgressIndicator();
		}
	}
	
	private void setEnglishVisiablity(String word)
	{
		TextView txtEnglish = (TextView)findViewById(R.id.txtEnglish);
		TextView lblEnglish = (TextView)findViewById(R.id.lblEnglish);
		
		txtEnglish.setVisibility(View.GONE);
		lblEnglish.setVisibility(View.GONE);
		
		if (word != null && word.length() > 0)
		{
			txtEnglish.setVisibility(View.VISIBLE);
			lblEnglish.setVisibility(View.VISIBLE);
		}
	}
	
	private void setDescriptionVisiablity(String description)
	{
		TextView txtDescription = (TextView)findViewById(R.id.txtDescription);
		TextView lblDescription = (TextView)findViewById(R.id.lblDescription);
		
		txtDescription.setVisibility(View.GONE);
		lblDescription.setVisibility(View.GONE);
		
		if (description != null && description.length() > 0)
		{
			txtDescription.setVisibility(View.VISIBLE);
			lblDescription.setVisibility(View.VISIBLE);
		}
	}
	
	private void setExampleVisiablity(String example)
	{
		TextView txtExample = (TextView)findViewById(R.id.txtExample);
		TextView lblExample = (TextView)findViewById(R.id.lblExample);
		
		txtExample.setVisibility(View.GONE);
		lblExample.setVisibility(View.GONE);
		
		if (example != null && example.length() > 0)
		{
			txtExample.setVisibility(View.VISIBLE);
			lblExample.setVisibility(View.VISIBLE);
		}
	}
	
	private void setMemoryAidVisiablity(String memoryAid)
	{
		TextView txtMemoryAid = (TextView)findViewById(R.id.txtMemoryAid);
		TextView lblMemoryAid = (TextView)findViewById(R.id.lblMemoryAid);
		
		txtMemoryAid.setVisibility(View.GONE);
		lblMemoryAid.setVisibility(View.GONE);

		if (memoryAid != null && memoryAid.length() > 0)
		{
			txtMemoryAid.setVisibility(View.VISIBLE);
			lblMemoryAid.setVisibility(View.VISIBLE);
		}
	}

	private void setSignTypeVisiablity(String signType)
	{
		TextView txtSignType = (TextView)findViewById(R.id.txtSignType);
		TextView lblSignType = (TextView)findViewById(R.id.lblSignType);
		
		txtSignType.setVisibility(View.GONE);
		lblSignType.setVisibility(View.GONE);

		if (signType != null && signType.length() > 0)
		{
			txtSignType.setVisibility(View.VISIBLE);
			lblSignType.setVisibility(View.VISIBLE);
		}
	}
	
	private void setUserId()
	{
    	// The preference file and the key share the name "UserId"; "0" is returned when no login
    	// has been saved.
    	SharedPreferences prefs = getSharedPreferences(LOGGED_IN_USER_PREFERENCE, MODE_PRIVATE);	    	
    	m_userId = prefs.getString(LOGGED_IN_USER_PREFERENCE, "0");
	}
	
	private void wireButtonEvents()
	{
		Button btnSearch = (Button)findViewById(R.id.btnSearch);
		Button btnWordList = (Button)findViewById(R.id.btnWordList);
		Button btnBrowse = (Button)findViewById(R.id.btnBrowse);
		Button btnLogoff = (Button)findViewById(R.id.btnLogoff);
		Button btnAddToList = (Button)findViewById(R.id.btnAddToList);
		
		btnAddToList.setOnClickListener(btnAddToList_Listner);
		btnSearch.setOnClickListener(btnSearch_Listner);
		btnWordList.setOnClickListener(btnWordList_Listner);
		btnBrowse.setOnClickListener(btnBrowse_Listner);
		btnLogoff.setOnClickListener(btnLogoff_Listner);
	}
	
	private View.OnClickListener btnAddToList_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(WordDisplay.this, AddToList.class);
			// AddToList receives Variation as a string, while this activity's own Intents send it
			// as an int.
			newScreen.putExtra("WordID", m_wordId);
			newScreen.putExtra("WordText", m_wordText);
			newScreen.putExtra("Variation", m_variation);
			startActivity(newScreen);
		}
	};
	
	// Variation -1 requests the fingerspelled playlist for the word
	private View.OnClickListener btnFingerSpell_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(WordDisplay.this, WordDisplay.class);
			newScreen.putExtra("WordID", m_wordId);
			newScreen.putExtra("Variation", -1);
			newScreen.putExtra("Word", m_word);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnVarOne_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			// The variation buttons send no Word extra, so the new instance reads m_word as null.
			Intent newScreen = new Intent(WordDisplay.this, WordDisplay.class);
			newScreen.putExtra("WordID", m_wordId);
			newScreen.putExtra("Variation", 1);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnVarTwo_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(WordDisplay.this, WordDisplay.class);
			newScreen.putExtra("WordID", m_wordId);
			newScreen.putExtra("Variation", 2);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnVarThree_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(WordDisplay.this, WordDisplay.class);
			newScreen.putExtra("WordID", m_wordId);
			newScreen.putExtra("Variation", 3);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnVarFour_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(WordDisplay.this, WordDisplay.class);
			newScreen.putExtra("WordID", m_wordId);
			newScreen.putExtra("Variation", 4);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnVarFive_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(WordDisplay.this, WordDisplay.class);
			newScreen.putExtra("WordID", m_wordId);
			newScreen.putExtra("Variation", 5);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnLogoff_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			// The saved user id is cleared before leaving. CLEAR_TOP returns to an existing Main
			// and finishes the activities above it in the task.
			TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());
			Intent newScreen = new Intent(WordDisplay.this, Main.class);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newScreen);
		}
	};
	
	/**
	 * Search, word list and browse open their screens without extras and leave this activity on
	 * the back stack.
	 */
	private View.OnClickListener btnSearch_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(WordDisplay.this, Search.class);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnWordList_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(WordDisplay.this, WordListTypes.class);
			startActivity(newScreen);
		}
	};
	
	private View.OnClickListener btnBrowse_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(WordDisplay.this, Browse.class);
			startActivity(newScreen);
		}
	};
}
