/*
 * Robolectric tests of the object screens: Objetos (objects listed in two sections), CrearItem
 * (the new-object form) and ObjetosSeleccionables (objects offered when choosing one for a loan).
 * A fresh database already holds two "Dinero" rows, one per section, so counts and positions
 * include them. Objects are made through the form, with a camera result given by hand, or inserted
 * with the Pruebas helpers. The saved rows are then read back through the provider.
 */
package com.example.android.actionbarcompat;

import static com.example.android.actionbarcompat.Pruebas.OBJETOS;
import static com.example.android.actionbarcompat.Pruebas.filas;
import static com.example.android.actionbarcompat.Pruebas.lista;
import static com.example.android.actionbarcompat.Pruebas.menu;
import static com.example.android.actionbarcompat.Pruebas.objeto;
import static com.example.android.actionbarcompat.Pruebas.resolver;
import static com.example.android.actionbarcompat.Pruebas.siguiente;
import static com.example.android.actionbarcompat.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.belnevo.lendya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObjetosTest {

	@Test
	public void freshDatabaseListsTheMoneyRowsUnderTheirSections() {
		// Built with no intent extras.
		ListView lista = lista(Robolectric.buildActivity(Objetos.class).setup().get());
		// Two headers, each followed by its Dinero row.
		assertEquals(4, lista.getCount());
		assertEquals("Objetos que presto", texto(lista, 0, R.id.text));
		assertEquals("Dinero", texto(lista, 1, R.id.editTextItemName));
		// The subtitle gives the object's availability.
		assertEquals("Disponible", texto(lista, 1, R.id.editTextSubtitleItem));
		assertEquals("Objetos que me prestan", texto(lista, 2, R.id.text));
		assertEquals("Dinero", texto(lista, 3, R.id.editTextItemName));

		// Opened with extras but no "vengo_de", a tap on an object does nothing.
		Activity otra = Robolectric.buildActivity(Objetos.class, new Intent().putExtra("tipo_prestamo", 0)).setup().get();
		// Row 1 is the first Dinero row.
		lista(otra).performItemClick(null, 1, 1);
		assertNull(shadowOf(otra).getNextStartedActivity());
		// The tap neither opens a card nor closes the screen as a picker would.
		assertFalse(otra.isFinishing());
	}

	@Test
	public void objectSavedWithAPhotoShowsInItsSectionAndCard() throws Exception {
		Activity objetos = Robolectric.buildActivity(Objetos.class).setup().get();
		// This menu item starts CrearItem, which siguiente() then builds.
		menu(objetos, R.id.menu_add_item);
		Activity crear = siguiente(objetos).get();
		((EditText) crear.findViewById(R.id.EditText_item_nombre)).setText("Taladro");
		((SeekBar) crear.findViewById(R.id.seekBar1)).setProgress(7);
		((RadioButton) crear.findViewById(R.id.radioPrestanItem)).setChecked(true);
		((CheckBox) crear.findViewById(R.id.CheckBoxEmail)).setChecked(false);
		assertEquals("7 días", texto(crear, R.id.textViewItemFechaReturn));
		// The image button asks for a photo with ACTION_IMAGE_CAPTURE and waits for a result.
		crear.findViewById(R.id.imbtImagen).performClick();
		Intent camara = shadowOf(crear).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
		// A 40x30 bitmap under the "data" extra is the small-photo form of a capture result.
		Intent foto = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(crear).receiveResult(camara, Activity.RESULT_OK, foto);
		// Saving a named object finishes the form.
		menu(crear, R.id.menu_guardar);
		assertTrue(crear.isFinishing());

		List<ContentValues> guardado = filas(OBJETOS, "descripcion = ?", "Taladro");
		assertEquals(1, guardado.size());
		ContentValues taladro = guardado.get(0);
		// The thumb path names a file that was actually written with content.
		assertTrue(new File(taladro.getAsString("thumb")).length() > 0);
		// foto holds the same path as thumb.
		assertEquals(taladro.getAsString("thumb"), taladro.getAsString("foto"));
		assertEquals(Integer.valueOf(1), taladro.getAsInteger("tipo_objeto"));
		assertEquals(Integer.valueOf(1), taladro.getAsInteger("disponible"));

		// A new Objetos instance reads the saved row from the provider.
		ListView lista = lista(Robolectric.buildActivity(Objetos.class).setup().get());
		// One more row than a fresh database: header 2, Dinero 3, then Taladro at 4.
		assertEquals(5, lista.getCount());
		assertEquals("Objetos que me prestan", texto(lista, 2, R.id.text));
		assertEquals("Taladro", texto(lista, 4, R.id.editTextItemName));

		// With no extras at all, a tap opens the object's card, unlike the "tipo_prestamo"-only
		// case above.
		lista.performItemClick(null, 4, 4);
		// The list's context is the Objetos activity, whose started intent siguiente() reads.
		Activity ficha = siguiente((Activity) lista.getContext()).get();
		assertEquals("Taladro", texto(ficha, R.id.editTextItemDetailDescription));
		assertEquals("Disponible", texto(ficha, R.id.EditTextItemSituacion));
		assertEquals("7 días", texto(ficha, R.id.textViewItemDetailFechaReturn));
		assertFalse(((CheckBox) ficha.findViewById(R.id.CheckBoxEmailItem)).isChecked());
	}

	@Test
	public void emptyNameSavesNothing() {
		Activity crear = Robolectric.buildActivity(CrearItem.class).setup().get();
		// Saves with the name left empty.
		menu(crear, R.id.menu_guardar);
		assertEquals("Escriba el nombre del objeto", ShadowToast.getTextOfLatestToast());
		assertFalse(crear.isFinishing());
		// Only the two rows of a fresh database remain.
		assertEquals(2, filas(OBJETOS, null).size());
	}

	@Test
	public void selectableListHasOnlyAvailableObjectsOfTheLoanType() {
		// Two tipo 0 objects and one tipo 1 object.
		long libro = objeto("Libro", 0, 10, 1);
		objeto("Disco", 0, 10, 1);
		objeto("Escalera", 1, 10, 1);
		ContentValues prestado = new ContentValues();
		prestado.put("disponible", 0);
		// Marks Libro as lent out by its id.
		resolver().update(OBJETOS, prestado, "_ID = ?", new String[] {"" + libro});

		Intent intent = new Intent().putExtra("tipo_prestamo", 0);
		ListView lista = lista(Robolectric.buildActivity(ObjetosSeleccionables.class, intent).setup().get());
		// Libro (not available) and Escalera (other type) are left out, so only Dinero and Disco
		// remain at rows 1 and 2.
		assertEquals(3, lista.getCount());
		assertEquals("Dinero", texto(lista, 1, R.id.textView1));
		assertEquals("Disco", texto(lista, 2, R.id.textView1));
	}
}
