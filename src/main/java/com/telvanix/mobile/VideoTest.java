/*
 * Plays a bundled clip when the screen opens, then plays a second bundled clip once. When the
 * first clip finishes, the view turns white and a Handler starts the second clip two seconds
 * later. When each clip is prepared, the background is reset to transparent.
 */
package com.telvanix.mobile;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.VideoView;

public class VideoTest extends Activity {
	VideoView m_videoView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.videotest);

		loadVideo("0", "0");
	}

	private MediaPlayer.OnPreparedListener m_videoView_OnPrepared = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			Log.i("SS", "Prepare Called");
			// Clears the white background set on completion, so it only shows between the two
			// clips.
			m_videoView.setBackgroundColor(Color.TRANSPARENT);
		}
	};

	// Plays a second video two seconds after the first one finishes
	private MediaPlayer.OnCompletionListener m_videoView_OnCompletion = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			m_videoView.setBackgroundColor(Color.WHITE);

			// The Handler binds to the calling thread's looper, so run executes on that thread
			// after the 2000 ms delay.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					Log.i("SS", "Before Set");
					// The second clip plays once: its end starts nothing more.
					m_videoView.setOnCompletionListener(null);
					m_videoView
							.setVideoPath("android.resource://com.telvanix.mobile/raw/foo");
					m_videoView.start();
				}
			}, 2000);
		}
	};

	private void loadVideo(String wordId, String variation) {
		Log.i("TelvaNix", "LoadVideo-Start");

		m_videoView = (VideoView) findViewById(R.id.VideoView);
		m_videoView.setBackgroundColor(Color.TRANSPARENT);
		m_videoView.setOnPreparedListener(m_videoView_OnPrepared);
		// Registered before start so the end of the first clip schedules the second.
		m_videoView.setOnCompletionListener(m_videoView_OnCompletion);
		m_videoView
				.setVideoPath("android.resource://com.telvanix.mobile/raw/one");

		m_videoView.requestFocus();
		m_videoView.start();

		Log.i("TelvaNix", "LoadVideo-Finished");
	}
}
