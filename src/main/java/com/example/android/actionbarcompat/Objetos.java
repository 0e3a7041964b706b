/*
 * Lists the objects served by the content provider at es.mocosos.objetos in two sections split on
 * tipo_objeto, rebuilt on every onResume. What a tap does depends on how the activity was
 * launched. With extras whose vengo_de is "listados", it stores the object's id in
 * VariablesGlobales and finishes, so Listados can filter by that id. With no extras at all, it
 * opens FichaObjeto. The header bookkeeping in NumEnPrestamo and cambioSection is set while
 * loading and read by the click listener.
 */
package com.example.android.actionbarcompat;

import AdaptadorListaObjetos.ListaObjetosArray;
import AdaptadorListaObjetos.MultipleObjetosList;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belnevo.lendya.R;

import java.util.ArrayList;

public class Objetos extends ActionBarActivity {
   
	MultipleObjetosList mAdapter;
	private ListView lv;
	private boolean mAlternateTitle = false;
	private Button btPrestamos;
	/**
	 * The vengo_de extra, or null when the activity is started without extras.
	 */
	private String actividadQueLanza = null;
	private boolean cambioSection = false;
	LayoutInflater inflater;
	/**
	 * Cursor position of the first object with a nonzero tipo_objeto. It stays -1 when there is
	 * none, so NumEnPrestamo+1 is 0, the first header, which is already excluded.
	 */
	int NumEnPrestamo = -1;
   private Bundle extras;
	private ArrayList<ListaObjetosArray> objetosPrestados = new ArrayList<ListaObjetosArray>();
	private ArrayList<ListaObjetosArray> objetosEnPrestamo = new ArrayList<ListaObjetosArray>();
   private VariablesGlobales variablesGlobales;
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   
        setContentView(R.layout.objetos);
        
        Intent myIntent = getIntent(); 
	       // pillamos o que leva o bundle
	       extras = myIntent.getExtras();
	       if (extras != null){
	    	   	actividadQueLanza = extras.getString("vengo_de");
	       }
       variablesGlobales = (VariablesGlobales)getApplicationContext();
       
       this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
       
      inflater = LayoutInflater.from(this);
      variablesGlobales.setCabecera(getString(R.string.item_list));
       
    }
 
    
    @Override
    protected void onResume(){
       super.onResume();
       // Reset before loading, so a list without a second section keeps NumEnPrestamo at -1.
       cambioSection = false;
       NumEnPrestamo = -1;
       variablesGlobales.setActividadQueLanza("objetos");
       // A fresh adapter is built on each resume, so items from an earlier load don't carry over.
       mAdapter = new MultipleObjetosList(this);
       mAdapter.clearItems();
       cargarLista();
       final ListView lv = new ListView(this);
	   lv.setAdapter(mAdapter);
	   setContentView(lv);
	   lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

           @Override
           public void onItemClick(AdapterView<?> parent, View view,
                   int position, long id) {
        	   // Example: two objects of type 0 followed by others give NumEnPrestamo 2. Positions
        	   // 0 and 3 are headers and ignore taps.
        	   if (position != 0 && position != NumEnPrestamo+1 ){
	        	   if(extras != null){	        		   
		        	   // Extras with any other "vengo_de" value, or none, leave taps doing nothing.
		        	   if ("listados".equals(actividadQueLanza)){
			    		   	ListaObjetosArray listaObjetosArray = (ListaObjetosArray)lv.getItemAtPosition(position);
			    		   	// Stored as a string. Listados copies it into idObjeto on its next
			    		   	// load and then clears it.
			    		   	variablesGlobales.setItemSeleccionado("" + listaObjetosArray.getId());
			    		   	// Finishing returns to Listados, whose onResume reloads with the
			    		   	// object filter.
			    		   	finish();
		        	   }
	        	   }else{
	        		    ListaObjetosArray listaObjetosArray = (ListaObjetosArray)lv.getItemAtPosition(position);
	        		   	Intent a = new Intent(Objetos.this, FichaObjeto.class);  
	        		   	a.putExtra("objeto", listaObjetosArray.getId());
	        		   	a.putExtra("descripcion", listaObjetosArray.getNombreObjeto());
	        		   	a.putExtra("situacion", listaObjetosArray.getDisponible());
	   	                  a.putExtra("dias", listaObjetosArray.getDias());
	   	                  a.putExtra("aviso", listaObjetosArray.getAviso());
	   	               	a.putExtra("thumb", listaObjetosArray.getThumb());
		           startActivity(a);
	           }
	    	}
           }
       
       });
       
    }
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       getMenuInflater().inflate(R.menu.menu_info_add, menu);
       return super.onCreateOptionsMenu(menu);
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       
       switch (item.getItemId()) {
       case R.id.menu_add_item:
       
       	Intent a = new Intent(Objetos.this, CrearItem.class);
           startActivity(a);
                   
          break;
       case android.R.id.home:
           // app icon in action bar clicked; go home
           Intent intent = new Intent(this, MainActivity.class);
           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(intent);
           break;
       default:
           break;
       }
       
       return super.onOptionsItemSelected(item);
   }
   
   /**
    * Reads the listed columns of every object, ordered by tipo_objeto. It adds a header, then the
    * type-0 objects, then a second header before the first object of any other type.
    */
   private void cargarLista(){
	   
	   String[] proyeccion = new String[] { 
			   "_ID",
			   "descripcion",
			   "foto",
			   "thumb",
			   "aviso",
               "dias",
               "tipo_objeto",
               "disponible"
	   };
	   
		   Uri uriObjetos = Uri.parse("content://es.mocosos.objetos/objetos/*");
	       // managedQuery ties the cursor to the activity's lifecycle, which is why it isn't
	       // closed here.
	       Cursor cursor = managedQuery(uriObjetos, proyeccion, null, null,
	    		   "tipo_objeto");
	       if(cursor != null){
	    	   mAdapter.addSeparatorItem(new ListaObjetosArray(getString(R.string.objetos_que_presto)));
	    	   cursor.moveToFirst();
	         while (cursor.isAfterLast() == false) {
	        	 if(cursor.getInt(
	        			cursor.getColumnIndex("tipo_objeto")) == 0){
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
	        	 }else{
	        		 if(!cambioSection){
	        			 cambioSection = true;
	        			 // Read before this object is added, so it equals the number of type-0
	        			 // objects already placed.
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
	       }
	       	
   
   }
   
   /**
    * Shows a short toast with a fixed message.
    */
   public void aviso() {
       Toast.makeText(this, "Hemos pulsado sobre inicio", Toast.LENGTH_SHORT).show();
   }
  
}
