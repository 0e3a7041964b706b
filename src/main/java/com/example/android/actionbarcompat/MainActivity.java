package com.example.android.actionbarcompat;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.belnevo.lendya.R;

/**
 * Start screen: one button each for the active loans, the objects and the listings.
 */
public class MainActivity extends ActionBarActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The start screen is the home screen, so it has no up arrow.
		getActionBar().setDisplayHomeAsUpEnabled(false);
		setContentView(R.layout.main);
		// From Android 6 the contacts and the calendar need the user's permission at run time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALENDAR,
					Manifest.permission.WRITE_CALENDAR}, 0);
		}
		((VariablesGlobales) getApplicationContext()).setCabecera(getString(R.string.app_name));
		findViewById(R.id.bt_main_prestamo).setOnClickListener(this);
		findViewById(R.id.bt_main_objeto).setOnClickListener(this);
		findViewById(R.id.bt_listados).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_main_prestamo:
				startActivity(new Intent(this, PrestamosContactos.class));
				break;
			case R.id.bt_main_objeto:
				startActivity(new Intent(this, Objetos.class));
				break;
			case R.id.bt_listados:
				startActivity(new Intent(this, Listados.class));
				break;
		}
	}
}
