/*
 * Runs the same round trip under Robolectric against the objects provider and the loans provider.
 * comprobar inserts two rows and then checks the ids, single-row queries, MIME types, updates by
 * selection and by row URI, and deletion. It ends by checking the exact sequence of change
 * notifications the resolver recorded during the test.
 */
package bases.datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver.NotifiedUri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProveedoresTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private ContentValues valores(String columna, String valor) {
		ContentValues valores = new ContentValues();
		valores.put(columna, valor);
		return valores;
	}

	/** Inserts two rows and reads, types, updates and deletes them. */
	private void comprobar(Uri tabla, String tipo, String columna) {
		Uri primera = resolver.insert(tabla, valores(columna, "uno"));
		Uri segunda = resolver.insert(tabla, valores(columna, "dos"));
		// Ids are handed out consecutively, and each row URI is the table URI with the id
		// appended.
		assertEquals(ContentUris.parseId(primera) + 1, ContentUris.parseId(segunda));
		assertEquals(tabla, ContentUris.removeId(primera));

		Cursor fila = resolver.query(segunda, null, null, null, null);
		assertEquals(1, fila.getCount());
		fila.moveToFirst();
		assertEquals("dos", fila.getString(fila.getColumnIndex(columna)));
		fila.close();

		assertEquals("vnd.android.cursor.dir/vnd.mocosos." + tipo, resolver.getType(tabla));
		assertEquals("vnd.android.cursor.item/vnd.mocosos." + tipo, resolver.getType(primera));
		// A path deeper than table or table/id is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(Uri.withAppendedPath(tabla, "otra/1")));

		// Only the row holding "dos" matches the selection, so exactly one row changes.
		assertEquals(1, resolver.update(tabla, valores(columna, "tres"), columna + " = ?", new String[] {"dos"}));
		fila = resolver.query(segunda, null, null, null, null);
		fila.moveToFirst();
		assertEquals("tres", fila.getString(fila.getColumnIndex(columna)));
		fila.close();

		// A row's own URI with no selection changes that row alone, and observers are told.
		assertEquals(1, resolver.update(primera, valores(columna, "cuatro"), null, null));
		assertEquals(1, contar(tabla, columna + " = ?", "cuatro"));
		// The "tres" row still exists, which shows that the row-URI update left the second row
		// alone.
		assertEquals(1, contar(tabla, columna + " = ?", "tres"));
		int filas = contar(tabla, null);
		assertEquals(1, resolver.delete(primera, null, null));
		assertEquals(filas - 1, contar(tabla, null));
		// Deleting the first row by its URI leaves the second row in place.
		assertEquals(1, contar(tabla, columna + " = ?", "tres"));
		List<Uri> avisadas = new ArrayList<Uri>();
		for (NotifiedUri avisada : shadowOf(resolver).getNotifiedUris()) {
			avisadas.add(avisada.uri);
		}
		// Each insert notifies the new row's URI, the table update notifies the table, and the
		// update and delete by row notify that row. This gives primera, segunda, tabla, primera,
		// primera; the queries add nothing to the list.
		assertEquals(Arrays.asList(primera, segunda, tabla, primera, primera), avisadas);
	}

	private int contar(Uri tabla, String seleccion, String... args) {
		// With no varargs the selection arguments are passed as null rather than as an empty
		// array.
		Cursor c = resolver.query(tabla, null, seleccion, args.length == 0 ? null : args, null);
		int filas = c.getCount();
		c.close();
		return filas;
	}

	@Test
	public void objetosAnswersItsUris() {
		comprobar(ObjetosProvider.CONTENT_URI, "objetos", ObjetosProvider.DESCRIPCION);
	}

	@Test
	public void prestadosAnswersItsUris() {
		comprobar(PrestadosProvider.CONTENT_URI, "prestados", PrestadosProvider.CONTACTO);
	}
}
