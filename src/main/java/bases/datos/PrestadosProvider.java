/*
 * Exposes the Prestados table through a content provider, with a table URI and a single-row URI
 * ending in a numeric id. It opens the same DBPresto database as ObjetosProvider through its own
 * SQLHelper, and each write notifies the content resolver so cursors from query, registered on
 * their URI, can refresh.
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

public class PrestadosProvider extends ContentProvider{
	
	// CAMPOS PRESTADOS
	
	public final static String	AUTHORITY  = "es.mocosos.prestados";

	private static final String DATABASE_TABLE = "Prestados";

	/**
	 * Row URIs are this plus an id, as built in insert.
	 */
	public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/prestados");
	public final static String _ID = "_ID";
	public static final String OBJETO = "id_objeto";
	public static final String TIPO_PRESTAMO = "tipo_prestamo";
	public static final String CONTACTO = "contacto";
	public static final String IDCONTACTO = "idcontacto";
	public static final String EMAILCONTACTO = "emailcontacto";
	public static final String FECHA = "fecha";
	public static final String FECHA_DEVUELTO = "fecha_devuelto";
	public final static String FECHA_DEV = "fecha_dev";
	public final static String ALARMA = "alarma";
	public final static String CALENDARIO = "calendario";
	public final static String RATE = "rate";
	
	private SQLiteDatabase prestadosDB;

	private static final int PRESTADOS = 1;
	private static final int PRESTADOS_ID = 2;

	private static final UriMatcher uriMatcher;
	static{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The matcher accepts .../prestados for every loan and .../prestados/<number> for one.
		uriMatcher.addURI(AUTHORITY, "prestados", PRESTADOS);
		uriMatcher.addURI(AUTHORITY, "prestados/#", PRESTADOS_ID);
	}
	@Override
	public boolean onCreate() {
		Context context = getContext();
		SQLHelper dbHelper = new SQLHelper(context);
		prestadosDB = dbHelper.getWritableDatabase();
		// Reports success when the database opened; whichever provider opens it first runs
		// SQLHelper.onCreate, which creates both tables.
		return (prestadosDB == null)? false:true;
	}

	@Override
	public String getType(Uri uri) {
		String resultado = "";
		switch (uriMatcher.match(uri)){
			// Obtener todos los prestados
			case PRESTADOS:
				resultado = "vnd.android.cursor.dir/vnd.mocosos.prestados";
				break;
				// Obtener un prestado			
			case PRESTADOS_ID:
				resultado = "vnd.android.cursor.item/vnd.mocosos.prestados";
				break;
			default:
            	throw new IllegalArgumentException("Unsupported URI: " + uri);
		} 
		return resultado;	
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A negative row id from insert means failure and ends in SQLException; a success notifies
		// observers of the new row's URI, such as .../prestados/12.
		long rowID = prestadosDB.insert(DATABASE_TABLE, "", values);

		//---if added successfully---
		if (rowID>0)
		{
			Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,	String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables(DATABASE_TABLE);
		if (uriMatcher.match(uri) == PRESTADOS_ID)
			//---if getting a particular loan--- 
			sqlBuilder.appendWhere(_ID + " = " + uri.getPathSegments().get(1));

		if (sortOrder==null || sortOrder.isEmpty())
			sortOrder = CONTACTO;
		Cursor c = sqlBuilder.query(
				prestadosDB, 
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
		if (uriMatcher.match(uri) == PRESTADOS_ID)
			//---if deleting a particular loan--- 
			sel = _ID + "=" + uri.getLastPathSegment();
		
		
		int cont = prestadosDB.delete(
				DATABASE_TABLE, 			
				sel, 
				selectionArgs);
		// Observers are notified even when cont is zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return cont;
	}
	

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String sel = selection;
		String[] args = selectionArgs;
		// As in delete, a single-row URI replaces the caller's selection with its id; on the
		// table URI a null selection updates every loan.
		if (uriMatcher.match(uri) == PRESTADOS_ID) {
			sel = _ID + " = ?";
			args = new String[] {uri.getLastPathSegment()};
		}
		int cont = prestadosDB.update(
				DATABASE_TABLE, 
				values, 
				sel, 
				args);
		// The notification goes out whether or not a row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return cont;
	}
	
}
