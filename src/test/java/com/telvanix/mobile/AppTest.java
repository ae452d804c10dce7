package com.telvanix.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvanix.stub.TelvaNixWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs each test against a fresh stand-in web service on a free loopback port, with the app's
 * shared static state reset, and gives the steps a user takes: start a screen, tap, type, follow
 * the screen it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected TelvaNixWebService service;

	/**
	 * TelvaNixHelper's static fields outlive a test, so each is reset here. LastDay = 0 makes the
	 * daily login check run again on a test's first logged-in screen.
	 */
	@Before
	public void startService() throws Exception {
		// Port 0 takes a free port, so tests never clash over one; the URL is set before any
		// screen starts.
		service = TelvaNixWebService.start(0);
		TelvaNixService.BaseServiceUrl = service.url();
		TelvaNixHelper.LastDay = 0;
		TelvaNixHelper.FlashCardPosition = 0;
		TelvaNixHelper.FlashCardWords = null;
		TelvaNixHelper.FlashCardWordList = null;
		// Dropped so that a check on the progress dialog sees only a dialog that this test's
		// screens created.
		TelvaNixHelper.m_progressDialog = null;
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** The preferences a successful login leaves behind. */
	protected static void loggedIn(String userId, String userName, String password) {
		// Same file and keys as a real login. commit writes them at once, so the next screen
		// started reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserId", Context.MODE_PRIVATE).edit()
				.putString("UserId", userId).putString("UserName", userName).putString("Password", password)
				.commit();
	}

	protected static void loggedInAsAlice() {
		loggedIn("2", "alice", "alicepw");
	}

	protected static String storedUserId() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserId", Context.MODE_PRIVATE)
				.getString("UserId", null);
	}

	/**
	 * setup runs create, start and resume; idle then runs what those posted to the main looper.
	 */
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the screen that the activity started last, checked to be of the given class. */
	protected static Intent started(Activity from, Class<? extends Activity> screen) {
		// getNextStartedActivity removes the intent it returns, so each start can be checked only
		// once. When nothing was started the call returns null and the next line fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Starts the screen that the activity asked for, as Android would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return start(screen, started(from, screen));
	}

	protected static void tap(Activity activity, int id) {
		// The click handler runs at once; idle then runs whatever it posted.
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Does not idle: only the text changes, and nothing is posted.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static String video(Activity activity, int id) {
		return shadowOf((VideoView) activity.findViewById(id)).getVideoURIString();
	}

	/** Plays the current clip to its end and waits out the pause before the next one. */
	protected static void finishClip(Activity activity, int id) {
		// Robolectric plays no video, so the end of the clip is signalled by hand; idling 3
		// seconds waits out the pause before the next clip.
		shadowOf((VideoView) activity.findViewById(id)).getOnCompletionListener().onCompletion(null);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
	}

	protected static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	protected static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// getChildAt counts from the first visible row; a row that is not on screen is built from
		// the adapter instead, detached from the list.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row != null ? row : list.getAdapter().getView(position, null, list);
	}

	/** The texts of a list's rows, each as "content|hidden id". */
	protected static String rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter, so rows that are off screen count too.
			View row = list.getAdapter().getView(i, null, list);
			out.append(i == 0 ? "" : "; ").append(((TextView) row.findViewById(R.id.list_content)).getText())
					.append('|').append(((TextView) row.findViewById(R.id.hid_itemID)).getText());
		}
		return out.toString();
	}

	protected static void tapRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Passes row, position and id as a real tap does, because the handlers read the hidden id
		// from the row view.
		list.performItemClick(row(activity, listId, position), position, list.getAdapter().getItemId(position));
		idle();
	}
}
