/*
 * Robolectric tests of PrestamosContactos, which lists contacts with loans still out, and of
 * Prestamos, which shows one contact's loans and receives the checked ones. They also cover the
 * three-entry quick-action popup: receive all, WhatsApp and email. prestamos() sets the stage. Ana
 * (id 5) has Libro and Disco sharing one calendar event and Escalera with its own. Bea (id 9)
 * holds object 2, and Carlos's loan is already returned. The receive tests check return dates,
 * object availability and calendar events: a deleted shared event makes the loans left in it get a
 * new event and due date, counted from their object's days.
 */
package com.example.android.actionbarcompat;

import static com.example.android.actionbarcompat.Pruebas.EVENTOS;
import static com.example.android.actionbarcompat.Pruebas.OBJETOS;
import static com.example.android.actionbarcompat.Pruebas.PRESTADOS;
import static com.example.android.actionbarcompat.Pruebas.anfitriones;
import static com.example.android.actionbarcompat.Pruebas.dentroDe;
import static com.example.android.actionbarcompat.Pruebas.evento;
import static com.example.android.actionbarcompat.Pruebas.fila;
import static com.example.android.actionbarcompat.Pruebas.filas;
import static com.example.android.actionbarcompat.Pruebas.lista;
import static com.example.android.actionbarcompat.Pruebas.menu;
import static com.example.android.actionbarcompat.Pruebas.objeto;
import static com.example.android.actionbarcompat.Pruebas.prestamo;
import static com.example.android.actionbarcompat.Pruebas.resolver;
import static com.example.android.actionbarcompat.Pruebas.siguiente;
import static com.example.android.actionbarcompat.Pruebas.texto;
import static com.example.android.actionbarcompat.Pruebas.volver;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.belnevo.lendya.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrestamosContactosTest {

	/**
	 * Ids of the inserted objects and calendar events, used by the assertions.
	 */
	private long libro, disco, escalera, compartido, propio;
	private long prestamoLibro, prestamoDisco, prestamoEscalera;

	@Before
	public void prestamos() {
		// Registers the calendar provider that evento() inserts into.
		anfitriones();
		libro = objeto("Libro", 0, 10, 1);
		// Disco's 5 days are what its new due date is counted from.
		disco = objeto("Disco", 0, 5, 1);
		escalera = objeto("Escalera", 1, 8, 1);
		ContentValues prestado = new ContentValues();
		prestado.put("disponible", 0);
		// Marks every object above id 2 as lent out, leaving the two rows of a fresh database
		// available.
		resolver().update(OBJETOS, prestado, "_ID > 2", null);
		compartido = evento();
		propio = evento();
		// Libro and Disco share one calendar event.
		prestamoLibro = prestamo(libro, 0, "Ana", 5, compartido, "0");
		prestamoDisco = prestamo(disco, 0, "Ana", 5, compartido, "0");
		prestamoEscalera = prestamo(escalera, 1, "Ana", 5, propio, "0");
		// Bea has one tipo 1 loan of object 2 and no event.
		prestamo(2, 1, "Bea", 9, 0, "0");
		// Already returned, so Carlos gets no row in the contacts list.
		prestamo(libro, 0, "Carlos", 11, 0, "10/01/2026");
	}

	private static String campo(long prestamo, String columna) {
		// get(0) throws if no loan has this id.
		return filas(PRESTADOS, "_ID = ?", "" + prestamo).get(0).getAsString(columna);
	}

	private static void confirmar() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirmation posted to the main thread before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A long press on the contact's row, then a tap on the quick action at that position. */
	private static void accionRapida(ListView lista, int contacto, int accion) {
		// Calls the long-click listener directly with the row's child view.
		lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getChildAt(contacto), contacto, contacto);
		// The quick actions are read from the latest popup window the application showed.
		ViewGroup acciones = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(3, acciones.getChildCount());
		// Index 0 receives everything, 1 asks by WhatsApp and 2 asks by email, as the tests below
		// use them.
		acciones.getChildAt(accion).performClick();
	}

	@Test
	public void listGroupsByContactAndOpensTheirLoansInTwoSections() throws Exception {
		Activity contactos = Robolectric.buildActivity(PrestamosContactos.class).setup().get();
		ListView lista = lista(contactos);
		// Ana and Bea only; Carlos has nothing out.
		assertEquals(2, lista.getCount());
		assertEquals("Ana", texto(lista, 0, R.id.editTextContactName));
		assertEquals("Escalera", texto(lista, 0, R.id.editTextSubtitle));
		assertEquals("Bea", texto(lista, 1, R.id.editTextContactName));

		lista.performItemClick(null, 0, 0);
		Activity prestamos = siguiente(contactos).get();
		// The loans screen takes the contact's name as its title.
		assertEquals("Ana", prestamos.getTitle().toString());
		ListView detalle = lista(prestamos);
		// A header, Libro and Disco, then a second header and Escalera.
		assertEquals(5, detalle.getCount());
		assertEquals("Prestados", texto(detalle, 0, R.id.text));
		assertEquals("Libro", texto(detalle, 1, R.id.editTextContactName_contact));
		// The subtitle is the loan's fecha_dev as written by prestamo().
		assertEquals("15/03/2026", texto(detalle, 1, R.id.editTextSubtitle_contact));
		assertEquals("Disco", texto(detalle, 2, R.id.editTextContactName_contact));
		assertEquals("Objetos que me prestan", texto(detalle, 3, R.id.text));
		assertEquals("Escalera", texto(detalle, 4, R.id.editTextContactName_contact));

		// Position 3 is a header, so the tap starts nothing.
		detalle.performItemClick(null, 3, 3);
		assertNull(shadowOf(prestamos).getNextStartedActivity());
		detalle.performItemClick(null, 4, 4);
		Activity ficha = siguiente(prestamos).get();
		assertEquals("Escalera", texto(ficha, R.id.EditTextPresItemFic));
		assertEquals("Ana", texto(ficha, R.id.text_fic_contact));

		// A recycled row whose object has no picture drops the previous row's picture.
		View fila = fila(lista, 0);
		// Row 0 (Ana), built fresh, shows an alarm image.
		assertNotNull(((ImageView) fila.findViewById(R.id.imageViewAlarm)).getDrawable());
		// With invalid image data no longer turned into a bitmap, Bea's row decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Reuses Ana's view for Bea's row, so the alarm image has to be cleared.
		lista.getAdapter().getView(1, fila, lista);
		assertNull(((ImageView) fila.findViewById(R.id.imageViewAlarm)).getDrawable());
	}

	@Test
	public void prestamosReceivesOnlyTheCheckedLoansAndReschedulesTheSharedEvent() throws Exception {
		// The contact id is passed as a long extra.
		Intent intent = new Intent().putExtra("id_contacto", 5L).putExtra("nombre_contacto", "Ana");
		Activity prestamos = Robolectric.buildActivity(Prestamos.class, intent).setup().get();
		menu(prestamos, R.id.menu_recibir_item);
		// Receiving with nothing checked shows this toast and changes no rows.
		assertEquals("Seleccione algún préstamo", ShadowToast.getTextOfLatestToast());

		CheckBox caja = (CheckBox) fila(lista(prestamos), 1).findViewById(R.id.checkBox_contact);
		// A non-focusable box leaves row taps to the list.
		assertFalse(caja.isFocusable());
		// Checks Libro only.
		caja.performClick();
		menu(prestamos, R.id.menu_recibir_item);
		confirmar();

		// Libro gets a real return date and becomes available again.
		assertNotEquals("0", campo(prestamoLibro, "fecha_devuelto"));
		assertEquals(1, filas(OBJETOS, "disponible = 1 and _ID = ?", "" + libro).size());
		// Disco was not checked, so it stays out and unavailable.
		assertEquals("0", campo(prestamoDisco, "fecha_devuelto"));
		assertEquals(1, filas(OBJETOS, "disponible = 0 and _ID = ?", "" + disco).size());
		// The event Libro shared with Disco is deleted.
		assertEquals(0, filas(EVENTOS, "_id = ?", "" + compartido).size());
		String nuevo = campo(prestamoDisco, "calendario");
		// Disco gets a new event of its own.
		assertNotEquals("" + compartido, nuevo);
		assertEquals(1, filas(EVENTOS, "_id = ?", nuevo).size());
		// Its new due date is today plus Disco's 5 days.
		assertEquals(dentroDe(prestamos, 5), campo(prestamoDisco, "fecha_dev"));
		// Escalera's own event is left alone.
		assertEquals("" + propio, campo(prestamoEscalera, "calendario"));
		assertTrue(prestamos.isFinishing());
	}

	@Test
	public void prestamosReschedulesEachDeletedEventOnItsOwn() throws Exception {
		// Taladro (tipo 1, 7 days) shares Escalera's event, so receiving Escalera deletes an event
		// Taladro still needs.
		long prestamoTaladro = prestamo(objeto("Taladro", 1, 7, 1), 1, "Ana", 5, propio, "0");
		Intent intent = new Intent().putExtra("id_contacto", 5L).putExtra("nombre_contacto", "Ana");
		Activity prestamos = Robolectric.buildActivity(Prestamos.class, intent).setup().get();
		ListView detalle = lista(prestamos);
		assertEquals("Libro", texto(detalle, 1, R.id.editTextContactName_contact));
		assertEquals("Escalera", texto(detalle, 4, R.id.editTextContactName_contact));
		fila(detalle, 1).findViewById(R.id.checkBox_contact).performClick();
		// Checks Libro and Escalera, which deletes both events.
		fila(detalle, 4).findViewById(R.id.checkBox_contact).performClick();
		menu(prestamos, R.id.menu_recibir_item);
		confirmar();

		assertEquals(dentroDe(prestamos, 5), campo(prestamoDisco, "fecha_dev"));
		// Each remaining loan is rescheduled from its own object's days: 5 for Disco, 7 for
		// Taladro.
		assertEquals(dentroDe(prestamos, 7), campo(prestamoTaladro, "fecha_dev"));
		String nuevo = campo(prestamoTaladro, "calendario");
		// The new event's description is the contact name, a space, then the object name.
		assertEquals("Ana Taladro", filas(EVENTOS, "_id = ?", nuevo).get(0).getAsString("description"));
	}

	@Test
	public void quickActionReceiveReturnsAllOfTheContactsLoans() {
		ActivityController<PrestamosContactos> pantalla = Robolectric.buildActivity(PrestamosContactos.class).setup();
		// A second resume runs before the quick action is used.
		volver(pantalla);
		Activity contactos = pantalla.get();
		// Row 0 is Ana and action 0 receives all her loans.
		accionRapida(lista(contactos), 0, 0);
		confirmar();

		assertEquals(0, filas(PRESTADOS, "idcontacto = 5 and fecha_devuelto = '0'").size());
		// The two rows a fresh database starts with, plus Libro, Disco and Escalera.
		assertEquals(5, filas(OBJETOS, "disponible = 1").size());
		// Both the shared and the own event are gone.
		assertEquals(0, filas(EVENTOS, null).size());
		ListView lista = lista(contactos);
		assertEquals(1, lista.getCount());
		assertEquals("Bea", texto(lista, 0, R.id.editTextContactName));

		// Once the last loans are in, the hint comes back with its hand moving.
		accionRapida(lista, 0, 0);
		confirmar();
		ImageView manita = (ImageView) contactos.findViewById(R.id.imageViewManita);
		assertNotNull(manita);
		assertNotNull(manita.getAnimation());
	}

	private static ResolveInfo aplicacion(String paquete, String actividad) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = paquete;
		info.activityInfo.name = actividad;
		// Fills applicationInfo from the running application, then sets its package name to the
		// given one.
		info.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
		info.activityInfo.applicationInfo.packageName = paquete;
		return info;
	}

	@Test
	public void quickActionsAskForTheLoansBackByEmailAndWhatsapp() {
		Application app = RuntimeEnvironment.getApplication();
		// Registers WhatsApp and Gmail as handlers of plain-text ACTION_SEND, so the app's lookup
		// finds both.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"),
				Arrays.asList(aplicacion("com.whatsapp", "com.whatsapp.ContactPicker"),
						aplicacion("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail")));
		ListView lista = lista(Robolectric.buildActivity(PrestamosContactos.class).setup().get());

		// Action 2 on Ana builds an email to the Gmail compose screen.
		accionRapida(lista, 0, 2);
		Intent email = shadowOf(app).getNextStartedActivity();
		assertEquals("com.google.android.gm.ComposeActivityGmail", email.getComponent().getClassName());
		assertEquals("text/plain", email.getType());
		// The recipients are Ana's address followed by an empty entry.
		assertArrayEquals(new String[] {"ana@correo.es", ""}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Lists her tipo 0 loans joined with " y ".
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Libro y Disco"));

		// Action 1 targets WhatsApp and mentions her tipo 1 loan, Escalera.
		accionRapida(lista, 0, 1);
		Intent whatsapp = shadowOf(app).getNextStartedActivity();
		assertEquals("com.whatsapp.ContactPicker", whatsapp.getComponent().getClassName());
		assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains("Escalera"));

		// Bea's only loan is tipo 1, so the email action shows a toast and starts nothing.
		accionRapida(lista, 1, 2);
		assertEquals("Este contacto no tiene nada tuyo prestado", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
