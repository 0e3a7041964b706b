/*
 * Creates the DBPresto database that both content providers open, with the Prestados and Objetos
 * tables and two starting Objetos rows.
 */
package bases.datos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnevo.lendya.R;

public class SQLHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "DBPresto";
	private static final int DB_VERSION =1;
	private Context contexto;
	private String dinero = "dinero";
		
	public SQLHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		contexto = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		if(db.isReadOnly()){
			db =getWritableDatabase();
		}
		// Columns left out of an insert take these defaults: fecha the current date and time,
		// fecha_devuelto and calendario 0, rate 3.
		db.execSQL("CREATE TABLE Prestados("
				+ "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id_objeto INTEGER, "
				+ "tipo_prestamo INTEGER, "
				+ "contacto TEXT, "
				+ "idcontacto LONG, "
				+ "emailcontacto String, "
				+ "alarma INTEGER, "
				+ "fecha DATE DEFAULT (DATETIME('now')), "
				+ "fecha_dev DATE, "
				+ "fecha_devuelto DATE DEFAULT 0, "
				+ "rate INTEGER DEFAULT 3, "
				+ "calendario LONG DEFAULT 0);");
		
		
		db.execSQL("CREATE TABLE Objetos("
				+ "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "descripcion Text, "
				+ "foto TEXT DEFAULT NULL, "
				+ "thumb TEXT DEFAULT NULL, "
				+ "dias INTEGER, "
				+ "aviso INTEGER DEFAULT '1', "
				+ "tipo_objeto INTEGER DEFAULT '0', "
				+ "disponible INTEGER DEFAULT '1');");
		
		// Both seeded rows take their descripcion from the same string resource and differ only in
		// tipo_objeto, 0 and 1; the quoted numbers are stored as integers through SQLite column
		// affinity.
		db.execSQL("INSERT INTO Objetos (descripcion, dias, aviso, tipo_objeto, disponible) VALUES (?, '15', '1', '0','1' );", new Object[] { contexto.getString(R.string.dinero) }); 
		db.execSQL("INSERT INTO Objetos (descripcion, dias, aviso, tipo_objeto, disponible) VALUES (?, '15', '1', '1','1' );", new Object[] { contexto.getString(R.string.dinero) }); 
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Nothing changes on upgrade, so raising DB_VERSION alone keeps the existing tables as
		// they are.
		if(db.isReadOnly())
			db =getWritableDatabase();
	}


}
