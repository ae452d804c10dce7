package com.telvanix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class WordListTest extends AppTest {

	private static Words listWords(int wordListId, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Words.class);
		intent.putExtra("WordListID", wordListId);
		intent.putExtra("WordListTitle", title);
		return start(Words.class, intent);
	}

	private static String listed(int wordListId) {
		StringBuilder out = new StringBuilder();
		for (WordListWord w : TelvaNixService.GetWordListWords(Integer.toString(wordListId), "2")) {
			out.append(out.length() == 0 ? "" : ",").append(w.getWord());
		}
		return out.toString();
	}

	/** Long-presses a row of the list and picks a context menu entry, as a user does. */
	private static void longPress(Words words, int position, String choice) {
		ListView list = (ListView) words.findViewById(R.id.lstWords);
		assertTrue(list.showContextMenuForChild(row(words, R.id.lstWords, position)));
		idle();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (choice.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
				menu.clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu entry " + choice);
	}

	@Test
	public void reorderAndRemove() {
		loggedInAsAlice();
		Words words = listWords(2, "Starter Words by Alice");
		assertEquals("hello,thank you,apple", listed(2));
		longPress(words, 2, "Move Up");
		assertEquals("hello,apple,thank you", listed(2));
		assertEquals("hello|3,2; apple|5,2; thank you|4,2", rows(words, R.id.lstWords));
		longPress(words, 2, "Remove");
		assertEquals("hello,apple", listed(2));
	}
}
