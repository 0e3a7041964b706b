/*
 * Shows a read-only card for one object, built from the extras of its launching intent. It also
 * supplies the image rule that FichaPrestamos reuses.
 */
package com.example.android.actionbarcompat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevo.lendya.R;

/**
 * Object card, filled from the extras Objetos passes: objeto, descripcion, situacion, dias, aviso
 * and thumb.
 */
public class FichaObjeto extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ficha_objeto);
		((VariablesGlobales) getApplicationContext()).setCabecera(getString(R.string.item_detail));

		// Bundle.getInt gives 0 for a missing key, so an absent situacion reads as not available
		// and an absent aviso leaves the box unchecked.
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.editTextItemDetailDescription)).setText(extras.getString("descripcion"));
		((TextView) findViewById(R.id.EditTextItemSituacion)).setText(extras.getInt("situacion") == 1 ? R.string.available : R.string.no_available);
		((TextView) findViewById(R.id.textViewItemDetailFechaReturn)).setText(extras.getInt("dias") + " " + getString(R.string.day));
		((CheckBox) findViewById(R.id.CheckBoxEmailItem)).setChecked(extras.getInt("aviso") == 1);

		// The object id picks the fallback image when the thumb cannot be shown.
		mostrarImagen((ImageView) findViewById(R.id.imageView_item_detail2), extras.getString("thumb"), extras.getInt("objeto"));
	}

	/**
	 * Shows the thumb file, or without one the money picture for objects 1 and 2 and the object
	 * picture for the rest.
	 */
	static void mostrarImagen(ImageView imagen, String thumb, int idObjeto) {
		// decodeFile yields null when the path is null or cannot be decoded, and that null drives
		// the fallbacks below; for example, a null thumb with idObjeto 2 shows imv_dinero, and
		// with idObjeto 5 it shows imv_objeto.
		Bitmap bitMap = BitmapFactory.decodeFile(thumb);
		if (bitMap != null) {
			imagen.setImageBitmap(bitMap);
		} else if (idObjeto == 1 || idObjeto == 2) {
			imagen.setImageResource(R.drawable.imv_dinero);
		} else {
			imagen.setImageResource(R.drawable.imv_objeto);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// CLEAR_TOP returns to an existing MainActivity instead of stacking another one on
			// top.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
}
