/*
 * Stand-in for the device's calendar and contacts providers, which Robolectric lacks. It is on
 * the test class path only, and the tests register it for com.android.calendar and
 * com.android.contacts. Each path (calendars, events, reminders, contacts, data/emails) is a table
 * of an in-memory database holding just what was inserted into it; a trailing number selects the
 * row with that _id.
 */
package hosts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HostProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		return true;
	}

	/** "data/emails" is the table data_emails; "events/7" is the table events. */
	private static String tabla(Uri uri) {
		StringBuilder nombre = new StringBuilder();
		for (String segmento : uri.getPathSegments()) {
			if (!TextUtils.isDigitsOnly(segmento)) {
				nombre.append(nombre.length() == 0 ? "" : "_").append(segmento);
			}
		}
		return "\"" + nombre + "\"";
	}

	private static String seleccion(Uri uri, String selection) {
		String id = uri.getLastPathSegment();
		if (id == null || !TextUtils.isDigitsOnly(id)) {
			return selection;
		}
		return selection == null ? "_id = " + id : "_id = " + id + " AND (" + selection + ")";
	}

	private boolean existe(String tabla) {
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] {tabla.replace("\"", "")});
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tabla = tabla(uri);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tabla + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		List<String> columnas = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + tabla + ")", null);
		while (c.moveToNext()) {
			columnas.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		for (String columna : values.keySet()) {
			if (!columnas.contains(columna)) {
				db.execSQL("ALTER TABLE " + tabla + " ADD COLUMN \"" + columna + "\" NUMERIC");
			}
		}
		return ContentUris.withAppendedId(uri, db.insertOrThrow(tabla, null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String tabla = tabla(uri);
		if (!existe(tabla)) {
			return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
		}
		return db.query(tabla, projection, seleccion(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String tabla = tabla(uri);
		return existe(tabla) ? db.update(tabla, values, seleccion(uri, selection), selectionArgs) : 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tabla = tabla(uri);
		return existe(tabla) ? db.delete(tabla, seleccion(uri, selection), selectionArgs) : 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
