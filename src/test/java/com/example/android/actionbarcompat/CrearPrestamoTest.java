/*
 * Drives CrearPrestamo end to end under Robolectric and checks what saving writes to the loans,
 * objects and calendar providers. Each test starts from anfitriones and a contact named Ana. It
 * picks objects through ObjetosSeleccionables, a contact through an answered ACTION_PICK request,
 * and dates through the date dialogs, then asserts the stored rows or the toast that was shown.
 * The cases cover two objects, a contact fixed by Prestamos, each validation message in order, a
 * second date pick, and a device with no calendars.
 */
package com.example.android.actionbarcompat;

import static com.example.android.actionbarcompat.Pruebas.EVENTOS;
import static com.example.android.actionbarcompat.Pruebas.OBJETOS;
import static com.example.android.actionbarcompat.Pruebas.PRESTADOS;
import static com.example.android.actionbarcompat.Pruebas.anfitriones;
import static com.example.android.actionbarcompat.Pruebas.contacto;
import static com.example.android.actionbarcompat.Pruebas.dentroDe;
import static com.example.android.actionbarcompat.Pruebas.fila;
import static com.example.android.actionbarcompat.Pruebas.filas;
import static com.example.android.actionbarcompat.Pruebas.lista;
import static com.example.android.actionbarcompat.Pruebas.menu;
import static com.example.android.actionbarcompat.Pruebas.objeto;
import static com.example.android.actionbarcompat.Pruebas.resolver;
import static com.example.android.actionbarcompat.Pruebas.siguiente;
import static com.example.android.actionbarcompat.Pruebas.texto;
import static com.example.android.actionbarcompat.Pruebas.volver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.belnevo.lendya.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrearPrestamoTest {

	/**
	 * The contact URI; its last path segment is what the loan stores as idcontacto.
	 */
	private Uri ana;

	@Before
	public void dispositivo() {
		anfitriones();
		ana = contacto("Ana", "ana@correo.es");
	}

	/** Opens ObjetosSeleccionables from the object button, ticks the rows and saves. */
	private void elegirObjetos(ActivityController<? extends Activity> crear, int... posiciones) throws Exception {
		crear.get().findViewById(R.id.bt_pres_abrir_item).performClick();
		Activity seleccion = siguiente(crear.get()).get();
		ListView lista = lista(seleccion);
		for (int posicion : posiciones) {
			// Each position is a list row, clicked in the order given, and each click toggles that
			// row's check box.
			fila(lista, posicion).findViewById(R.id.checkBox_lista_objetos).performClick();
		}
		menu(seleccion, R.id.menu_guardar);
		// Saving must close the selection screen before control goes back to the loan screen.
		assertTrue(seleccion.isFinishing());
		volver(crear);
	}

	private void elegirContacto(Activity crear, Uri contacto) {
		crear.findViewById(R.id.bt_pres_abrir_agenda).performClick();
		// The contact button starts an activity for result, and the test answers that request
		// directly with the contact URI as data, so no picker runs.
		Intent selector = shadowOf(crear).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, selector.getAction());
		shadowOf(crear).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(contacto));
	}

	/** Taps a date button and sets that day in the picker. */
	private static void elegirFecha(Activity crear, int boton, Calendar dia) {
		crear.findViewById(boton).performClick();
		DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
		calendario.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
		calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the dialog's button posted, so the date is applied
		// before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void twoObjectsLentToAPickedContact() throws Exception {
		long libro = objeto("Libro", 0, 10, 0);
		long disco = objeto("Disco", 0, 4, 0);
		Activity contactos = Robolectric.buildActivity(PrestamosContactos.class).setup().get();
		menu(contactos, R.id.menu_add_item);
		ActivityController<Activity> crear = siguiente(contactos);
		elegirObjetos(crear, 2, 3);
		// With more than one object picked, the object field shows a fixed plural label instead of
		// a name.
		assertEquals("Varios objetos", texto(crear.get(), R.id.EditTextPresItem));
		// The return date filled in after picking must match the value dentroDe gives for 4.
		String fechaDev = dentroDe(crear.get(), 4);
		assertEquals(fechaDev, texto(crear.get(), R.id.EditText_pres_fecha_devo));
		elegirContacto(crear.get(), ana);
		assertEquals("Ana", texto(crear.get(), R.id.EditTextPresContact));
		menu(crear.get(), R.id.menu_guardar);
		assertTrue(crear.get().isFinishing());

		// One calendar event covers the whole loan, and its description joins the contact name
		// with the object names.
		List<ContentValues> eventos = filas(EVENTOS, null);
		assertEquals(1, eventos.size());
		String evento = eventos.get(0).getAsString("_id");
		assertEquals("Ana Libro, Disco", eventos.get(0).getAsString("description"));
		List<ContentValues> avisos = filas(Uri.parse("content://com.android.calendar/reminders"), "event_id = ?", evento);
		// The event's reminder row, found by event_id, is set 120 minutes before the event.
		assertEquals(Integer.valueOf(120), avisos.get(0).getAsInteger("minutes"));

		// Each picked object gets its own loan row, and all the rows share the contact data, the
		// event id and the return date.
		List<ContentValues> prestados = filas(PRESTADOS, null);
		assertEquals(2, prestados.size());
		for (ContentValues prestado : prestados) {
			assertEquals("Ana", prestado.getAsString("contacto"));
			assertEquals("ana@correo.es", prestado.getAsString("emailcontacto"));
			assertEquals(ana.getLastPathSegment(), prestado.getAsString("idcontacto"));
			assertEquals(evento, prestado.getAsString("calendario"));
			assertEquals(fechaDev, prestado.getAsString("fecha_dev"));
			// Without touching the radio buttons the loan type is 0; the next test shows that
			// radioPrestan gives 1.
			assertEquals("0", prestado.getAsString("tipo_prestamo"));
		}
		// Both lent objects have disponible 0 after the loan.
		assertEquals(2, filas(OBJETOS, "disponible = 0 and _ID in (?, ?)", "" + libro, "" + disco).size());
	}

	@Test
	public void fromPrestamosTheContactIsFixedAndSavedWithItsId() throws Exception {
		Intent intent = new Intent().putExtra("id_contacto", 7L).putExtra("nombre_contacto", "Luis");
		Activity prestamos = Robolectric.buildActivity(Prestamos.class, intent).setup().get();
		menu(prestamos, R.id.menu_add_item);
		ActivityController<Activity> crear = siguiente(prestamos);
		// Coming from Prestamos the contact is already known, so the agenda button is disabled and
		// the name comes from the intent.
		assertFalse(crear.get().findViewById(R.id.bt_pres_abrir_agenda).isEnabled());
		crear.get().findViewById(R.id.radioPrestan).performClick();
		assertEquals("Luis", texto(crear.get(), R.id.EditTextPresContact));
		elegirObjetos(crear, 2);
		assertEquals("Dinero", texto(crear.get(), R.id.EditTextPresItem));
		menu(crear.get(), R.id.menu_guardar);

		List<ContentValues> prestados = filas(PRESTADOS, null);
		assertEquals(1, prestados.size());
		assertEquals("Luis", prestados.get(0).getAsString("contacto"));
		// The contact id comes from the id_contacto extra and is stored as text.
		assertEquals("7", prestados.get(0).getAsString("idcontacto"));
		assertEquals("1", prestados.get(0).getAsString("tipo_prestamo"));
		assertEquals("2", prestados.get(0).getAsString("id_objeto"));
		// After this loan, two objects still have disponible 1.
		assertEquals(2, filas(OBJETOS, "disponible = 1").size());
		// A calendar event is written even though no date was picked.
		assertEquals(1, filas(EVENTOS, null).size());
	}

	@Test
	public void eachCheckShowsItsMessageAndSavesNothing() throws Exception {
		objeto("Libro", 0, 10, 1);
		ActivityController<CrearPrestamo> crear = Robolectric.buildActivity(CrearPrestamo.class).setup();
		// Saving with nothing chosen stops at the object check first.
		menu(crear.get(), R.id.menu_guardar);
		assertEquals("Seleccione un objeto", ShadowToast.getTextOfLatestToast());

		elegirObjetos(crear, 2);
		menu(crear.get(), R.id.menu_guardar);
		// Once an object is chosen, the contact check comes next.
		assertEquals("Seleccione un contacto", ShadowToast.getTextOfLatestToast());

		elegirContacto(crear.get(), ana);
		Calendar ayer = Calendar.getInstance();
		ayer.add(Calendar.DAY_OF_YEAR, -1);
		elegirFecha(crear.get(), R.id.bt_pres_abrir_aviso, ayer);
		menu(crear.get(), R.id.menu_guardar);
		// With a return date of yesterday, the date check rejects the save.
		assertEquals("La fecha de devolución no puede ser anterior a hoy", ShadowToast.getTextOfLatestToast());

		// None of the three failed saves closed the screen, wrote a loan or changed availability.
		assertFalse(crear.get().isFinishing());
		assertEquals(0, filas(PRESTADOS, null).size());
		assertEquals(3, filas(OBJETOS, "disponible = 1").size());
	}

	@Test
	public void aLoanDatePickedAfterTheReturnDateKeepsTheReturnDate() throws Exception {
		objeto("Libro", 0, 10, 1);
		ActivityController<CrearPrestamo> crear = Robolectric.buildActivity(CrearPrestamo.class).setup();
		elegirObjetos(crear, 2);
		elegirContacto(crear.get(), ana);
		Calendar enTresDias = Calendar.getInstance();
		enTresDias.add(Calendar.DAY_OF_YEAR, 3);
		// The return date is set three days ahead through bt_pres_abrir_aviso, and then
		// bt_pres_abrir_calendario is set to yesterday.
		elegirFecha(crear.get(), R.id.bt_pres_abrir_aviso, enTresDias);
		Calendar ayer = Calendar.getInstance();
		ayer.add(Calendar.DAY_OF_YEAR, -1);
		elegirFecha(crear.get(), R.id.bt_pres_abrir_calendario, ayer);
		menu(crear.get(), R.id.menu_guardar);
		assertTrue(crear.get().isFinishing());

		Calendar aviso = Calendar.getInstance();
		// dtstart is read back in milliseconds and compared by day of year only, so the event must
		// still fall on the return day.
		aviso.setTimeInMillis(filas(EVENTOS, null).get(0).getAsLong("dtstart"));
		assertEquals(enTresDias.get(Calendar.DAY_OF_YEAR), aviso.get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void withNoCalendarTheLoanIsSavedWithoutAReminder() throws Exception {
		// Deleting every calendar leaves no calendar in which to write an event.
		resolver().delete(Uri.parse("content://com.android.calendar/calendars"), null, null);
		objeto("Libro", 0, 10, 1);
		ActivityController<CrearPrestamo> crear = Robolectric.buildActivity(CrearPrestamo.class).setup();
		elegirObjetos(crear, 2);
		elegirContacto(crear.get(), ana);
		menu(crear.get(), R.id.menu_guardar);
		assertTrue(crear.get().isFinishing());

		List<ContentValues> prestados = filas(PRESTADOS, null);
		assertEquals(1, prestados.size());
		// The loan row is still written, with calendario left null and no event created.
		assertNull(prestados.get(0).getAsString("calendario"));
		assertEquals(0, filas(EVENTOS, null).size());
	}
}
