/*
 * Shows a read-only card for one loan, built from its intent's extras, and draws the object image
 * through FichaObjeto.mostrarImagen.
 */
package com.example.android.actionbarcompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevo.lendya.R;

/**
 * Loan card, filled from the extras Listados and Prestamos pass. A fecha_devuelto other than "0"
 * marks the loan returned, and the rate lights one smile: 3 happy, 2 medium, 1 sad.
 */
public class FichaPrestamos extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ficha_prestamo);
		((VariablesGlobales) getApplicationContext()).setCabecera(getString(R.string.prestamo));

		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.EditTextPresItemFic)).setText(extras.getString("nombre_objeto"));
		((TextView) findViewById(R.id.text_fic_contact)).setText(extras.getString("nombre_contacto"));
		((TextView) findViewById(R.id.EditText01)).setText(extras.getString("fecha"));
		((TextView) findViewById(R.id.EditText02)).setText(extras.getString("fecha_devo"));
		// A missing extra comes back as null.
		String fechaDevuelto = extras.getString("fecha_devuelto");
		// Only the exact string "0" leaves the returned box unchecked; null or any date checks the
		// box and fills the returned field.
		if (!"0".equals(fechaDevuelto)) {
			((CheckBox) findViewById(R.id.CheckBoxDevuelto)).setChecked(true);
			((TextView) findViewById(R.id.EditTextPresDevueltoFic)).setText(fechaDevuelto);
		}
		((CheckBox) findViewById(R.id.CheckBox_ficha_aviso)).setChecked(extras.getInt("aviso") == 1);

		// Bundle.getInt gives 0 for a missing rate, and 0 or any value outside 1 to 3 leaves all
		// three smiles off; rate 2, for example, lights only the medium one.
		int rate = extras.getInt("rate");
		((ImageView) findViewById(R.id.imageViewHappy)).setImageResource(rate == 3 ? R.drawable.smile_happy_on : R.drawable.smile_happy_of);
		((ImageView) findViewById(R.id.imageViewMedium)).setImageResource(rate == 2 ? R.drawable.smile_medium_on : R.drawable.smile_medium_of);
		((ImageView) findViewById(R.id.imageViewSad)).setImageResource(rate == 1 ? R.drawable.smile_sad_on : R.drawable.smile_sad_of);

		// The fallback image is chosen by id_objeto, so ids 1 and 2 show the money picture when
		// the thumb cannot be decoded.
		FichaObjeto.mostrarImagen((ImageView) findViewById(R.id.imageView_press_detail), extras.getString("thumb"), extras.getInt("id_objeto"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
}
