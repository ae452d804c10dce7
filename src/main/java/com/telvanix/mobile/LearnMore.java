package com.telvanix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
* Controller class that manages the learn more screen.
* Has a link to the website.
* 
*/
public class LearnMore extends Activity {
	
	/**
	 * Initial load of the screen.  Populate values
	 * on the screen. 	
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before wireButtonEvents, since findViewById needs it.
		setContentView(R.layout.learnmore);

		wireButtonEvents();
	}
	
	/**
	* Launch the browser.  Direct to the website.
	*/			
	private OnClickListener btnGoToWebSite_Listner = new OnClickListener() {
		public void onClick(View v) {
			String telvaNixURL = "http://www.dictionary.example";
			// ACTION_VIEW on an http URI hands the page to the device browser outside this app.
			Intent browserIntent = new Intent(
					android.content.Intent.ACTION_VIEW, Uri.parse(telvaNixURL));
			startActivity(browserIntent);
		}	
	};	
	
	/**
	* Set on click listeners for each button.
	*/			
	private void wireButtonEvents() {
		
		Button btnGoToWebSite = (Button) findViewById(R.id.btnGoToWebSite);
		btnGoToWebSite.setOnClickListener(btnGoToWebSite_Listner);
	}
}
