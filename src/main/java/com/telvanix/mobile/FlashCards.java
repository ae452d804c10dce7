package com.telvanix.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Collections;

/**
* Controller class that manages the flash cards screen.
* 
*/
public class FlashCards extends Activity {	

	/**
	 * Index into m_videoURLs and, in step with it, into m_words. Every new card resets it to 0 so
	 * playback starts at the first clip.
	 */
	private int m_videoIndex;
	private Uri video;
	/**
	 * Runs videoRefresh after a pause once a clip finishes. Callbacks are removed when moving on,
	 * so a pending replay of the old card never starts over the new one.
	 */
	Handler m_handler = new Handler();
	private VideoView m_videoView;

	// Constants
	private static final String LOGGED_IN_USER_PREFERENCE = "UserId";
	
	// Data to Support Retries and Screen Rotation.
	private String m_wordListId = "";
	private int m_wordListWordId = 0;
	private	Boolean m_isWordlist = false;
	private	Boolean m_isSignFirst = false;
	private String m_word = "";
	private String m_userId;
	
	/**
	 * Words of the current sign split on commas. The completion handler indexes it with
	 * m_videoIndex, so it must hold at least as many entries as m_videoURLs.
	 */
	private String[] m_words;
	private ArrayList<String> m_videoURLs;

	// Build text
	private static final String THE_MEANING_IS = "The meaning is ...";
	private static final String THE_SIGN_IS = "The sign is ...";
	
	// Click Handlers
	private OnClickListener btnLogoff_Listner = new OnClickListener() {
		public void onClick(View v) {
			TelvaNixHelper.removeUserIdFromPreferences(getApplicationContext());

			Intent newScreen = new Intent(FlashCards.this, Main.class);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newScreen);
		}
	};
	
	private OnClickListener btnSearch_Listner = new OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(FlashCards.this, Search.class);
			startActivity(newScreen);
		}
	};
	
	private OnClickListener btnWordList_Listner = new OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(FlashCards.this, WordListTypes.class);
			startActivity(newScreen);
		}
	};
	
	private OnClickListener btnBrowse_Listner = new OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(FlashCards.this, Browse.class);
			startActivity(newScreen);
		}
	};
	
	private OnClickListener btnPrevious_Listner = new OnClickListener() {
		public void onClick(View v) {
			try {
				// Previous only acts from the second card on, so the position never goes below 0.
				// Landing on 0 makes loadWordList fetch the list again, and in random mode shuffle
				// it again.
				if (TelvaNixHelper.FlashCardPosition >= 1) {
					TelvaNixHelper.FlashCardPosition--;
					// Drops any queued replay of the current card's video, as Next does.
					m_handler.removeCallbacks(videoRefresh);
					resetView();
					m_videoIndex = 0;
					m_videoURLs = new ArrayList<String>();	
					transferToFlashCardPage();
				}
			}
			catch (Exception e) {
				Log.e("SS","Error on button click. "+ e.getMessage());
			}		
		}
	};
	
	private OnClickListener btnNextWord_Listner = new OnClickListener() {
		public void onClick(View v) {
			try
			{
				// The position moves before the bounds check below, so size() equal to the
				// position means the last card was passed.
				TelvaNixHelper.FlashCardPosition++;
				video = null;
				// Drops any queued replay of the previous card's video before the next card or the
				// finished screen is shown.
				m_handler.removeCallbacks(videoRefresh);
				
				// Past the last card: show the finished screen instead of loading.
				// FlashCardWords.get(position) would throw here.
				if (TelvaNixHelper.FlashCardWords.size() == TelvaNixHelper.FlashCardPosition) {
					// Show Finished Screen.
					TextView lblSignQuestion = (TextView) findViewById(R.id.lblSignQuestion);
					TextView lblTitle = (TextView) findViewById(R.id.lblTitle);

					Button btnRevealAnswer = (Button) findViewById(R.id.btnRevealAnswer);
					Button btnNextWord = (Button) findViewById(R.id.btnNextWord);
					Button btnReturn = (Button) findViewById(R.id.btnReturn);
					btnRevealAnswer.setVisibility(View.GONE);
					btnNextWord.setVisibility(View.GONE);
					btnReturn.setVisibility(View.VISIBLE);
					
					// Show Completed words.
					lblTitle.setVisibility(View.INVISIBLE);
					lblSignQuestion.setVisibility(View.VISIBLE);
					lblSignQuestion.setText("Successfully Completed!");
				}
				else
				{
					
					// Clearing the list before loading keeps the previous card's playlist from
					// being indexed by the completion handler.
					if(m_videoURLs!=null)
						m_videoURLs.clear();
					Log.i("CardApp", "Video Index="+m_videoIndex);
					transferToFlashCardPage();
				}	
			}
			catch (Exception e) {
				Log.e("SS","Error on button click. "+ e.getMessage());
			}		
		}
	};	
	
	private OnClickListener btnRevealAnswer_Listner = new OnClickListener() {
		public void onClick(View v) {
			TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
			TextView lblSignQuestion = (TextView) findViewById(R.id.lblSignQuestion);
			LinearLayout vwSign = (LinearLayout) findViewById(R.id.vwSign);
			LinearLayout vwMeaning = (LinearLayout) findViewById(R.id.vwMeaning);

			// The question label receives the current word. Each card shows "?" there until the
			// answer is revealed.
			lblSignQuestion.setText(TelvaNixHelper.formatIfNumber(m_word));	
			
			if (m_isSignFirst) {
				lblTitle.setText(THE_MEANING_IS);
			}
			else
			{
				// In meaning-first mode the answer is the sign, so the sign view replaces the
				// meaning view.
				vwSign.setVisibility(View.VISIBLE);
				vwMeaning.setVisibility(View.GONE);
				lblTitle.setText(THE_SIGN_IS);				
			}
			showNextButton();
		}
	};

	private OnClickListener btnReturn_Listner = new OnClickListener() {
		public void onClick(View v) {
			Intent newScreen = new Intent(FlashCards.this, WordlistFlashcardSetup.class);
			newScreen.putExtra("WordListId", m_wordListId);
			WordList wordList = TelvaNixHelper.FlashCardWordList;
			newScreen.putExtra("WordListTitle", String.format("%s by %s", wordList.getTitle(), wordList.getAuthorNickName()));
			startActivity(newScreen);
		}
	};

	
	/**
	* Initial load of the screen.  Load up data and video
	* for the first time.
	*/	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.flashcards);

		// Validate user is still logged in process.
		TelvaNixHelper.processUserIsStillValid(FlashCards.this);

		// Settings must load first. loadSignView reads m_isSignFirst and loadWordList reads
		// m_wordListId and m_isWordlist.
		loadSettings();
		loadSignView();
		loadWordList();	
		
		wireButtonEvents();
	}	

	/**
	* VIEW should be Wordlist or Random.
	* 
	* @return Wordlist or Random string
	*/		
	private String getViewString() {
		String tmpRtn = "wordlist";
		if (!m_isWordlist) {
			tmpRtn = "random";
		}
		return tmpRtn;
	}

	/**
	* ORDER should be Sign or Meaning 
	* 
	* @return sign or meaning string 
	*/			
	private String getOrderString() {
		String tmpRtn = "sign";
		if (!m_isSignFirst) {
			tmpRtn = "meaning";
		}
		return tmpRtn;
	}
	
	/**
	* Load up the word list when at the first position.
	* Shuffle it unless word list order was chosen.
	* Load screen so that the current entry is shown. 	
	*/	
	private void loadWordList() {
		String userId = TelvaNixHelper.getCurrentlyLoggedInUserId(getBaseContext());
		
		TextView lblSignNumber = (TextView) findViewById(R.id.lblSignNumber);
		int position = TelvaNixHelper.FlashCardPosition + 1;
		
		// The list is fetched only at the first position. Later cards reuse the static list, so a
		// shuffled order stays fixed while stepping through.
		if (TelvaNixHelper.FlashCardPosition <= 0) {
			TelvaNixHelper.FlashCardWordList = TelvaNixService.GetWordListById(m_wordListId, userId);
			TelvaNixHelper.FlashCardWords = new ArrayList<WordListWord>();	
			TelvaNixHelper.FlashCardWords = TelvaNixService.GetWordListWords(m_wordListId,userId);
			if (!m_isWordlist) {
				Collections.shuffle(TelvaNixHelper.FlashCardWords);	
			}
		}
		// Shown one-based, e.g. position 0 of 10 words reads "1/10".
		lblSignNumber.setText(position + "/" + TelvaNixHelper.FlashCardWords.size());
		
		loadWord();	
	}

	/**
	* Get next word to display.  Get signing video as well.
	*/	
	private void loadWord() {
		int position = TelvaNixHelper.FlashCardPosition;
		TextView lblMeaning = (TextView) findViewById(R.id.lblMeaning);
		// Requires 0 <= position < size(). The next-word handler stops at size() before this is
		// reached.
		WordListWord wordListWord = TelvaNixHelper.FlashCardWords.get(position);

		lblMeaning.setText(TelvaNixHelper.formatIfNumber(wordListWord.getWord()));	
		
		m_word = wordListWord.getWord();
		m_wordListWordId = wordListWord.getWLWordID();
		// The list id is replaced by the one stored on the word itself, so later service calls use
		// the word's own list.
		m_wordListId = Integer.toString(wordListWord.getWordListID());
		loadVideo(wordListWord.getWLWordID(), wordListWord.getWordListID(), "1");
	}
	
	/**
	* Load either the sign or meaning screen layout based on
	* user's preferences.
	*/	
	private void loadSignView() {
		LinearLayout vwSign = (LinearLayout) findViewById(R.id.vwSign);
		LinearLayout vwMeaning = (LinearLayout) findViewById(R.id.vwMeaning);
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);

		if (m_isSignFirst) {
			vwSign.setVisibility(View.VISIBLE);
			vwMeaning.setVisibility(View.GONE);
			lblTitle.setText(THE_SIGN_IS);
		}		
		else 
		{
			vwSign.setVisibility(View.GONE);
			vwMeaning.setVisibility(View.VISIBLE);
			lblTitle.setText(THE_MEANING_IS);
		}
	}
	
	/**
	* Get all the user's settings for this activity.
	* (Store off for page refreshes, screen rotation.) 
	*/	
	private void loadSettings() {
		Bundle extras = getIntent().getExtras();    				
		// Assumes the intent carries these extras. Without a bundle, extras is null and this
		// throws.
		String view = extras.getString("View");
		String order = extras.getString("Order");
		m_wordListId = extras.getString("WordListID");
		
		// setIsSignFirst and setIsWordList call toLowerCase on their argument, so a missing "View"
		// or "Order" extra throws.
		m_isSignFirst = setIsSignFirst(view);
		m_isWordlist = setIsWordList(order);
		setUserId();
	}
	
	/**
	* Get all words that need to be taught to this user. 
	* Could be more than one if teaching phrase. 
	*/		
	private void loadWords(Sign sign) {
	
		String allWords = sign.getVideoDisplay();
		// One word per comma-separated part, e.g. "a,b" gives two titles, matching a playlist of
		// two clips.
		m_words = allWords.split(",");
	}
	
	/**
	* Load and play the video that will be taught to this user.
	*/				
	private void loadVideo(int wlwordId, int wordlistId, String variation)
	{
		TextView lblMeaning = (TextView) findViewById(R.id.lblMeaning);
		
		Log.i("CardApp", "LoadVideo-Start");

		m_videoView = (VideoView) findViewById(R.id.vidFlash);
		// White until the clip is prepared. The prepared listener then makes it transparent so
		// video frames show.
		m_videoView.setBackgroundColor(Color.WHITE);
		m_videoView.setVisibility(View.VISIBLE);
		m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				Log.i("SS", "INDEX = "+m_videoIndex);
				
				TelvaNixHelper.hideProgressIndicator();
				m_videoView.setVisibility(View.VISIBLE);
				m_videoView.setBackgroundColor(Color.TRANSPARENT);
			}
		});

		m_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Pause before replaying, in milliseconds. It is 2000 after the last or only clip
				// and 1000 between clips of a playlist.
				int delayLength = 2000;
				Sign sign = TelvaNixService.GetWordFromList(Integer.parseInt(m_wordListId), m_wordListWordId, m_userId);
				
				if(m_videoURLs!=null)
				{						
					String videoURL;
					String wordTitle;
										
					if( m_videoURLs.size()>1)
					{		
						Log.i("SS","m_videoURLs="+m_videoURLs.size());
						
						// With 3 URLs the index goes 0 to 1 to 2 with 1 s pauses, then wraps to 0
						// with a 2 s pause.
						if((m_videoIndex+1) < m_videoURLs.size()) {		
							delayLength = 1000;
							m_videoIndex++;
						}
						else{ m_videoIndex = 0; }
						videoURL = m_videoURLs.get(m_videoIndex);
						wordTitle = TelvaNixHelper.formatIfNumber(m_words[m_videoIndex]);
					} 
					else
					{
						// Single clip: the sign is fetched again and its own URL is replayed.
						videoURL = sign.getUrl();
						wordTitle = TelvaNixHelper.formatIfNumber(sign.getWord());
					}

					TextView lblMeaning = (TextView) findViewById(R.id.lblMeaning);
					lblMeaning.setText(wordTitle);					
					video=Uri.parse(videoURL);
					Log.i("SS", "VideoURL = "+videoURL);			
					m_videoView.setBackgroundColor(Color.WHITE);		
										
				}
				// Posted even when m_videoURLs is null. In that case video is unchanged and
				// videoRefresh restarts with whatever URI it holds.
				m_handler.postDelayed(videoRefresh, delayLength);
			}
		});
		
		// Get a signing sign for this word.
		setUserId();
		Sign sign = TelvaNixService.GetWordFromList(wordlistId, wlwordId, m_userId);
		if(sign != null){
			Log.i("CardApp", "LoadVideo-Have Sign");
			loadWords(sign);

			Uri video;
			// How many videos?
			if (sign.getWordId() < 1)  {
				// Play list of several videos.
				m_videoURLs = sign.getUrlsInPlaylist();
				// m_videoIndex was reset to 0 by the caller, so the first playlist entry plays.
				String videoURL = m_videoURLs.get(m_videoIndex);
				video=Uri.parse(videoURL);			
			} else if (sign.getWhichVariation() == -1) {
				// Play list of several videos for one word.
				m_videoURLs = sign.getUrlsInPlaylist();
				String videoURL = m_videoURLs.get(m_videoIndex);
				video=Uri.parse(videoURL);
			} else {			
				// Get first video
				video=Uri.parse(sign.getUrl());
			}			
			
			// The label is set from the sign's word; the completion handler later swaps it for
			// per-clip titles.
			lblMeaning.setText(TelvaNixHelper.formatIfNumber(sign.getWord()));
			m_videoView.setVideoURI(video);
			m_videoView.requestFocus();
			m_videoView.start();
			Log.i("CardApp", "LoadVideo-After play");
		}
		else
		{			
			// A null sign means the service gave nothing back. The progress indicator is hidden
			// and an alert shown instead of playing.
			TelvaNixHelper.hideProgressIndicator();
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("Connection Error");
			alertbox.setMessage("Connection error please try again later.");
			alertbox.setPositiveButton("Ok",null);
			alertbox.show();				
		}
		Log.i("CardApp", "LoadVideo-Finished");		
	}
	
	/**
	* Reset labels on screen to indicate that the answers should be
	* hidden.
	*/	
	private void resetView() {
		TextView lblSignQuestion = (TextView) findViewById(R.id.lblSignQuestion);
		Button btnNextWord = (Button) findViewById(R.id.btnNextWord);
		Button btnRevealAnswer = (Button) findViewById(R.id.btnRevealAnswer);
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		Button btnReturn = (Button) findViewById(R.id.btnReturn);
		
		// The question text holds the revealed word in both modes, so each new card resets it.
		// The title and Return are put back as they were before the finished screen.
		lblSignQuestion.setText("?");
		lblTitle.setVisibility(View.VISIBLE);
		btnReturn.setVisibility(View.GONE);
		btnNextWord.setVisibility(View.GONE);
		btnRevealAnswer.setVisibility(View.VISIBLE);
	}
	
	/**
	* Converts a flashcard layout type into boolean value.
	* Assumes that when incoming type not set to sign 
	* that it is meaning.
	* 
	* @return isSignFirst
	*/			
	private Boolean setIsSignFirst(String view) {
		Boolean tmpRtn = false;
		// Any value other than "sign", in any letter case, means meaning first.
		if (view.toLowerCase().equals("sign")) {
			tmpRtn = true;
		}
		return tmpRtn;
	}
	
	/**
	* Converts a flashcard order type into boolean value.
	* Assumes that when incoming type not set to word 
	* that it is random.
	* 
	* @return isWordList
	*/				
	private Boolean setIsWordList(String order) {
		Boolean tmpRtn = false;
		// Any value other than "word", in any letter case, means random order.
		if (order.toLowerCase().equals("word")) {
			tmpRtn = true;
		}
		return tmpRtn;
	}
	
	/**
	* Show only the next word button.  
	*/	
	private void showNextButton() {
		Button btnNextWord = (Button) findViewById(R.id.btnNextWord);
		Button btnRevealAnswer = (Button) findViewById(R.id.btnRevealAnswer);
		
		btnNextWord.setVisibility(View.VISIBLE);
		btnRevealAnswer.setVisibility(View.GONE);
	}
	
	/**
	* Get unique identifier for currently logged in user.
	*/		
	private void setUserId() {
		
		SharedPreferences prefs = getSharedPreferences(LOGGED_IN_USER_PREFERENCE, Context.MODE_PRIVATE);					
		// Defaults to "0" when no user id has been stored.
		m_userId = prefs.getString(LOGGED_IN_USER_PREFERENCE, "0");
		
	}
	
	/**
	* Show only the 'reveal answer' button.  
	*/	
	private void showAnswerButton() {
		Button btnNextWord = (Button) findViewById(R.id.btnNextWord);
		Button btnRevealAnswer = (Button) findViewById(R.id.btnRevealAnswer);
		
		btnNextWord.setVisibility(View.GONE);
		btnRevealAnswer.setVisibility(View.VISIBLE);
	}
	
	/**
	* Called from the 'next' or 'previous' buttons.
	* Takes the current screen and refreshes it with
	* next word and video.
	*/	
	private void transferToFlashCardPage() {
		loadSettings();
		loadSignView();
		// Zeroed before loadWordList, since loadVideo indexes the playlist with it.
		m_videoIndex = 0;
		loadWordList();	
		// Runs after loading, so the new card starts with the answer hidden and only Reveal
		// visible.
		resetView();	
		wireButtonEvents();
	}
	
	/**
	* Wire all button events to their appropriate
	* OnClickListeners.
	*/	
	private void wireButtonEvents() {
		Button btnSearch = (Button) findViewById(R.id.btnSearch);
		Button btnWordList = (Button) findViewById(R.id.btnWordList);
		Button btnBrowse = (Button) findViewById(R.id.btnBrowse);
		Button btnLogoff = (Button) findViewById(R.id.btnLogoff);
		Button btnRevealAnswer = (Button) findViewById(R.id.btnRevealAnswer);
		Button btnPrevious = (Button) findViewById(R.id.btnPrevious);
		Button btnNextWord = (Button) findViewById(R.id.btnNextWord);
		Button btnReturn = (Button) findViewById(R.id.btnReturn);

		btnSearch.setOnClickListener(btnSearch_Listner);
		btnWordList.setOnClickListener(btnWordList_Listner);
		btnBrowse.setOnClickListener(btnBrowse_Listner);
		btnLogoff.setOnClickListener(btnLogoff_Listner);
		btnRevealAnswer.setOnClickListener(btnRevealAnswer_Listner);		
		btnPrevious.setOnClickListener(btnPrevious_Listner);
		btnNextWord.setOnClickListener(btnNextWord_Listner);
		btnReturn.setOnClickListener(btnReturn_Listner);
	}
	
    /**
     * Allows to continue to next video.
     */	
	private Runnable videoRefresh = new Runnable() {
		public void run() {			

			// When video is null the view restarts the URI it already holds.
			if(video!=null)
			{
				m_videoView.setVideoURI(video);
			}
			m_videoView.start();
		}
	};
	

}
