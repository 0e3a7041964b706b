/*
 * Exposes the Objetos table through a content provider: one URI lists the table and the same URI
 * with a numeric id addresses one row. Every operation works on the database opened in onCreate,
 * and insert, update and delete each notify the content resolver so cursors returned by query,
 * registered on their URI, can refresh.
 */
package bases.datos;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class ObjetosProvider extends ContentProvider{
	
	// CAMPOS OBJETOS
	
	public final static String	AUTHORITY  = "es.mocosos.objetos";

	private static final String DATABASE_TABLE = "Objetos";

	/**
	 * Row URIs are built by appending an id to this, as insert does.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/objetos");
	public static final String _ID = "_ID";
	public static final String DESCRIPCION = "descripcion";
	public static final String FOTO = "foto";
	public static final String THUMB = "thumb";
	public static final String DIAS = "dias";
	public static final String AVISO = "aviso";
	public static final String TIPO = "tipo_objeto";
	public static final String DISPONIBLE = "disponible";

	private SQLiteDatabase DBPresto;

	private static final int OBJETOS = 1;
	private static final int OBJETOS_ID = 2;

	private static final UriMatcher uriMatcher;
	static{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "objetos", OBJETOS);
		// The # wildcard matches only a numeric segment, so objetos/abc matches neither pattern
		// and getType rejects it.
		uriMatcher.addURI(AUTHORITY, "objetos/#", OBJETOS_ID);
	}
	@Override
	public boolean onCreate() {
		Context context = getContext();
		SQLHelper dbHelper = new SQLHelper(context);
		DBPresto = dbHelper.getWritableDatabase();
		// Returns true once the helper opens the database, which creates both tables on first use.
		return (DBPresto == null)? false:true;
	}

	@Override
	public String getType(Uri uri) {
		
		String resultado = "";
		switch (uriMatcher.match(uri)){
			// Obtener todos los objetos
			case OBJETOS:
				resultado = "vnd.android.cursor.dir/vnd.mocosos.objetos";
				break;
				// Obtener un objeto			
			case OBJETOS_ID:
				resultado = "vnd.android.cursor.item/vnd.mocosos.objetos";
				break;
			default:
            	throw new IllegalArgumentException("Unsupported URI: " + uri);
		} 
		return resultado;	
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
		// success; observers are then told about the new row's URI.
		long rowID = DBPresto.insert(DATABASE_TABLE, "", values);

		//---if added successfully---
		if (rowID>0)
		{
			Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}

		throw new SQLException("Se han encontrado errores al insertar en " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,	String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables(DATABASE_TABLE);
		if (uriMatcher.match(uri) == OBJETOS_ID)
			//---if getting a particular object--- 
			sqlBuilder.appendWhere(_ID + " = " + uri.getPathSegments().get(1));

		if (sortOrder==null || sortOrder.isEmpty())
			sortOrder = _ID;
		Cursor c = sqlBuilder.query(
				DBPresto, 
				projection, 
				selection, 
				selectionArgs, 
				null, 
				null, 
				sortOrder);

		//---register to watch a content URI for changes---
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String sel = selection;
		String[] args = selectionArgs;
		// A single-row URI replaces the caller's selection with its id. On the table URI the
		// selection applies to the whole table, and a null selection affects every row.
		if (uriMatcher.match(uri) == OBJETOS_ID) {
			sel = _ID + " = ?";
			args = new String[] {uri.getLastPathSegment()};
		}
		int cont = DBPresto.delete(
				DATABASE_TABLE, 			
				sel, 
				args);
		// Observers are notified for the given URI even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return cont;
	}
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String sel = selection;
		String[] args = selectionArgs;
		// Like delete, a single-row URI updates only that row, and on the table URI a null
		// selection updates every row.
		if (uriMatcher.match(uri) == OBJETOS_ID) {
			sel = _ID + " = ?";
			args = new String[] {uri.getLastPathSegment()};
		}
		int cont = DBPresto.update(
				DATABASE_TABLE, 
				values, 
				sel, 
				args);
		// Observers hear of the change even when cont is zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return cont;
	}
	
}
