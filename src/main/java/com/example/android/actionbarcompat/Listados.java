/*
 * Shows loans read from the local SQLite tables Prestados and Objetos as a two-section list, with
 * rows whose tipo_prestamo is 0 under one header and all other rows under a second header, and
 * opens FichaPrestamos for a tapped row. Each onResume empties the adapter, refills it through
 * cargarLista and replaces the content view with a fresh ListView. The action bar sets the
 * filters: a contact chosen in the system contact picker (handled in onActivityResult), and an
 * object chosen in Objetos (read back from VariablesGlobales). The refresh item drops both
 * filters. The filter fields, the header position NumEnPrestamo and the cambioSection flag are
 * written while loading and read by the click handler, so a load has to run before taps are
 * interpreted.
 */
package com.example.android.actionbarcompat;

import DalleTia.ListaPrestadosArray;
import DalleTia.MultipleItemsList;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import bases.datos.SQLHelper;

import com.belnevo.lendya.R;

import java.util.ArrayList;

public class Listados extends ActionBarActivity {
	
	 private ListView lv;
	MultipleItemsList mAdapter;
   private boolean mAlternateTitle = false;
   private Button btPrestamos;
   /**
    * Cursor position of the first row with a nonzero tipo_prestamo. Adding one gives the list
    * position of the second header, because the first header sits at position 0 and pushes every
    * row down by one.
    */
   private int NumEnPrestamo=1;
   /**
    * Contact id taken from the last path segment of the picked contact URI. It is kept across
    * reloads until the refresh item clears it.
    */
   private String idContacto = null;
   /**
    * contacto is set after a successful contact pick, and objeto when Objetos is opened from the
    * menu. Together with the two ids, these flags choose one of the four queries in cargarLista.
    */
   private boolean contacto=false, objeto=false;
   private String idObjeto = null;
   /**
    * True once cargarLista has added the second header. The click handler uses it to decide
    * whether position NumEnPrestamo+1 is a header or a row.
    */
   private boolean cambioSection = false;
   LayoutInflater inflater;
   private ArrayList<ListaPrestadosArray> objetosPrestados = new ArrayList<ListaPrestadosArray>();
   private ArrayList<ListaPrestadosArray> objetosEnPrestamo = new ArrayList<ListaPrestadosArray>();
   /**
    * The application object, cast to VariablesGlobales. It carries the object id picked in Objetos
    * back to this screen and records which screen is active.
    */
   private VariablesGlobales variablesGlobales;
   private SQLiteDatabase DBPresto;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
   
        setContentView(R.layout.main_seg2);
        
        // Created once here; each resume and each refresh clears it and refills it.
        mAdapter = new MultipleItemsList(this);
        variablesGlobales = (VariablesGlobales)getApplicationContext();
        
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        
       inflater = LayoutInflater.from(this);
       variablesGlobales.setCabecera(getString(R.string.listados));
    }

 @Override
   protected void onStop(){
      super.onStop();
      // Clears the active-screen marker that onResume sets to "Listados".
      variablesGlobales.setActividadQueLanza("");
   }
 
    @Override
    protected void onResume(){
       super.onResume();
       
       // Reset before cargarLista. If the new data has no second section, the click handler stays
       // in its first branch, where only position 0 is ignored.
       NumEnPrestamo = 1;
       cambioSection = false;
       mAdapter.clearItems();
       cargarLista();
       
    variablesGlobales.setActividadQueLanza("Listados");
    // A new ListView replaces the layout set in onCreate on every resume. The listener reads this
    // lv, so it has to be final.
    final ListView lv = new ListView(this);
	   lv.setAdapter(mAdapter);
	   setContentView(lv);
	   lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

           @Override
           public void onItemClick(AdapterView<?> parent, View view,
                   int position, long id) {
        		   
        	   ListaPrestadosArray listaPrestadosArray = (ListaPrestadosArray)lv.getItemAtPosition(position);
        		//En los encabezados no muestro ficha
        	   if (position != 0 && !cambioSection){
                   	Intent i = new Intent(Listados.this, FichaPrestamos.class);  
                   	i.putExtra("thumb", listaPrestadosArray.getThumb());
                    i.putExtra("fecha", listaPrestadosArray.getFecha());
                       i.putExtra("fecha_devo", listaPrestadosArray.getFechaDevo());
                    i.putExtra("nombre_contacto", listaPrestadosArray.getNombreContacto());
                    i.putExtra("id_prestamo", listaPrestadosArray.getIdPrestamo());
                    i.putExtra("id_objeto", listaPrestadosArray.getIdObjeto());
                    i.putExtra("nombre_objeto", listaPrestadosArray.getObjetosPrestados());
                    i.putExtra("aviso", listaPrestadosArray.getAlarma());
                    i.putExtra("rate", listaPrestadosArray.getRate());
                    i.putExtra("fecha_devuelto", listaPrestadosArray.getFechaDevuelto());
   				startActivity(i);
        	   }else if (position != 0 && position != NumEnPrestamo+1){
       			Intent i = new Intent(Listados.this, FichaPrestamos.class);  
                   	i.putExtra("thumb", listaPrestadosArray.getThumb());
                    i.putExtra("fecha", listaPrestadosArray.getFecha());
                     i.putExtra("fecha_devo", listaPrestadosArray.getFechaDevo());
                    i.putExtra("nombre_contacto", listaPrestadosArray.getNombreContacto());
                    i.putExtra("id_prestamo", listaPrestadosArray.getIdPrestamo());
                    i.putExtra("id_objeto", listaPrestadosArray.getIdObjeto());
                    i.putExtra("nombre_objeto", listaPrestadosArray.getObjetosPrestados());
                    i.putExtra("aviso", listaPrestadosArray.getAlarma());
                    i.putExtra("rate", listaPrestadosArray.getRate());
                    i.putExtra("fecha_devuelto", listaPrestadosArray.getFechaDevuelto());
   			startActivity(i);
       		}
           }
    });
       
    }
    
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       getMenuInflater().inflate(R.menu.refresh, menu);
       return super.onCreateOptionsMenu(menu);
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       
       switch (item.getItemId()) {
       
       case R.id.menu_contact:
               // Request code 1 is matched in onActivityResult. That method sets the contact
               // filter before onResume reloads the list.
               final Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
               cambioSection = false;
               startActivityForResult(pickContact, 1);
           break;
       case R.id.menu_item:
       
       	// Objetos sees vengo_de "listados" and hands the tapped object's id back through
       	// VariablesGlobales. objeto is set here so that cargarLista reads that id when this
       	// activity resumes.
       	Intent a = new Intent(Listados.this, Objetos.class);
       	a.putExtra("vengo_de", "listados");
                   startActivity(a);
                   objeto = true;
                   cambioSection = false;
          break;
       case R.id.menu_refresh:
               // Drops both filters and reloads in place. NumEnPrestamo keeps its old value, but
               // the click handler only reads it when cambioSection is true, and a load overwrites
               // it whenever it sets cambioSection.
               mAdapter.clearItems();
               objeto = false;
               contacto = false;
               cambioSection = false;
               idContacto = null;
               idObjeto = null;
               cargarLista();
          break;
       case android.R.id.home:
           // app icon in action bar clicked; go home
           Intent intent = new Intent(this, MainActivity.class);
           // If MainActivity is already in the task, the activities above it are finished instead
           // of a new copy being stacked on top.
           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(intent);
           break;
       default:
           break;
       }
       
       return super.onOptionsItemSelected(item);
   }


	   /**
	    * Queries the loans whose fecha_devuelto is not 0, joined with their object's description
	    * and thumbnail and filtered by contact, object, both or neither. It appends a header, then
	    * the rows of type 0, then a second header before the first row of any other type. Ordering
	    * by tipo_prestamo keeps rows of the same type together, so the second header is added only
	    * once.
	    */
	   private void cargarLista(){
		   
		   
		   // A new writable handle is opened on every load and closed at the end of this method.
		   DBPresto = new SQLHelper(getBaseContext()).getWritableDatabase();
		   Cursor cursor = null;		   
				
				// An object picked in Objetos replaces the object filter, which stays for later
				// reloads.
				if(objeto && variablesGlobales.getItemSeleccionado() != null){
					idObjeto = variablesGlobales.getItemSeleccionado();
				}
				// The conditions use the non-short-circuit &, so every operand is evaluated; none
				// has side effects, so the outcome matches &&. Example: objeto set by the menu,
				// with nothing picked yet and contacto false, leaves idObjeto null, so no filtered
				// branch matches and every row loads.
				if(idContacto != null & contacto & !objeto){
					String[] args = new String[] {idContacto};
			    	   cursor = DBPresto.rawQuery("select " +
			    	   		"Prestados.*, Objetos.descripcion, Objetos.thumb FROM Prestados INNER JOIN Objetos " +
			    	   		"on Prestados.id_objeto = Objetos._ID and idcontacto = ? and Prestados.fecha_devuelto !=0 order by Prestados.tipo_prestamo", args); 
				}else if(idObjeto !=null & objeto & !contacto){
					// The pick is cleared after the query; idObjeto keeps it for later reloads.
					String[] args = new String[] {idObjeto};
			    	   cursor = DBPresto.rawQuery("select " +
			    	   		"Prestados.*, Objetos.descripcion, Objetos.thumb FROM Prestados INNER JOIN Objetos " +
			    	   		"on Prestados.id_objeto = Objetos._ID and Prestados.id_objeto = ? and Prestados.fecha_devuelto !=0 order by Prestados.tipo_prestamo", args); 
					variablesGlobales.setItemSeleccionado(null);
				}else if(idObjeto !=null & objeto & contacto & idContacto != null){
					// Both filters apply only when both flags and both ids are set. The contact id
					// comes first in args to match the order of the placeholders.
					String[] args = new String[] {idContacto, idObjeto};
			    	   cursor = DBPresto.rawQuery("select " +
			    	   		"Prestados.*, Objetos.descripcion, Objetos.thumb FROM Prestados INNER JOIN Objetos " +
			    	   		"on Prestados.id_objeto = Objetos._ID and idcontacto = ? and Prestados.id_objeto = ? and Prestados.fecha_devuelto !=0 order by Prestados.tipo_prestamo", args); 
					variablesGlobales.setItemSeleccionado(null);
				}else{
					cursor = DBPresto.rawQuery("select " +
			    	   		"Prestados.*, Objetos.descripcion, Objetos.thumb FROM Prestados INNER JOIN Objetos " +
			    	   		"on Prestados.id_objeto = Objetos._ID and Prestados.fecha_devuelto !=0 order by Prestados.tipo_prestamo", null); 
				}
					
		         if(cursor != null){		        	 
		      	   // The first header takes list position 0, which the click handler never opens.
		      	   mAdapter.addSeparatorItem(new ListaPrestadosArray(getString(R.string.objetos_prestados)));
		      	   cursor.moveToFirst();
		      	   
		            	   while (cursor.isAfterLast() == false) {
		            		   //Objetos Prestados
		            		   if(cursor.getInt(cursor.getColumnIndex("tipo_prestamo")) == 0){
		            			   mAdapter.addItem(new ListaPrestadosArray(
		            					   cursor.getInt(cursor.getColumnIndex("_ID")), 
		            					   cursor.getInt(cursor.getColumnIndex("tipo_prestamo")),
		            					   cursor.getInt(cursor.getColumnIndex("id_objeto")),
		            				   	   cursor.getString(cursor.getColumnIndex("descripcion")),
		            				   	   cursor.getString(cursor.getColumnIndex("thumb")),
		            					   cursor.getString(cursor.getColumnIndex("fecha")),
		            					   cursor.getString(cursor.getColumnIndex("fecha_dev")),
		            					   cursor.getInt(cursor.getColumnIndex("alarma")),
		            					   cursor.getString(cursor.getColumnIndex("fecha_devuelto")),
		            					   cursor.getString(cursor.getColumnIndex("contacto")),
		            					   cursor.getLong(cursor.getColumnIndex("idcontacto")),
		            					   cursor.getString(cursor.getColumnIndex("emailcontacto")),
		            					   cursor.getLong(cursor.getColumnIndex("calendario")),
		            					   cursor.getInt(cursor.getColumnIndex("rate")),
		            					   0,
		            					   0
		            					   ));
		            		   }else{
		            			   // Only the first row that is not type 0 adds the second header.
		            			   // Every later row goes straight into that section.
		            			   if(!cambioSection){
		            				   cambioSection = true;
		            				   
		            				   // Read before this row is added, so it equals the number of
		            				   // type-0 rows already placed.
		            				   NumEnPrestamo = cursor.getPosition();
		            				   mAdapter.addSeparatorItem(new ListaPrestadosArray(getString(R.string.objetos_que_me_prestan)));
		            			   }
		            			   //Objetos que me prestan
		            			   mAdapter.addItem(new ListaPrestadosArray(
		            					   cursor.getInt(cursor.getColumnIndex("_ID")), 
		            					   cursor.getInt(cursor.getColumnIndex("tipo_prestamo")),
		            					   cursor.getInt(cursor.getColumnIndex("id_objeto")),
		            				   	   cursor.getString(cursor.getColumnIndex("descripcion")),
		            				   	   cursor.getString(cursor.getColumnIndex("thumb")),
		            					   cursor.getString(cursor.getColumnIndex("fecha")),
		            					   cursor.getString(cursor.getColumnIndex("fecha_dev")),
		            					   cursor.getInt(cursor.getColumnIndex("alarma")),
		            					   cursor.getString(cursor.getColumnIndex("fecha_devuelto")),
		            					   cursor.getString(cursor.getColumnIndex("contacto")),
		            					   cursor.getLong(cursor.getColumnIndex("idcontacto")),
		            					   cursor.getString(cursor.getColumnIndex("emailcontacto")),
		            					   cursor.getLong(cursor.getColumnIndex("calendario")),
		            					   cursor.getInt(cursor.getColumnIndex("rate")),
		            					   0,
		            					   0
		            					   ));
		            		   } 
		            	   	cursor.moveToNext();
	            	   }
	            	   // The cursor is closed after the last row, and the database right after.
	            	   cursor.close();
         }
         DBPresto.close();
         
   
	   }



	 /**
	  * Runs when the contact picker returns, before onResume, so the contact filter set here is
	  * used by the reload that follows. Only request code 1 with RESULT_OK is handled. Any other
	  * result code clears contacto but keeps idContacto, which cargarLista ignores while contacto
	  * is false.
	  */
	 @Override         
	    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
	      // handle result of pick contact dialog
	      Cursor cursor = null;
	      if (resultCode == RESULT_OK) {
	         switch (reqCode) {
	            case 1:
	               try {  
	                  Uri result = data.getData();
	                  String nombre ="";
	                  // The picked contact URI ends in the contact id, which is also bound into
	                  // the email query and into cargarLista.
	                  idContacto = result.getLastPathSegment();
	                  // Any exception in this lookup is swallowed; the finally block still closes
	                  // the cursor.
	                  cursor = getContentResolver().query(result, null, null, null, null);
	                  // Extract contact name from cursor
	                  if (cursor.moveToFirst()) {
	                    int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
	                    nombre =cursor.getString(nameIndex);
	                  }
	               } catch (Exception e) {
	               } finally {
	                  if (cursor != null) {
	                     cursor.close();
	                  }
	               }
	               
	               
					 // A second lookup reads the first email found for the contact in the Email
					 // data table, matched by CONTACT_ID. contacto is set before that query, so a
					 // failed email lookup still leaves the filter on once the URI has been read.
					 Cursor cursorEmail = null;
					    String email="";
					    try {  
						      	Uri result = data.getData();
						      	Log.v("Email", "Got a contact result: " 
						                    + result.toString());
						      	  idContacto = result.getLastPathSegment();
						      	  contacto = true;
						      	cursorEmail = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,  null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{idContacto}, null);
						      	int indiceEmail = cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
						      	if (cursorEmail.moveToFirst()) {
						      		
						      		email = cursorEmail.getString(indiceEmail);
						      		
						      		Log.v("Email", "Got email: " + email);
						      	} else {
						      		Log.w("Email",  "No results");
						      		}
						      	} catch (Exception e) { 
						      		Log.e("Email", "Failed to get email data", e);
						      		} finally {
						      	
						      			if (cursorEmail != null) {
						      				cursorEmail.close();
						      				}
	          }
	          break;
	            default:
	          break;
	         }
	      } else {
	         // gracefully handle failure
	         contacto = false;
	         Log.w("Email", "Warning: activity result not ok");
	      }
	 }
}//fin clase
