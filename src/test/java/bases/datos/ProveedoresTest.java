package bases.datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProveedoresTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private ContentValues valores(String columna, String valor) {
		ContentValues valores = new ContentValues();
		valores.put(columna, valor);
		return valores;
	}

	/** Inserts two rows and reads, types and updates them; returns the first row's URI. */
	private Uri comprobar(Uri tabla, String tipo, String columna) {
		Uri primera = resolver.insert(tabla, valores(columna, "uno"));
		Uri segunda = resolver.insert(tabla, valores(columna, "dos"));
		assertEquals(ContentUris.parseId(primera) + 1, ContentUris.parseId(segunda));
		assertEquals(tabla, ContentUris.removeId(primera));

		Cursor fila = resolver.query(segunda, null, null, null, null);
		assertEquals(1, fila.getCount());
		fila.moveToFirst();
		assertEquals("dos", fila.getString(fila.getColumnIndex(columna)));
		fila.close();

		assertEquals("vnd.android.cursor.dir/vnd.mocosos." + tipo, resolver.getType(tabla));
		assertEquals("vnd.android.cursor.item/vnd.mocosos." + tipo, resolver.getType(primera));
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(Uri.withAppendedPath(tabla, "otra/1")));

		assertEquals(1, resolver.update(tabla, valores(columna, "tres"), columna + " = ?", new String[] {"dos"}));
		fila = resolver.query(segunda, null, null, null, null);
		fila.moveToFirst();
		assertEquals("tres", fila.getString(fila.getColumnIndex(columna)));
		fila.close();
		return primera;
	}

	@Test
	public void objetosAnswersItsUris() {
		comprobar(ObjetosProvider.CONTENT_URI, "objetos", ObjetosProvider.DESCRIPCION);
	}

	@Test
	public void prestadosAnswersItsUrisAndDeletesOneRow() {
		Uri primera = comprobar(PrestadosProvider.CONTENT_URI, "prestados", PrestadosProvider.CONTACTO);
		assertEquals(1, resolver.delete(primera, null, null));
		Cursor todas = resolver.query(PrestadosProvider.CONTENT_URI, null, null, null, null);
		assertEquals(1, todas.getCount());
		todas.moveToFirst();
		assertEquals("tres", todas.getString(todas.getColumnIndex(PrestadosProvider.CONTACTO)));
		todas.close();
	}
}
