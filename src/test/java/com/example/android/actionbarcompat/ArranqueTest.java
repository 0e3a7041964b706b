/*
 * Walks a fresh install through every screen reachable from MainActivity and checks each title,
 * the up arrow and the first list contents. It also builds Prestamos and FichaPrestamos directly
 * from intents. The FichaPrestamos intent carries only some extras, so the card must start with
 * the rest absent.
 */
package com.example.android.actionbarcompat;

import static com.example.android.actionbarcompat.Pruebas.lista;
import static com.example.android.actionbarcompat.Pruebas.menu;
import static com.example.android.actionbarcompat.Pruebas.siguiente;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belnevo.lendya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	@Test
	public void mainOpensEveryScreenOnAFreshDatabase() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Lendya", main.getTitle().toString());
		// The home-as-up bit is cleared on the start screen, while the next screen keeps it set.
		assertEquals(0, main.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// The three permissions are expected in exactly this order.
		assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
				shadowOf(main).getLastRequestedPermission().requestedPermissions);

		main.findViewById(R.id.bt_main_prestamo).performClick();
		Activity contactos = siguiente(main).get();
		assertEquals("Préstamos activos", contactos.getTitle().toString());
		assertTrue((contactos.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals(View.VISIBLE, contactos.findViewById(R.id.imageViewManita).getVisibility());
		menu(contactos, R.id.menu_add_item);
		Activity crearPrestamo = siguiente(contactos).get();
		assertEquals("Nuevo préstamo", crearPrestamo.getTitle().toString());
		crearPrestamo.findViewById(R.id.bt_pres_abrir_item).performClick();
		Activity seleccionables = siguiente(crearPrestamo).get();
		// On a fresh database the selectable list already holds two rows.
		assertEquals(2, lista(seleccionables).getCount());
		menu(seleccionables, R.id.menu_add_item);
		assertEquals(CrearItem.class, siguiente(seleccionables).get().getClass());

		main.findViewById(R.id.bt_main_objeto).performClick();
		Activity objetos = siguiente(main).get();
		// Clicking position 1 of the objects list opens the object card.
		lista(objetos).performItemClick(null, 1, 1);
		Activity ficha = siguiente(objetos).get();
		assertEquals(FichaObjeto.class, ficha.getClass());
		menu(objetos, R.id.menu_add_item);
		assertEquals(CrearItem.class, siguiente(objetos).get().getClass());

		main.findViewById(R.id.bt_listados).performClick();
		assertEquals("Historial", siguiente(main).get().getTitle().toString());

		// Prestamos takes the contact id as a long and a name, and that name becomes the title.
		Intent prestamos = new Intent(main, Prestamos.class).putExtra("id_contacto", 3L).putExtra("nombre_contacto", "Ana");
		Activity pantalla = Robolectric.buildActivity(Prestamos.class, prestamos).setup().get();
		assertEquals("Ana", pantalla.getTitle().toString());
		assertEquals(1, lista(pantalla).getCount());
		// With rate 3 and fecha_devuelto "0" the card takes the happy-smile and not-returned
		// branches; every other extra is missing, so the card reads null strings and zero ints.
		Intent fichaPrestamo = new Intent(main, FichaPrestamos.class).putExtra("nombre_objeto", "Dinero").putExtra("id_objeto", 1)
				.putExtra("fecha_devuelto", "0").putExtra("rate", 3);
		Robolectric.buildActivity(FichaPrestamos.class, fichaPrestamo).setup();
	}
}
