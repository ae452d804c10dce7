/*
 * Runs the word list screens end to end and checks both what they show and what the service
 * stored, by querying TelvaNixService directly as user "2". The tests cover adding a word from
 * WordDisplay and creating a list with it, the category and list screens, searching shared lists,
 * context menu reordering, editing one's own list, and bookmark and friend status on another
 * author's list. They also cover the log-off button on each screen, and service calls that no
 * screen makes. Each test starts from the service's seeded data, so ids such as list 2 (Starter
 * Words) and list 5 (the next one created) are fixed.
 */
package com.telvanix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Word lists: adding words, creating, browsing, searching, reordering and editing lists. */
public class WordListTest extends AppTest {

	@Before
	public void logIn() {
		loggedInAsAlice();
	}

	/**
	 * Builds an intent from name/value pairs. An Integer value is put as an int extra and any
	 * other value is cast to String, so a value of another type throws ClassCastException and an
	 * odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Intent intent(Class<? extends Activity> screen, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			// The extra type matters to the reader: Words gets WordListID as an int, while
			// SharedListOptions and FlashCards get their ids as strings.
			if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			else intent.putExtra((String) extras[i], (String) extras[i + 1]);
		}
		return intent;
	}

	/**
	 * Opens a list's Words screen as the list screens do, with the list id and the title to show.
	 */
	private static Words listWords(int wordListId, String title) {
		return start(Words.class, intent(Words.class, "WordListID", wordListId, "WordListTitle", title));
	}

	/** The words of a list as the service stores them, in its order. */
	private static String listed(int wordListId) {
		StringBuilder out = new StringBuilder();
		// Asks the service as user "2" and joins the words with commas; for example, list 2 starts
		// as "hello,thank you,apple".
		for (WordListWord w : TelvaNixService.GetWordListWords(Integer.toString(wordListId), "2")) {
			out.append(out.length() == 0 ? "" : ",").append(w.getWord());
		}
		return out.toString();
	}

	/**
	 * Joins the titles of the lists the service finds for a category, as user 2 sees them, with
	 * empty title, email and nickname terms; an empty result gives "".
	 */
	private static String titles(String type) {
		StringBuilder out = new StringBuilder();
		for (WordList l : TelvaNixService.SearchSharedLists(type, "", "", "2")) {
			out.append(out.length() == 0 ? "" : ",").append(l.getTitle());
		}
		return out.toString();
	}

	/**
	 * Sets the checked state directly, so no click listener runs; tests that need the listener use
	 * performClick instead.
	 */
	private static void check(Activity activity, int id) {
		((android.widget.CompoundButton) activity.findViewById(id)).setChecked(true);
	}

	/** Long-presses a row of the list and picks a context menu entry, as a user does. */
	private static void longPress(Words words, int position, String choice) {
		ListView list = (ListView) words.findViewById(R.id.lstWords);
		// Fails unless a context menu is registered for the list.
		assertTrue(list.showContextMenuForChild(row(words, R.id.lstWords, position)));
		idle();
		// Robolectric shows the context menu as an alert dialog whose adapter items are MenuItems,
		// so the entry is found by its title.
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (choice.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
				menu.clickOnItem(i);
				idle();
				return;
			}
		}
		// An entry the menu lacks fails the test by name.
		throw new AssertionError("no menu entry " + choice);
	}

	/**
	 * Opens WordDisplay for a word id and follows its Add to List button.
	 */
	private static AddToList addToList(String wordId, String word) {
		WordDisplay display = start(WordDisplay.class, intent(WordDisplay.class, "WordID", wordId, "Word", word));
		tap(display, R.id.btnAddToList);
		return follow(display, AddToList.class);
	}

	@Test
	public void addAWordToAList() {
		AddToList add = addToList("4", "dog");
		assertEquals("Add dog to List:", text(add, R.id.txtWord));
		// The user's lists are followed by a last row with id -1, which leads to creating a new
		// list.
		assertEquals("Starter Words|2; Food|3; ADD TO NEW WORD LIST|-1", rows(add, R.id.lstWordLists));

		// Position 1 is Food, list 3; adding returns to that list's Words with a toast.
		tapRow(add, R.id.lstWordLists, 1);
		Words words = follow(add, Words.class);
		assertEquals("Word Successfully Added!", ShadowToast.getTextOfLatestToast());
		assertEquals("Food", text(words, R.id.txtWord));
		assertEquals("apple,dog,eat", listed(3));
		// A word list row's hidden field holds two comma-joined ids, the second being the list id,
		// 3 here.
		assertEquals("apple (as in \"fruit\")|6,3; dog (as in \"animal\")|11,3; eat|7,3", rows(words, R.id.lstWords));
	}

	@Test
	public void createAListWithTheWord() {
		WordDisplay cat = start(WordDisplay.class, intent(WordDisplay.class, "WordID", "3", "Word", "cat"));
		// Variation two is shown before Add to List is tapped, so the new list should store that
		// variation.
		tap(cat, R.id.btnVarTwo);
		WordDisplay second = follow(cat, WordDisplay.class);
		tap(second, R.id.btnAddToList);
		AddToList add = follow(second, AddToList.class);
		// Position 2 is the new-list row.
		tapRow(add, R.id.lstWordLists, 2);
		CreateWordList create = follow(add, CreateWordList.class);
		type(create, R.id.txtOptionTitle, "Cats & Dogs");
		type(create, R.id.txtDescription, "Pets & more");
		check(create, R.id.chkPublic);
		check(create, R.id.rbCustom);
		tap(create, R.id.btnSave);

		Words words = follow(create, Words.class);
		assertEquals("Cats & Dogs", text(words, R.id.txtWord));
		// The created list is found in the service as id 5.
		assertEquals("cat", listed(5));
		// The list holds the variation that was shown when Add to List was tapped.
		tapRow(words, R.id.lstWords, 0);
		// Clip 2403 is cat's second variation, so the stored word is the variation that was shown,
		// not the first.
		assertEquals("http://www.telvanix.com/signs/mp4/2/2403.mp4",
				video(follow(words, WordDisplay.class), R.id.VideoView));
		WordList created = TelvaNixService.GetWordListById("5", "2");
		assertEquals("Cats & Dogs", created.getTitle());
		assertEquals("Pets & more", created.getDescription());
		// Checking Public on the create screen stores the access as "public".
		assertEquals("public", created.getAccess());
		assertEquals("custom", created.getSortOrder());
	}

	@Test
	public void createdListKeepsThePlainChoices() {
		// CreateWordList reads the word from the lowercase "wordId" extra.
		CreateWordList create = start(CreateWordList.class,
				intent(CreateWordList.class, "wordId", "7", "WordText", "eat"));
		type(create, R.id.txtOptionTitle, "Meals");
		check(create, R.id.rbDate);
		tap(create, R.id.btnSave);
		WordList created = TelvaNixService.GetWordListById("5", "2");
		// With Public left unchecked, the access is stored as "private"; rbDate stores the sort as
		// "date".
		assertEquals("private", created.getAccess());
		assertEquals("date", created.getSortOrder());
	}

	@Test
	public void categoriesOpenTheirLists() {
		WordListTypes types = start(WordListTypes.class);
		String categories = rows(types, R.id.lstWordListTypes);
		assertTrue(categories.startsWith("My Word Lists|my; Bookmarked Lists|bookmarks; Friends Lists|friends; "));
		assertTrue(categories.endsWith(" Default Lists|savvy; Search for Shared Lists|searchSharedLists"));
		// Row 4 opens the shared list search, not a list of lists.
		tapRow(types, R.id.lstWordListTypes, 4);
		started(types, SearchSharedList.class);

		// Rows 0 to 3 are my, bookmarks, friends and default lists; friends starts empty for user
		// 2.
		String[] expected = { "Starter Words|2; Food|3", "Favorite Signs|4", "", "Animals|1" };
		for (int i = 0; i < expected.length; i++) {
			tapRow(types, R.id.lstWordListTypes, i);
			WordLists lists = follow(types, WordLists.class);
			assertEquals(expected[i], rows(lists, R.id.lstWordLists));
		}
	}

	@Test
	public void aListRowOpensItsWords() {
		WordLists lists = start(WordLists.class, intent(WordLists.class, "type", "bookmarks"));
		assertEquals("Bookmarked Lists", text(lists, R.id.txtWord));
		// The nickname column shows the list's author.
		assertEquals("Bobby", text(row(lists, R.id.lstWordLists, 0), R.id.list_nickname));
		tapRow(lists, R.id.lstWordLists, 0);
		Words words = follow(lists, Words.class);
		assertEquals("Favorite Signs by Bobby", text(words, R.id.txtWord));
		// A list opened from the lists screen shows the header buttons that search results hide.
		assertTrue(shown(words, R.id.tblHeaderButtons));
		// The hidden field of each row ends with the list id, 4.
		assertEquals("happy|8,4; book (as in \"reading\")|9,4; run (as in \"jog\")|10,4", rows(words, R.id.lstWords));

		tapRow(words, R.id.lstWords, 2);
		WordDisplay display = follow(words, WordDisplay.class);
		assertEquals("run", text(display, R.id.txtWord));
		assertEquals("http://www.telvanix.com/signs/mp4/2/2701.mp4", video(display, R.id.VideoView));
	}

	/**
	 * Reads a text from inside a row view, because the shared text() helper looks views up in an
	 * activity.
	 */
	private static String text(android.view.View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchSharedListsByTitleEmailOrNickname() {
		// Each case gives a radio button name, a term and the expected rows; the name serves as
		// the assertion message.
		String[][] cases = { { "rbTitle", "fav", "Favorite Signs|4" }, { "rbEmail", "alice@", "Food|3" },
				{ "rbNickname", "bob", "Favorite Signs|4" } };
		// The ids must be in the same order as the cases.
		int[] ids = { R.id.rbTitle, R.id.rbEmail, R.id.rbNickname };
		for (int i = 0; i < cases.length; i++) {
			SearchSharedList search = start(SearchSharedList.class);
			type(search, R.id.txtSearchListCriteria, cases[i][1]);
			check(search, ids[i]);
			tap(search, R.id.btnSearchSharedLists);
			WordLists lists = follow(search, WordLists.class);
			assertEquals("Word Lists Containing " + cases[i][1], text(lists, R.id.txtWord));
			assertEquals(cases[i][0], cases[i][2], rows(lists, R.id.lstWordLists));
		}

		// An empty criteria box warns and starts no screen.
		SearchSharedList empty = start(SearchSharedList.class);
		tap(empty, R.id.btnSearchSharedLists);
		assertEquals("Please enter a search term.", dialogMessage());
		assertNull(shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void reorderAndRemoveWordsOfACustomList() {
		// List 2 belongs to user 2 and is sorted in custom order, so its words can be moved.
		Words words = listWords(2, "Starter Words by Alice");
		assertEquals("hello,thank you,apple", listed(2));
		// Positions count rows as shown, so Move Up on row 2 swaps apple with the row above it.
		longPress(words, 2, "Move Up");
		assertEquals("hello,apple,thank you", listed(2));
		// The screen reloads its rows after the move, so both the service and the rows show the
		// new order.
		assertEquals("hello (as in \"greeting\")|3,2; apple (as in \"fruit\")|5,2; thank you|4,2",
				rows(words, R.id.lstWords));
		longPress(words, 0, "Move Down");
		assertEquals("apple,hello,thank you", listed(2));
		// Move Up on the first row leaves the order unchanged.
		longPress(words, 0, "Move Up");
		assertEquals("apple,hello,thank you", listed(2));
		// Remove on row 1 drops hello from the service and from the rows.
		longPress(words, 1, "Remove");
		assertEquals("apple,thank you", listed(2));
		assertEquals("apple (as in \"fruit\")|5,2; thank you|4,2", rows(words, R.id.lstWords));
	}

	@Test
	public void editMyList() {
		Words words = listWords(2, "Starter Words by Alice");
		// Options on the user's own list opens WordListOptions; another author's list opens
		// SharedListOptions, as a later test shows.
		tap(words, R.id.btnOptions);
		WordListOptions options = follow(words, WordListOptions.class);
		assertEquals("Starter Words by Alice", text(options, R.id.txtWordList));
		assertEquals("Starter Words", text(options, R.id.txtOptionTitle));
		assertFalse(((CheckBox) options.findViewById(R.id.chkPublic)).isChecked());
		// The form opens filled from the stored list: private and custom order.
		assertTrue(((RadioButton) options.findViewById(R.id.rbCustom)).isChecked());

		type(options, R.id.txtOptionTitle, "First Signs");
		type(options, R.id.txtDescription, "Start here");
		check(options, R.id.chkPublic);
		check(options, R.id.rbLetter);
		tap(options, R.id.btnSave);
		// The save answer comes as a dialog, not a toast.
		assertEquals("Update Successful.", dialogMessage());
		WordList changed = TelvaNixService.GetWordListById("2", "2");
		assertEquals("First Signs", changed.getTitle());
		assertEquals("Start here", changed.getDescription());
		// Public saved from the options screen is stored as "shared", unlike the "public" that the
		// create screen stores.
		assertEquals("shared", changed.getAccess());
		assertEquals("letter", changed.getSortOrder());
		// Letter sort orders the stored words alphabetically: the seeded hello,thank you,apple
		// comes back as apple,hello,thank you.
		assertEquals("apple,hello,thank you", listed(2));
	}

	@Test
	public void bookmarkAndBefriendASharedList() {
		Words words = listWords(4, "Favorite Signs by Bobby");
		tap(words, R.id.btnOptions);
		SharedListOptions options = follow(words, SharedListOptions.class);
		assertEquals("Favorite Signs by Bobby", text(options, R.id.txtWordList));
		CheckBox bookmark = (CheckBox) options.findViewById(R.id.chkBookMark);
		CheckBox friend = (CheckBox) options.findViewById(R.id.chkFriendListAuthor);
		// The list starts out bookmarked by user 2, and its author is not yet a friend.
		assertTrue(bookmark.isChecked());
		assertFalse(friend.isChecked());

		// performClick runs the checkbox listener that updates the service and shows a toast.
		friend.performClick();
		assertEquals("WordList Author Friend Status Updated!", ShadowToast.getTextOfLatestToast());
		assertEquals("Favorite Signs", titles("friends"));
		bookmark.performClick();
		assertEquals("WordList Bookmark Status Updated!", ShadowToast.getTextOfLatestToast());
		// Removing the bookmark leaves user 2 with no bookmarked lists.
		assertEquals("", titles("bookmarks"));

		// A new screen reads both states back from the service; here the list id goes in as a
		// string extra.
		SharedListOptions again = start(SharedListOptions.class,
				intent(SharedListOptions.class, "WordListId", "4", "WordListTitle", "Favorite Signs by Bobby"));
		assertFalse(((CheckBox) again.findViewById(R.id.chkBookMark)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.chkFriendListAuthor)).isChecked());
	}

	@Test
	public void newListButtonsGoWhereTheySay() {
		NewList newList = start(NewList.class);
		tap(newList, R.id.btnSearch);
		started(newList, Search.class);
		tap(newList, R.id.btnWordList);
		started(newList, WordListTypes.class);
		tap(newList, R.id.btnBrowse);
		started(newList, Browse.class);
		// Log off starts Main and clears the stored user id.
		tap(newList, R.id.btnLogoff);
		started(newList, Main.class);
		assertNull(storedUserId());
	}

	@Test
	public void logOffFromEveryOtherScreen() {
		// Every screen with a log-off button, each with the extras it needs to start.
		Intent[] screens = { intent(Search.class), intent(Words.class, "letter", "A"),
				intent(WordDisplay.class, "WordID", "4", "Word", "dog"),
				intent(AddToList.class, "WordID", "4", "WordText", "dog"),
				intent(CreateWordList.class, "wordId", "4", "WordText", "dog"), intent(WordListTypes.class),
				intent(WordLists.class, "type", "my"), intent(SearchSharedList.class),
				intent(SharedListOptions.class, "WordListId", "4"), intent(WordListOptions.class, "WordListId", "2"),
				intent(WordlistFlashcardSetup.class, "WordListId", "2"),
				intent(FlashCards.class, "WordListID", "2", "Order", "word", "View", "sign") };
		for (Intent screen : screens) {
			// The login is restored each round, because the round before logged off.
			loggedInAsAlice();
			// The flashcard position is static helper state, so it is reset to let FlashCards
			// start on its first card, as in a fresh test.
			TelvaNixHelper.FlashCardPosition = 0;
			Activity activity = start(screenClass(screen), screen);
			tap(activity, R.id.btnLogoff);
			// The screen's class name is the failure message, so a failure shows which screen kept
			// the login.
			assertNull(screen.getComponent().getClassName(), storedUserId());
			started(activity, Main.class);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screenClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void otherServiceCalls() {
		StringBuilder defaults = new StringBuilder();
		// The default lists category holds only Animals for user 2.
		for (WordList l : TelvaNixService.GetMyWordLists("savvy", "2")) defaults.append(l.getTitle());
		assertEquals("Animals", defaults.toString());
		StringBuilder mine = new StringBuilder();
		for (WordList l : TelvaNixService.GetMyWordLists("my", "2")) mine.append(l.getTitle()).append(';');
		// User 2's own lists come in the service's order: Starter Words, then Food.
		assertEquals("Starter Words;Food;", mine.toString());

		// The copy appends eat to the end of list 2 and leaves list 3 as it was.
		TelvaNixService.CopyWord(3, 7, 2, "2");
		assertEquals("hello,thank you,apple,eat", listed(2));
		assertEquals("apple,eat", listed(3));

		// Forcing list 3 to custom sort changes only its stored sort order.
		TelvaNixService.SetWordListSortToCustom(3, "2");
		assertEquals("custom", TelvaNixService.GetWordListById("3", "2").getSortOrder());
	}
}
