/*
 * Drives the flashcard flow from list 4's Words screen, through the setup screen, into FlashCards.
 * The tests check the card counter, the prompt titles, the clip URLs and the reveal, next,
 * previous and return buttons. One test uses list order with the sign first. The other uses random
 * order with the meaning first and compares the set of meanings seen, not their order.
 */
package com.telvanix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.VideoView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** WordlistFlashcardSetup and FlashCards over Bob's shared list: happy, book, run (date order). */
public class FlashCardsTest extends AppTest {
	/**
	 * A clip URL is this prefix plus signId/1000, a slash and the sign id; for example, sign 3001
	 * gives 3/3001.mp4.
	 */
	private static final String MP4 = "http://www.telvanix.com/signs/mp4/";

	/**
	 * Each test starts logged in, so the screens get past the login check in onCreate.
	 */
	@Before
	public void logIn() {
		loggedInAsAlice();
	}

	/**
	 * Opens list 4 in Words, as a row tap in the lists screen would, then taps the flashcards
	 * button and returns the setup screen that it started.
	 */
	private static WordlistFlashcardSetup setup() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Words.class);
		intent.putExtra("WordListID", 4);
		intent.putExtra("WordListTitle", "Favorite Signs by Bobby");
		Words words = start(Words.class, intent);
		tap(words, R.id.btnflashCards);
		return follow(words, WordlistFlashcardSetup.class);
	}

	/**
	 * Taps Start with whatever order and view options are set, and returns the FlashCards screen
	 * it started.
	 */
	private static FlashCards begin(WordlistFlashcardSetup setup) {
		tap(setup, R.id.btnStart);
		return follow(setup, FlashCards.class);
	}

	@Test
	public void flashCardsInListOrderSignFirst() {
		WordlistFlashcardSetup setup = setup();
		assertEquals("Favorite Signs by Bobby", text(setup, R.id.txtWordList));
		FlashCards cards = begin(setup);

		assertEquals("1/3", text(cards, R.id.lblSignNumber));
		assertEquals("The sign is ...", text(cards, R.id.lblTitle));
		assertEquals(MP4 + "3/3001.mp4", video(cards, R.id.vidFlash));
		// Next stays hidden until the answer is revealed.
		assertFalse(shown(cards, R.id.btnNextWord));
		tap(cards, R.id.btnRevealAnswer);
		assertEquals("The meaning is ...", text(cards, R.id.lblTitle));
		assertEquals("happy", text(cards, R.id.lblSignQuestion));
		assertTrue(shown(cards, R.id.btnNextWord));

		tap(cards, R.id.btnNextWord);
		assertEquals("2/3", text(cards, R.id.lblSignNumber));
		assertEquals(MP4 + "2/2601.mp4", video(cards, R.id.vidFlash));
		assertEquals("?", text(cards, R.id.lblSignQuestion));
		tap(cards, R.id.btnPrevious);
		assertEquals("1/3", text(cards, R.id.lblSignNumber));
		assertEquals(MP4 + "3/3001.mp4", video(cards, R.id.vidFlash));
		// Previous on the first card keeps the counter at 1/3.
		tap(cards, R.id.btnPrevious);
		assertEquals("1/3", text(cards, R.id.lblSignNumber));

		// Card 2's clip ends just before Previous: its queued replay must not play over card 1.
		tap(cards, R.id.btnRevealAnswer);
		tap(cards, R.id.btnNextWord);
		shadowOf((VideoView) cards.findViewById(R.id.vidFlash)).getOnCompletionListener().onCompletion(null);
		tap(cards, R.id.btnPrevious);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MP4 + "3/3001.mp4", video(cards, R.id.vidFlash));

		// From card 1, three rounds of reveal then next go past the last card into the completed
		// state.
		for (int i = 0; i < 3; i++) {
			tap(cards, R.id.btnRevealAnswer);
			tap(cards, R.id.btnNextWord);
		}
		assertEquals("Successfully Completed!", text(cards, R.id.lblSignQuestion));
		assertTrue(shown(cards, R.id.btnReturn));
		assertFalse(shown(cards, R.id.btnRevealAnswer));
		tap(cards, R.id.btnReturn);
		WordlistFlashcardSetup again = follow(cards, WordlistFlashcardSetup.class);
		assertEquals("Favorite Signs by Bobby", text(again, R.id.txtWordList));
		tap(again, R.id.btnStart);
		// Setup passes the list id on to FlashCards as the string "4", not as an int.
		assertEquals("4", started(again, FlashCards.class).getStringExtra("WordListID"));
	}

	@Test
	public void randomOrderMeaningFirst() {
		WordlistFlashcardSetup setup = setup();
		((RadioButton) setup.findViewById(R.id.rbRandom)).setChecked(true);
		((RadioButton) setup.findViewById(R.id.rbMeaningFirst)).setChecked(true);
		FlashCards cards = begin(setup);

		// With the meaning first, the sign view stays hidden until reveal.
		assertEquals("The meaning is ...", text(cards, R.id.lblTitle));
		assertTrue(shown(cards, R.id.vwMeaning));
		assertFalse(shown(cards, R.id.vwSign));
		// Random order is checked through the set of meanings seen, so the test passes whatever
		// shuffle the screen uses.
		HashSet<String> seen = new HashSet<String>();
		for (int i = 1; i <= 3; i++) {
			assertEquals(i + "/3", text(cards, R.id.lblSignNumber));
			String meaning = text(cards, R.id.lblMeaning);
			seen.add(meaning);
			assertEquals("?", text(cards, R.id.lblSignQuestion));
			tap(cards, R.id.btnRevealAnswer);
			// The revealed answer repeats the meaning that was shown on the card.
			assertEquals(meaning, text(cards, R.id.lblSignQuestion));
			assertEquals("The sign is ...", text(cards, R.id.lblTitle));
			assertTrue(shown(cards, R.id.vwSign));
			tap(cards, R.id.btnNextWord);
		}
		assertEquals(new HashSet<String>(Arrays.asList("happy", "book", "run")), seen);
		assertEquals("Successfully Completed!", text(cards, R.id.lblSignQuestion));
	}
}
