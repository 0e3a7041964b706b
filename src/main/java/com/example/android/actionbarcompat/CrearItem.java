/*
 * Collects a new object's fields and inserts them as one row through the objects content provider.
 * The seek bar sets the number of days and keeps its label in step. The image button launches the
 * camera, and onActivityResult writes the returned picture to a PNG in the app's files directory
 * and remembers its path. The save menu item checks the name, builds the row and closes the
 * screen, while the home item returns to MainActivity.
 */
package com.example.android.actionbarcompat;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevo.lendya.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * New object: name, days to return, type, notice and a photo taken with the camera. The photo is
 * kept in a file of the app, whose path is stored as foto and thumb.
 */
public class CrearItem extends ActionBarActivity {

	/**
	 * Request code that ties the camera result back to the request made from the image button.
	 */
	private static final int CAMERA_RESULT = 1002;
	private EditText txtNombre;
	private SeekBar seekBarDias;
	private TextView txtDias;
	private RadioButton radioPresto;
	private CheckBox checkAviso;
	private ImageButton btImagen;
	/**
	 * Stays null until a picture is saved, so an object saved without a photo stores null in both
	 * foto and thumb.
	 */
	private String rutaFoto = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crear_objeto);
		((VariablesGlobales) getApplicationContext()).setCabecera(getString(R.string.add_item));

		txtNombre = (EditText) findViewById(R.id.EditText_item_nombre);
		txtDias = (TextView) findViewById(R.id.textViewItemFechaReturn);
		radioPresto = (RadioButton) findViewById(R.id.prestoItem);
		checkAviso = (CheckBox) findViewById(R.id.CheckBoxEmail);
		seekBarDias = (SeekBar) findViewById(R.id.seekBar1);
		seekBarDias.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				txtDias.setText(progress + " " + getString(R.string.day));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// The listener fires only on change, so the label is set once here for the starting
		// progress.
		txtDias.setText(seekBarDias.getProgress() + " " + getString(R.string.day));

		btImagen = (ImageButton) findViewById(R.id.imbtImagen);
		btImagen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_RESULT);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture, or any other request code, leaves rutaFoto and the button image as
		// they were.
		if (requestCode == CAMERA_RESULT && resultCode == RESULT_OK) {
			// Without EXTRA_OUTPUT the camera hands back the picture itself in "data".
			Bitmap foto = (Bitmap) data.getExtras().get("data");
			// The current time in milliseconds makes the file name differ from one shot to the
			// next, so a new photo does not overwrite an earlier file.
			File fichero = new File(getFilesDir(), "objeto_" + System.currentTimeMillis() + ".png");
			try {
				FileOutputStream salida = new FileOutputStream(fichero);
				// PNG is lossless, so the quality argument of 100 has no effect.
				foto.compress(Bitmap.CompressFormat.PNG, 100, salida);
				salida.close();
				// The path is recorded only after the write and close succeed; on an IOException
				// rutaFoto keeps its previous value.
				rutaFoto = fichero.getAbsolutePath();
				btImagen.setImageBitmap(foto);
			} catch (IOException e) {
				Log.e("Foto", "Failed to save the picture", e);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_prestamo, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_guardar:
			guardarObjeto();
			break;
		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP closes the screens stacked above an existing MainActivity instead of
			// adding another MainActivity on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void guardarObjeto() {
		// Trimming first means that a name made only of spaces counts as empty and blocks the
		// save.
		String nombre = txtNombre.getText().toString().trim();
		if (nombre.length() == 0) {
			Toast.makeText(this, getString(R.string.inserte_descripcion_objeto), Toast.LENGTH_LONG).show();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("descripcion", nombre);
		values.put("foto", rutaFoto);
		values.put("thumb", rutaFoto);
		values.put("dias", seekBarDias.getProgress());
		values.put("aviso", checkAviso.isChecked() ? 1 : 0);
		// A checked presto radio maps to type 0 and anything else maps to 1.
		values.put("tipo_objeto", radioPresto.isChecked() ? 0 : 1);
		// Every new object starts available.
		values.put("disponible", 1);
		getContentResolver().insert(Uri.parse("content://es.mocosos.objetos/objetos"), values);
		// The screen closes as soon as the insert call returns.
		finish();
	}
}
