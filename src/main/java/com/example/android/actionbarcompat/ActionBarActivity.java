package com.example.android.actionbarcompat;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of every screen: the platform action bar with its home button enabled. Each screen sets
 * its title through VariablesGlobales.setCabecera in onCreate, and it is shown once onCreate has
 * run.
 */
public class ActionBarActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setTitle(((VariablesGlobales) getApplicationContext()).getCabecera());
	}
}
