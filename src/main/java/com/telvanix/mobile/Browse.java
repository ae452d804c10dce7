package com.telvanix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Letter grid: a tapped letter opens Words with the words that start with it.
 */
public class Browse extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse);
		TelvaNixHelper.processUserIsStillValid(this);
		wireButtonEvents();
	}

	private View.OnClickListener btnLetter_Listner = new View.OnClickListener() {
		public void onClick(View v) {
			// Each letter button carries its letter as its text.
			Intent newScreen = new Intent(Browse.this, Words.class);
			// Words receives the button's own text as the letter, so a label change changes what
			// is looked up.
			newScreen.putExtra("letter", ((Button) v).getText().toString());
			startActivity(newScreen);
		}
	};

	/**
	 * Every child of every row gets the letter listener, so the grid may hold only TableRows of
	 * Buttons: any other child fails the cast here or in onClick.
	 */
	private void wireButtonEvents() {
		TableLayout tblBrowse = (TableLayout) findViewById(R.id.tblBrowse);
		for (int i = 0; i < tblBrowse.getChildCount(); i++) {
			TableRow row = (TableRow) tblBrowse.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				row.getChildAt(j).setOnClickListener(btnLetter_Listner);
			}
		}
	}
}
