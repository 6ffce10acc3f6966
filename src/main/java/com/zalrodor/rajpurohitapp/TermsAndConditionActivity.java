/*
 * Shows the terms screen with a contact address rendered from HTML as blue underlined text after
 * the localized "mailtxt" string. Tapping that text opens a chooser for a plain-text send intent
 * addressed to the same contact. A Flurry session is started in onStart and ended in onStop.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class TermsAndConditionActivity extends Activity {

	private TextView mailTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termsandcondition);

		mailTxt = (TextView) findViewById(R.id.mailTxt);
		mailTxt.setText(Html.fromHtml(getString(R.string.mailtxt)+" <u><font color='#0000ff'>info@contact.example</font></u>"));
		
		mailTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@contact.example"});
				// The empty title leaves the chooser without a heading; the intent carries only
				// the recipient, with no subject or body.
				startActivity(Intent.createChooser(intent, ""));
			}
		});
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
