/*
 * Exercises Main, Login, LearnMore and VideoTest, and the daily login check that screens run on
 * start. Login state is set by writing the preferences that a login leaves. It is read back
 * through the stored user id and through the resource that the login button's background was
 * created from, which tells a login button from a logout button. Some tests check the service's
 * answers, and some check the intents that buttons start, such as browser links and the clear-top
 * return to Main.
 */
package com.telvanix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Main (sign of the day, login and logout), Login, LearnMore, the daily login check, VideoTest. */
public class MainTest extends AppTest {

	/**
	 * Returns the drawable resource that the button's background came from: login_btn when logged
	 * out, logout_btn when logged in.
	 */
	private static int background(Main main) {
		return shadowOf(((Button) main.findViewById(R.id.btnLoginMain)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void signOfTheDayLoggedOut() {
		// Fetches today's sign from the service directly with the user id "0", so the screen can
		// be compared with it.
		Sign today = TelvaNixService.GetSignOfTheDay("0");
		// Built through a controller rather than start(), so the same Main can later be paused and
		// resumed.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		idle();

		assertEquals("Sign of the Day - " + today.getWord(), text(main, R.id.txtWord));
		assertEquals(today.getWord(), text(main, R.id.txtWordBottom));
		assertEquals(today.getDescription(), text(main, R.id.txtDescription));
		assertEquals(today.getExample(), text(main, R.id.txtExample));
		assertEquals(today.getMemoryAid(), text(main, R.id.txtMemoryAid));
		// The clip folder is the sign id divided by 1000 in integer arithmetic; for example, 3001
		// gives 3.
		assertEquals("http://www.telvanix.com/signs/mp4/" + Integer.parseInt(today.getSignId()) / 1000 + "/"
				+ today.getSignId() + ".mp4", video(main, R.id.VideoView));
		assertEquals(R.drawable.login_btn, background(main));
		assertFalse(shown(main, R.id.tblMainFooter));

		tap(main, R.id.btnLoginMain);
		started(main, Login.class);
		// The login done there shows when the user comes back to this screen.
		loggedInAsAlice();
		// Main picks up the stored login on resume, as the two checks after this line require.
		controller.pause().resume();
		assertEquals(R.drawable.logout_btn, background(main));
		assertTrue(shown(main, R.id.tblMainFooter));
	}

	@Test
	public void loggedInShowsLogoutAndFooterAndLogsOut() {
		loggedInAsAlice();
		Main main = start(Main.class);
		assertEquals(R.drawable.logout_btn, background(main));
		assertTrue(shown(main, R.id.tblMainFooter));
		tap(main, R.id.btnSearch);
		started(main, Search.class);
		tap(main, R.id.btnWordList);
		started(main, WordListTypes.class);
		tap(main, R.id.btnBrowse);
		started(main, Browse.class);

		// The same button logs out when logged in: it clears the stored user id and starts Main
		// again.
		tap(main, R.id.btnLoginMain);
		assertNull(storedUserId());
		Main again = follow(main, Main.class);
		assertEquals(R.drawable.login_btn, background(again));
		assertFalse(shown(again, R.id.tblMainFooter));
	}

	@Test
	public void serviceDownShowsConnectionError() {
		// The service is stopped before Main starts, so its fetch fails and a dialog is shown
		// instead of the sign.
		service.stop();
		start(Main.class);
		assertEquals("Connection error please try again later.", dialogMessage());
	}

	@Test
	public void logInOpensSearchAndStaysLoggedIn() {
		Login login = start(Login.class);
		assertEquals("Version 1.0", text(login, R.id.txtVersion));
		type(login, R.id.txtUsername, "dana");
		// A password with spaces and an ampersand only logs in if it reaches the service as typed.
		type(login, R.id.txtPassword, "sun & sea");
		tap(login, R.id.btnLogin);
		// The service answers with user id 4 for this login, and Login stores it.
		assertEquals("4", storedUserId());

		// The first logged-in screen of the day logs in again with what Login stored.
		Search search = follow(login, Search.class);
		// The progress indicator shown during that repeated check has been dismissed.
		assertFalse(TelvaNixHelper.m_progressDialog.isShowing());
		assertEquals("4", storedUserId());
		// No screen was started from Search, so the repeated login did not send the user back to
		// Main.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordIsRefused() {
		Login login = start(Login.class);
		type(login, R.id.txtUsername, "alice");
		type(login, R.id.txtPassword, "wrong");
		tap(login, R.id.btnLogin);
		assertEquals("Invalid username or password entered.", dialogMessage());
		assertNull(storedUserId());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void dailyCheckLogsOutAUserTheServiceNoLongerKnows() {
		// The service does not accept this stored user, so the first screen's check clears the
		// login and returns to Main with FLAG_ACTIVITY_CLEAR_TOP.
		loggedIn("7", "carol", "carolpw");
		Search search = start(Search.class);
		assertNull(storedUserId());
		Intent main = started(search, Main.class);
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Checked once a day: another screen the same day does not ask again.
		loggedIn("7", "carol", "carolpw");
		// The check's state in TelvaNixHelper carries over within the test, since AppTest resets
		// LastDay only before each test.
		start(Search.class);
		assertEquals("7", storedUserId());
	}

	@Test
	public void learnMoreAndMembershipOpenTheWebsite() {
		Login login = start(Login.class);
		// The membership button opens the website in a browser with ACTION_VIEW, not a screen of
		// the app.
		tap(login, R.id.btnAboutMembership);
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.dictionary.example", browser.getDataString());

		// Both Learn More buttons start LearnMore; only the second one is followed, to test its
		// website button.
		tap(login, R.id.btnLearnMoreBottom);
		started(login, LearnMore.class);
		tap(login, R.id.btnLearnMoreTop);
		LearnMore learnMore = follow(login, LearnMore.class);
		tap(learnMore, R.id.btnGoToWebSite);
		browser = shadowOf(learnMore).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.dictionary.example", browser.getDataString());

		tap(login, R.id.btnSignOfTheDay);
		started(login, Main.class);
	}

	@Test
	public void videoTestPlaysOneThenFoo() {
		// VideoTest first plays the raw resource one.
		VideoTest videoTest = start(VideoTest.class);
		assertEquals("android.resource://com.telvanix.mobile/raw/one",
				shadowOf((android.widget.VideoView) videoTest.findViewById(R.id.VideoView)).getVideoPath());
		// Ending the first clip and waiting out the pause switches the path to foo.
		finishClip(videoTest, R.id.VideoView);
		assertEquals("android.resource://com.telvanix.mobile/raw/foo",
				shadowOf((android.widget.VideoView) videoTest.findViewById(R.id.VideoView)).getVideoPath());
		// foo plays once: its end queues nothing more.
		assertNull(shadowOf((android.widget.VideoView) videoTest.findViewById(R.id.VideoView))
				.getOnCompletionListener());
	}
}
