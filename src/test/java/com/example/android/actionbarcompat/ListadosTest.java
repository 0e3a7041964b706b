/*
 * Robolectric tests of the history screen Listados, which lists only loans that have come back.
 * historial() fills the providers with two contacts, three objects and five loans; four have a
 * return date and Ana's Disco loan has "0", so it stays out of every summary. resumen() turns the
 * drawn list into one line of text, so each check is a single string comparison. Filters are set
 * by going through Objetos (filtrarPorObjeto) or the contact picker, and volver() reloads the
 * screen. These checks show which filters survive a reload and which menu item clears them.
 */
package com.example.android.actionbarcompat;

import static com.example.android.actionbarcompat.Pruebas.anfitriones;
import static com.example.android.actionbarcompat.Pruebas.contacto;
import static com.example.android.actionbarcompat.Pruebas.fila;
import static com.example.android.actionbarcompat.Pruebas.lista;
import static com.example.android.actionbarcompat.Pruebas.menu;
import static com.example.android.actionbarcompat.Pruebas.objeto;
import static com.example.android.actionbarcompat.Pruebas.prestamo;
import static com.example.android.actionbarcompat.Pruebas.siguiente;
import static com.example.android.actionbarcompat.Pruebas.texto;
import static com.example.android.actionbarcompat.Pruebas.volver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import DalleTia.ListaPrestadosArray;
import DalleTia.MultipleItemsList;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevo.lendya.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ListadosTest {

	/**
	 * Expected summary with every returned loan: Prestados (tipo 0) first, then the tipo 1 section
	 * with Escalera. Ana's Disco loan is missing because its fecha_devuelto is "0".
	 */
	private static final String TODOS = "[Prestados] Ana-Libro Bea-Libro Bea-Disco [Objetos que me prestan] Ana-Escalera";
	/**
	 * Kept from setup so the contact-filter test can hand this URI back as the picker's result
	 * data.
	 */
	private Uri bea;

	@Before
	public void historial() {
		// Must come first, because it registers the contacts and calendar providers that
		// contacto() inserts into.
		anfitriones();
		Uri ana = contacto("Ana", "ana@correo.es");
		bea = contacto("Bea", "bea@correo.es");
		// The numeric ids become each loan's idcontacto, which lets a contact picked later be
		// matched to its loans.
		long idAna = Long.parseLong(ana.getLastPathSegment());
		long idBea = Long.parseLong(bea.getLastPathSegment());
		long libro = objeto("Libro", 0, 10, 1);
		long disco = objeto("Disco", 0, 10, 1);
		// Tipo 1 puts Escalera in the "Objetos que me prestan" section, not in Prestados.
		long escalera = objeto("Escalera", 1, 10, 1);
		// Arguments are object id, loan type, contact name, contact id, calendar event (0 for
		// none) and return date; the card test checks 03/02/2026 below.
		prestamo(libro, 0, "Ana", idAna, 0, "02/02/2026");
		prestamo(escalera, 1, "Ana", idAna, 0, "03/02/2026");
		prestamo(libro, 0, "Bea", idBea, 0, "04/02/2026");
		prestamo(disco, 0, "Bea", idBea, 0, "05/02/2026");
		prestamo(disco, 0, "Ana", idAna, 0, "0");
	}

	/** The list as drawn: headers in brackets, loans as contact-object. */
	private static String resumen(Activity listados) {
		// lista() idles the main looper first, so the adapter is already filled.
		ListView lista = lista(listados);
		StringBuilder resumen = new StringBuilder();
		for (int i = 0; i < lista.getCount(); i++) {
			View fila = fila(lista, i);
			// Only header rows have R.id.text, so a null here means a loan row.
			TextView cabecera = (TextView) fila.findViewById(R.id.text);
			// Puts a space before every entry but the first, e.g. "[Prestados] Ana-Libro ...".
			resumen.append(i == 0 ? "" : " ").append(cabecera != null ? "[" + cabecera.getText() + "]"
					: ((TextView) fila.findViewById(R.id.editTextItemName)).getText() + "-"
							+ ((TextView) fila.findViewById(R.id.editTextSubtitleItem)).getText());
		}
		return resumen.toString();
	}

	/** Picks an object in Objetos, opened from the menu, and comes back. */
	private static void filtrarPorObjeto(ActivityController<Listados> listados, int posicion) throws Exception {
		// The menu opens Objetos as a picker, and siguiente() builds it from the intent Listados
		// started.
		menu(listados.get(), R.id.menu_item);
		Activity objetos = siguiente(listados.get()).get();
		// Positions count the headers. With this data, 6 is Escalera and 2 is Libro, as the
		// summaries asserted later show.
		lista(objetos).performItemClick(null, posicion, posicion);
		// Picking an object finishes Objetos, unlike a tap on a plainly opened Objetos.
		assertTrue(objetos.isFinishing());
		// Resumes Listados so the list is rebuilt with the chosen filter.
		volver(listados);
	}

	@Test
	public void historyListsReturnedLoansInSectionsAndOpensTheirCard() throws Exception {
		Activity listados = Robolectric.buildActivity(Listados.class).setup().get();
		assertEquals(TODOS, resumen(listados));

		// Position 4 is the second section's header, and tapping it must start nothing.
		lista(listados).performItemClick(null, 4, 4);
		assertNull(shadowOf(listados).getNextStartedActivity());
		// Position 5 is Ana-Escalera, which opens its loan card.
		lista(listados).performItemClick(null, 5, 5);
		Activity ficha = siguiente(listados).get();
		assertEquals("Escalera", texto(ficha, R.id.EditTextPresItemFic));
		assertEquals("Ana", texto(ficha, R.id.text_fic_contact));
		// Both dates are the fixed fecha and fecha_dev that prestamo() writes for every loan.
		assertEquals("01/03/2026", texto(ficha, R.id.EditText01));
		assertEquals("15/03/2026", texto(ficha, R.id.EditText02));
		// Checked because this loan has a real return date rather than "0".
		assertTrue(((CheckBox) ficha.findViewById(R.id.CheckBoxDevuelto)).isChecked());
		assertEquals("03/02/2026", texto(ficha, R.id.EditTextPresDevueltoFic));
		// prestamo() always stores alarma = 1, so the reminder box is checked.
		assertTrue(((CheckBox) ficha.findViewById(R.id.CheckBox_ficha_aviso)).isChecked());
		ImageView contento = (ImageView) ficha.findViewById(R.id.imageViewHappy);
		// The faces are compared by the resource each drawable was created from.
		assertEquals(R.drawable.smile_happy_on, shadowOf(contento.getDrawable()).getCreatedFromResId());
		ImageView triste = (ImageView) ficha.findViewById(R.id.imageViewSad);
		assertEquals(R.drawable.smile_sad_of, shadowOf(triste.getDrawable()).getCreatedFromResId());

		// A recycled row whose object has no picture drops the previous row's picture.
		ListView lista = lista(listados);
		// Row 1 (Ana-Libro), built fresh, has a picture.
		View fila = fila(lista, 1);
		assertNotNull(((ImageView) fila.findViewById(R.id.imageViewItem)).getDrawable());
		// With invalid image data no longer turned into a bitmap, decoding gives null for the next
		// row.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Passing row 1's view as the convertView makes the adapter reuse it for row 2.
		lista.getAdapter().getView(2, fila, lista);
		assertNull(((ImageView) fila.findViewById(R.id.imageViewItem)).getDrawable());
	}

	@Test
	public void cargarListaDrawsTheFirstRowAndEnds() throws Exception {
		// The adapter is built directly on the application context, with no screen.
		final MultipleItemsList adaptador = new MultipleItemsList(RuntimeEnvironment.getApplication());
		adaptador.addItem(new ListaPrestadosArray("Ana"));
		// With one item, cargarLista returns the view of that first item.
		View fila = adaptador.cargarLista();
		assertEquals("Ana", ((TextView) fila.findViewById(R.id.editTextContactName_activo)).getText().toString());
		adaptador.addItem(new ListaPrestadosArray("Bea"));
		adaptador.addItem(new ListaPrestadosArray("Carlos"));
		// On its own daemon thread, so that a loop that never ends fails the test instead of hanging it.
		ExecutorService hilo = Executors.newSingleThreadExecutor(tarea -> {
			Thread t = new Thread(tarea);
			t.setDaemon(true);
			return t;
		});
		// get() throws a TimeoutException after 10 seconds if cargarLista never returns. The view
		// it returns must still show the first item.
		fila = hilo.submit(adaptador::cargarLista).get(10, TimeUnit.SECONDS);
		assertEquals("Ana", ((TextView) fila.findViewById(R.id.editTextContactName_activo)).getText().toString());
	}

	@Test
	public void filtersByObjectContactAndBothStayOnReloadUntilRefresh() throws Exception {
		ActivityController<Listados> listados = Robolectric.buildActivity(Listados.class).setup();
		// Position 6 picks Escalera. Both section headers stay even when one is left empty.
		filtrarPorObjeto(listados, 6);
		assertEquals("[Prestados] [Objetos que me prestan] Ana-Escalera", resumen(listados.get()));
		volver(listados);
		// The object filter survives a reload.
		assertEquals("[Prestados] [Objetos que me prestan] Ana-Escalera", resumen(listados.get()));

		menu(listados.get(), R.id.menu_refresh);
		assertEquals(TODOS, resumen(listados.get()));

		menu(listados.get(), R.id.menu_contact);
		// The contact menu starts a picker for a result, and its intent is taken so the answer can
		// be matched to it.
		Intent selector = shadowOf(listados.get()).getNextStartedActivityForResult().intent;
		// Delivers Bea's contact URI as the picked contact.
		shadowOf(listados.get()).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(bea));
		volver(listados);
		assertEquals("[Prestados] Bea-Libro Bea-Disco", resumen(listados.get()));
		volver(listados);
		// The contact filter also survives a reload.
		assertEquals("[Prestados] Bea-Libro Bea-Disco", resumen(listados.get()));

		// Picking Libro adds to Bea's filter, so Ana-Libro stays hidden and only Bea-Libro shows.
		filtrarPorObjeto(listados, 2);
		assertEquals("[Prestados] Bea-Libro", resumen(listados.get()));
		volver(listados);
		assertEquals("[Prestados] Bea-Libro", resumen(listados.get()));
	}
}
