/*
 * Helpers that every test class here uses to fill the providers and drive screens. anfitriones()
 * must run before contacto() or evento(), because it registers the contacts and calendar
 * authorities. objeto(), prestamo() and evento() insert rows and return the new ids that later
 * rows refer to, and filas() reads rows back. siguiente() takes the next intent a screen started
 * and builds that screen, volver() runs the return-to-screen lifecycle, and menu() feeds an
 * options item straight to the screen. lista(), fila() and texto() read what a list draws.
 */
package com.example.android.actionbarcompat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import hosts.HostProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the tests do as a user would: follow started screens, pick menu items, read the lists. */
final class Pruebas {

	/**
	 * Content URIs the tests use to insert and read objects, loans and calendar events.
	 */
	static final Uri OBJETOS = Uri.parse("content://es.mocosos.objetos/objetos");
	static final Uri PRESTADOS = Uri.parse("content://es.mocosos.prestados/prestados");
	static final Uri EVENTOS = Uri.parse("content://com.android.calendar/events");

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Registers the calendar and contacts stand-ins and puts one selected calendar in. */
	static void anfitriones() {
		// One provider class serves both the calendar and the contacts authority.
		Robolectric.setupContentProvider(HostProvider.class, "com.android.calendar");
		Robolectric.setupContentProvider(HostProvider.class, "com.android.contacts");
		ContentValues calendario = new ContentValues();
		calendario.put("calendar_displayName", "Personal");
		calendario.put("displayname", "Personal");
		calendario.put("selected", 1);
		resolver().insert(Uri.parse("content://com.android.calendar/calendars"), calendario);
	}

	/** A device contact with one email; returns the URI the contact picker hands back. */
	static Uri contacto(String nombre, String email) {
		ContentValues valores = new ContentValues();
		valores.put("display_name", nombre);
		// The contact's id is the last segment of the returned URI, and the email row links to it
		// through contact_id.
		Uri uri = resolver().insert(Uri.parse("content://com.android.contacts/contacts"), valores);
		valores = new ContentValues();
		valores.put("contact_id", uri.getLastPathSegment());
		valores.put("data1", email);
		resolver().insert(Uri.parse("content://com.android.contacts/data/emails"), valores);
		return uri;
	}

	static long objeto(String descripcion, int tipo, int dias, int aviso) {
		ContentValues valores = new ContentValues();
		valores.put("descripcion", descripcion);
		valores.put("tipo_objeto", tipo);
		valores.put("dias", dias);
		valores.put("aviso", aviso);
		// Returns the new row id parsed from the inserted URI.
		return Long.parseLong(resolver().insert(OBJETOS, valores).getLastPathSegment());
	}

	static long evento() {
		ContentValues valores = new ContentValues();
		valores.put("title", "prestamo");
		// The event only needs to exist; tests check its id and description.
		return Long.parseLong(resolver().insert(EVENTOS, valores).getLastPathSegment());
	}

	static long prestamo(long idObjeto, int tipo, String contacto, long idContacto, long calendario, String fechaDevuelto) {
		ContentValues valores = new ContentValues();
		valores.put("id_objeto", idObjeto);
		valores.put("tipo_prestamo", tipo);
		valores.put("contacto", contacto);
		valores.put("idcontacto", idContacto);
		valores.put("emailcontacto", contacto.toLowerCase() + "@correo.es");
		valores.put("alarma", 1);
		// Every loan gets the same fecha, fecha_dev and alarma, so these values can be asserted
		// directly.
		valores.put("fecha", "01/03/2026");
		valores.put("fecha_dev", "15/03/2026");
		valores.put("calendario", calendario);
		valores.put("fecha_devuelto", fechaDevuelto);
		return Long.parseLong(resolver().insert(PRESTADOS, valores).getLastPathSegment());
	}

	static List<ContentValues> filas(Uri uri, String seleccion, String... args) {
		// With no args the selection arguments are passed as null; a null projection returns every
		// column.
		Cursor c = resolver().query(uri, null, seleccion, args.length == 0 ? null : args, null);
		List<ContentValues> filas = new ArrayList<ContentValues>();
		while (c.moveToNext()) {
			ContentValues fila = new ContentValues();
			// Copies the current row into a fresh ContentValues, one per row.
			DatabaseUtils.cursorRowToContentValues(c, fila);
			filas.add(fila);
		}
		c.close();
		return filas;
	}

	/** The screen that desde started, built with the intent it was given. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> siguiente(Activity desde) throws Exception {
		// Takes the intent off Robolectric's started-activity queue, so a second call returns the
		// following one.
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		// The intent must name an explicit component, or getComponent() is null.
		Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the built screen through creation and resume with that intent.
		return Robolectric.buildActivity(clase, intent).setup();
	}

	/** The user comes back to a screen from the one it had opened. */
	static void volver(ActivityController<?> pantalla) {
		// The stop-and-restart cycle a screen goes through when the user comes back to it.
		pantalla.pause().stop().restart().start().resume();
		// Runs work the resume posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an item of the screen's own options menu; it must be in that menu. */
	static void menu(Activity pantalla, int id) {
		// A PopupMenu is used only for an empty Menu the screen can fill.
		Menu menu = new PopupMenu(pantalla, pantalla.getWindow().getDecorView()).getMenu();
		// The screen inflates its own items, so an id it does not offer fails the assert below.
		pantalla.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		assertNotNull("menu item missing", item);
		// The result is ignored; only the screen's reaction is checked.
		pantalla.onOptionsItemSelected(item);
	}

	/** The list that a screen sets as its content in onResume. */
	static ListView lista(Activity pantalla) {
		// Idles first so the list set in onResume is there.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) ((ViewGroup) pantalla.findViewById(android.R.id.content)).getChildAt(0);
	}

	static View fila(ListView lista, int posicion) {
		// A null convertView builds a new row view on every call.
		return lista.getAdapter().getView(posicion, null, lista);
	}

	/** Today plus dias, in the device's date format. */
	static String dentroDe(Activity pantalla, int dias) {
		// For example, dias = 5 gives the date five days from now.
		Calendar dia = Calendar.getInstance();
		dia.add(Calendar.DAY_OF_YEAR, dias);
		// Uses the same date format the screen reads from its context.
		return android.text.format.DateFormat.getDateFormat(pantalla).format(dia.getTime());
	}

	static String texto(Activity pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	static String texto(ListView lista, int posicion, int id) {
		return ((TextView) fila(lista, posicion).findViewById(id)).getText().toString();
	}
}
