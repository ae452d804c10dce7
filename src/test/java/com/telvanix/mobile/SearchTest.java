/*
 * Covers finding signs by search and by letter, and what WordDisplay shows for a sign. Searches go
 * through Search into Words, whose rows are read as "content|hidden id" and opened by their text.
 * WordDisplay is checked for its texts, its variation and fingerspell buttons, and its playlists.
 * A playlist is read by ending each clip in turn and recording the caption and clip shown at each
 * step.
 */
package com.telvanix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search, Browse, Words with search and letter results, and WordDisplay. */
public class SearchTest extends AppTest {
	/**
	 * captionsAndClips strips this prefix, so playlists read as short folder/id paths.
	 */
	private static final String MP4 = "http://www.telvanix.com/signs/mp4/";

	@Before
	public void logIn() {
		loggedInAsAlice();
	}

	/**
	 * Types the term into a fresh Search screen and returns the Words screen that Find Signs
	 * opens.
	 */
	private static Words search(String term) {
		Search search = start(Search.class);
		type(search, R.id.txtEdit, term);
		tap(search, R.id.btnFindSigns);
		return follow(search, Words.class);
	}

	/** Taps the row of Words that shows the given text and opens the sign. */
	private static WordDisplay open(Words words, String rowText) {
		// The rows come as "content|id" joined by "; ". A row matches only when it starts with the
		// text and then a bar, so opening "he" does not pick the row for "hello".
		String[] rows = rows(words, R.id.lstWords).split("; ");
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].startsWith(rowText + "|")) {
				tapRow(words, R.id.lstWords, i);
				return follow(words, WordDisplay.class);
			}
		}
		// A row that is not there fails the test, with every listed row in the message.
		throw new AssertionError(rowText + " not among " + String.join("; ", rows));
	}

	/**
	 * Builds "caption=clip" pairs for the first given number of playlist entries, joined by
	 * spaces; for example, 2 entries of ox give "O=5/5015.mp4 X=5/5024.mp4".
	 */
	private static String captionsAndClips(WordDisplay display, int clips) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < clips; i++) {
			// The first entry is read as shown; each later one is read only after the one before
			// has ended and the pause has passed.
			if (i > 0) finishClip(display, R.id.VideoView);
			out.append(i == 0 ? "" : " ").append(text(display, R.id.txtWordBottom)).append('=')
					.append(video(display, R.id.VideoView).replace(MP4, ""));
		}
		return out.toString();
	}

	@Test
	public void searchListsMatchesAndOpensASign() {
		Words words = search("he");
		assertEquals("Search Results for he", text(words, R.id.txtWord));
		// The hidden field holds the word id, and the fingerspelled row for the term itself has id
		// 0.
		assertEquals("hello (as in \"greeting\")|1; help|11; he (as in \"fingerspelled\")|0",
				rows(words, R.id.lstWords));
		// Search results hide the header buttons that a word list's Words screen shows.
		assertFalse(shown(words, R.id.tblHeaderButtons));

		WordDisplay display = open(words, "hello (as in \"greeting\")");
		assertEquals("hello", text(display, R.id.txtWord));
		assertEquals("Flat hand moves out from the forehead like a salute.", text(display, R.id.txtDescription));
		assertEquals("Hello, how are you?", text(display, R.id.txtExample));
		assertEquals("Standard", text(display, R.id.txtSignType));
		assertEquals(MP4 + "1/1201.mp4", video(display, R.id.VideoView));

		// The whole term is searched, and a term that matches nothing lists nothing.
		Words none = search("cat & dog");
		assertEquals("Search Results for cat & dog", text(none, R.id.txtWord));
		// A term that matches nothing gives an empty row list, with no toast.
		assertEquals("", rows(none, R.id.lstWords));
		assertNull(ShadowToast.getTextOfLatestToast());
		// The progress indicator must not stay up after an empty result.
		assertFalse(TelvaNixHelper.m_progressDialog.isShowing());
	}

	@Test
	public void emptySearchAsksForATerm() {
		Search first = start(Search.class);
		// Search's own Search button starts a new Search screen, and the rest of the test runs on
		// that second instance.
		tap(first, R.id.btnSearch);
		Search search = follow(first, Search.class);
		assertFalse(TelvaNixHelper.m_progressDialog.isShowing());
		// Find Signs with an empty box warns and starts nothing.
		tap(search, R.id.btnFindSigns);
		assertEquals("Please enter a search term.", dialogMessage());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void browseByLetter() {
		Search search = start(Search.class);
		tap(search, R.id.btnBrowse);
		Browse browse = follow(search, Browse.class);
		// Each Browse button carries its letter as its text, so btnH asks Words for "H".
		tap(browse, R.id.btnH);
		Words words = follow(browse, Words.class);
		assertEquals("Words that start with: H", text(words, R.id.txtWord));
		assertEquals("happy|9; hello (as in \"greeting\")|1; help|11", rows(words, R.id.lstWords));
	}

	@Test
	public void variationButtonsFollowTheNumberOfVariations() {
		WordDisplay cat = open(search("cat"), "cat (as in \"animal\")");
		// The service lists the shown sign as variation 1: three variations give three buttons.
		assertTrue(shown(cat, R.id.btnVarOne));
		assertTrue(shown(cat, R.id.btnVarTwo));
		assertTrue(shown(cat, R.id.btnVarThree));
		assertFalse(shown(cat, R.id.btnVarFour));
		assertTrue(shown(cat, R.id.btnFingerSpell));

		// The third variation opens as a new WordDisplay with its own clip and sign type.
		tap(cat, R.id.btnVarThree);
		WordDisplay third = follow(cat, WordDisplay.class);
		assertEquals(MP4 + "2/2404.mp4", video(third, R.id.VideoView));
		assertEquals("Regional", text(third, R.id.txtSignType));

		WordDisplay dog = open(search("dog"), "dog (as in \"animal\")");
		assertTrue(shown(dog, R.id.btnVarOne));
		assertFalse(shown(dog, R.id.btnVarTwo));
		assertTrue(shown(dog, R.id.btnFingerSpell));
		// Empty texts hide their labels.
		assertTrue(shown(dog, R.id.lblDescription));
		assertFalse(shown(dog, R.id.lblExample));
		assertFalse(shown(dog, R.id.lblMemoryAid));
	}

	@Test
	public void fingerspellPlaysTheLettersAsAPlaylist() {
		WordDisplay book = open(search("book"), "book (as in \"reading\")");
		tap(book, R.id.btnFingerSpell);
		Intent intent = started(book, WordDisplay.class);
		// Fingerspelling is requested with Variation -1; the intent is checked first and then
		// started by hand.
		assertEquals(-1, intent.getIntExtra("Variation", 0));
		WordDisplay spelled = start(WordDisplay.class, intent);
		// Each letter has a clip in folder 5, so the doubled O plays 5015 twice.
		assertEquals("B=5/5002.mp4 O=5/5015.mp4 O=5/5015.mp4 K=5/5011.mp4", captionsAndClips(spelled, 4));
	}

	@Test
	public void fingerspelledNumberAndPhraseRowsPlayTheirPlaylists() {
		WordDisplay spelled = open(search("ox"), "ox (as in \"fingerspelled\")");
		assertEquals("ox", text(spelled, R.id.txtWord));
		// A row that is already fingerspelled hides the fingerspell button.
		assertEquals(View.GONE, spelled.findViewById(R.id.btnFingerSpell).getVisibility());
		assertEquals("O=5/5015.mp4 X=5/5024.mp4", captionsAndClips(spelled, 2));

		WordDisplay number = open(search("1024"), "1,024 (as in \"number\")");
		assertEquals("1,024", text(number, R.id.txtWord));
		// Each digit of 1,024 plays its own clip; the comma in the caption plays nothing.
		assertEquals("1=5/5101.mp4 0=5/5100.mp4 2=5/5102.mp4 4=5/5104.mp4", captionsAndClips(number, 4));

		WordDisplay phrase = open(search("happy cat"), "happy cat (as in \"phrase\")");
		// A phrase plays the sign of each of its words in turn.
		assertEquals("happy=3/3001.mp4 cat=2/2402.mp4", captionsAndClips(phrase, 2));
	}
}
