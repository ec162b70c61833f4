package com.lanvolin.displaypasswordinf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.platform.DisplayPassword;
import com.platform.OnEchoListener;

public class MainActivity extends Activity {

	TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		textView = findViewById(R.id.textView1);

		// The text box stays hidden until a DD command opens it.
		textView.setVisibility(View.GONE);

		// create hands this listener over, so a recreated activity receives the keypad's commands.
		DisplayPassword.create(echoListener);
	}

	/**
	 * These callbacks run through DisplayPassword's Handler, so touching views here is on the main
	 * thread.
	 */
	OnEchoListener echoListener = new OnEchoListener() {

		@Override
		public void openTextBox() {
			textView.setVisibility(View.VISIBLE);
		}

		@Override
		public void echoPassword(String msg) {
			textView.setText(msg);
		}

		@Override
		public void closeTextBox() {
			textView.setVisibility(View.GONE);
		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
