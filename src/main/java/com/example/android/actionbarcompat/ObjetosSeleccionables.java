/*
 * Lists the objects in the Objetos table whose disponible is 1 and whose tipo_objeto equals the
 * tipo_prestamo extra, using a MultipleObjetosList adapter that cargarLista fills. Rows with
 * tipo_objeto 0 come under a first separator, and the other rows under a second separator added
 * before the first such row. onResume clears the adapter, reloads it and sets a new ListView as
 * content, so the list is rebuilt from the database each time the activity comes back. The options
 * menu opens CrearItem, closes after checking the selection held in VariablesGlobales, or returns
 * to MainActivity.
 */
package com.example.android.actionbarcompat;

import AdaptadorListaObjetos.ListaObjetosArray;
import AdaptadorListaObjetos.MultipleObjetosList;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import bases.datos.SQLHelper;

import com.belnevo.lendya.R;

import java.util.ArrayList;

public class ObjetosSeleccionables extends ActionBarActivity {
	
	private Button btPrestamos;
	private boolean mAlternateTitle = false;
	private Bundle extras;
	private int tipoPrestamo = 0;
	private SQLiteDatabase DBPresto;
	/**
	 * Set once the second separator has been added, so it is added only once per load; onResume
	 * resets it.
	 */
	private boolean cambioSection = false;
	/**
	 * Cursor position of the first row with a tipo_objeto other than 0, or -1 when the load has no
	 * such row.
	 */
	int NumEnPrestamo = -1;
	private ListView lv;
	private ArrayList<ListaObjetosArray> objetosPrestados = new ArrayList<ListaObjetosArray>();
	private ArrayList<ListaObjetosArray> objetosEnPrestamo = new ArrayList<ListaObjetosArray>();
	private VariablesGlobales variablesGlobales;
	MultipleObjetosList mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.objetos);
        
        // Must exist before cargarLista runs, because cargarLista adds separators and rows into
        // it.
        mAdapter = new MultipleObjetosList(this);
        
        SQLHelper dbHelper =  new SQLHelper(getBaseContext());
		DBPresto = dbHelper.getWritableDatabase();
		
		// The application object keeps state shared across activities, such as the header text and
		// the selected items.
		variablesGlobales = (VariablesGlobales) getApplicationContext();
		variablesGlobales.setCabecera(getString(R.string.select_item));

		// Runs before the extras are read, so it queries with tipoPrestamo 0; onResume, which
		// follows onCreate, clears the adapter and loads again with the extra's value.
		cargarLista();
		
		Intent myIntent = getIntent();
		extras = myIntent.getExtras();
        if(extras != null) {
        	// Bundle.getInt returns 0 when the key is missing.
        	tipoPrestamo = extras.getInt("tipo_prestamo");
        }
    }
	
	@Override
	protected void onResume() {
	
		super.onResume();

		// Reset so the second separator and its position are found again on this load.
		cambioSection = false;
		NumEnPrestamo = -1;
		mAdapter.clearItems();
		variablesGlobales.setActividadQueLanza("objetosseleccionables");
	
	    cargarLista();	
	
		// A new ListView replaces the layout set in onCreate as the activity's content.
		ListView lv = new ListView(this);
		
		lv.setAdapter(mAdapter);
		setContentView(lv);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the handle opened in onCreate.
		DBPresto.close();
	}
	
    /**
     * Populate the activity's options menu.
     * @param menu Menu to populate
     * @return result of the superclass
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_info_guardar_additem, menu);
        return super.onCreateOptionsMenu(menu);
    }

	
	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {
		
        switch (item.getItemId()) {
	        case R.id.menu_add_item:
	        	
	        	final Intent intent = new Intent(this, CrearItem.class);
				startActivity(intent);
	        	
				break;
						
			case R.id.menu_guardar:
								
				// A warning only: the activity finishes whether or not any item was selected.
				if(variablesGlobales.getSizeItems()==0){
					Toast.makeText(this,"No se ha seleccionado ningún objeto", Toast.LENGTH_SHORT).show();	
				}
				
				finish();
				
				break;
				
			case android.R.id.home:           

                final Intent intentMain = new Intent(this, MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity and closes the activities above
                // it, rather than stacking a second copy.
                intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentMain); 
				
				break;
						
        }
        return super.onOptionsItemSelected(item);
    }
	
	
	private void cargarLista(){
		
		 // tipoPrestamo is turned into a string with + "" because rawQuery takes String selection
		 // arguments.
		 final Cursor cursor = DBPresto.rawQuery("select * FROM Objetos WHERE Objetos.disponible =? and Objetos.tipo_objeto = ?",
                 new String[] {"1", tipoPrestamo + ""});
	
		if (cursor != null) {
			mAdapter.addSeparatorItem(new ListaObjetosArray(getString(R.string.objetos_que_presto)));
			
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    		
		    		// Type 0 rows go straight under the first separator.
		    		if(cursor.getInt(cursor.getColumnIndex("tipo_objeto")) == 0 ){
		    
		    		mAdapter.addItem(new ListaObjetosArray(
		    			
		    											cursor.getInt(cursor.getColumnIndex("_ID")),
		    											cursor.getString(cursor.getColumnIndex("descripcion")),
		    											cursor.getString(cursor.getColumnIndex("foto")),
		    											cursor.getString(cursor.getColumnIndex("thumb")),
		    											cursor.getInt(cursor.getColumnIndex("aviso")),
		    											cursor.getInt(cursor.getColumnIndex("tipo_objeto")),
		    											cursor.getInt(cursor.getColumnIndex("dias")),
		    											cursor.getInt(cursor.getColumnIndex("disponible"))
		    											));
		    		}
		    		
		    		else
		    		
		    		{
		    			if(cambioSection == false){
		    				
		    				cambioSection = true;
		    				// For example, if the cursor holds rows of type 0 at positions 0 and 1
		    				// and the first other row at 2, NumEnPrestamo becomes 2 and the
		    				// separator follows those two rows.
		    				NumEnPrestamo = cursor.getPosition();
		    				mAdapter.addSeparatorItem(new ListaObjetosArray(getString(R.string.objetos_que_me_prestan)));
		    				
		    			}
		    			
		    			mAdapter.addItem(new ListaObjetosArray(
			    												cursor.getInt(cursor.getColumnIndex("_ID")),
				    											cursor.getString(cursor.getColumnIndex("descripcion")),
				    											cursor.getString(cursor.getColumnIndex("foto")),
				    											cursor.getString(cursor.getColumnIndex("thumb")),
				    											cursor.getInt(cursor.getColumnIndex("aviso")),
				    											cursor.getInt(cursor.getColumnIndex("tipo_objeto")),
				    											cursor.getInt(cursor.getColumnIndex("dias")),
				    											cursor.getInt(cursor.getColumnIndex("disponible"))
		    											));
		    			
		    		}
		    		
		    	cursor.moveToNext();
		    	
		    	}
		    cursor.close();

		  }

	}
}
