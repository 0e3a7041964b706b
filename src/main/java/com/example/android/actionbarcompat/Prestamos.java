/*
 * Shows one contact's open loans, meaning Prestados rows whose fecha_devuelto is "0", joined with
 * each object's descripcion and thumb, in a list with a first section for tipo_prestamo 0 and a
 * second section for the other loans. Tapping a loan opens FichaPrestamos with its fields. The
 * "recibir" menu item asks for confirmation and then runs recibirPrestamos on the loan ids
 * selected in VariablesGlobales. recibirPrestamos marks each object available, stamps the return
 * date, deletes each linked calendar event once, and books a replacement event for any loans still
 * open that shared it. DBPresto is closed in onStop and reopened by cargarLista, which onResume
 * calls.
 */
package com.example.android.actionbarcompat;

import DalleTia.ListaPrestadosArray;
import DalleTia.MultipleContactList;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Reminders;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import bases.datos.SQLHelper;

import com.belnevo.lendya.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Contactos prestados ficha
 */
public class Prestamos extends ActionBarActivity {

	private Button btPrestamos;
	private boolean mAlternateTitle = false;
	/**
	 * The contact id from the extras, kept as a string so it can be passed straight as a query
	 * argument.
	 */
	private	String idContacto = null;
	private Bundle extras;
	/**
	 * Cursor position of the first loan whose tipo_prestamo is not 0, or -1 when there is none.
	 * The click handler uses it to find the second separator.
	 */
	private int NumEnPrestamo= -1;
	private ArrayList<ListaPrestadosArray> objetosPrestados = new ArrayList<ListaPrestadosArray>();
	private ArrayList<ListaPrestadosArray> objetosEnPrestamo = new ArrayList<ListaPrestadosArray>();
	private VariablesGlobales variablesGlobales;
	MultipleContactList mAdapter;
	/**
	 * Set when the second separator is added, so it is added only once per load.
	 */
	private boolean cambioSection = false;
	private SQLiteDatabase DBPresto;
	private ListView lv;
	private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.main_seg2);
        
        variablesGlobales = (VariablesGlobales) getApplicationContext();
		
		// Keeps a fixed orientation, so sensor rotation does not recreate the activity.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
												
		// Selection of loans starts empty each time this activity is created.
		variablesGlobales.clearItems();
										
		variablesGlobales.setCabecera(getString(R.string.app_name));
	
		Intent myIntent = getIntent();
		extras = myIntent.getExtras();
        if(extras != null) {
        	// getLong returns 0 when the key is absent, which gives the string "0".
        	idContacto = String.valueOf(extras.getLong("id_contacto"));
        	variablesGlobales.setCabecera(extras.getString("nombre_contacto"));
        }
        
        final SQLHelper dbHelper =  new SQLHelper(getBaseContext());
		DBPresto = dbHelper.getWritableDatabase();   
        
    }
     
    @Override
    protected void onResume() {
    	super.onResume();
    	
       	// Each resume rebuilds the list from scratch: the section state is reset and a new adapter
       	// is created, so rows from the previous load are not carried over.
       	cambioSection = false;
       	NumEnPrestamo = -1;
    	
    	objetosPrestados.clear();
    	objetosEnPrestamo.clear();    	
    	
    	mAdapter = new MultipleContactList(this);
    	mAdapter.clearItems();
	   
	    cargarLista();	
	    
		// A new ListView becomes the content and replaces R.layout.main_seg2.
		ListView lv = new ListView(this);
		
		lv.setAdapter(mAdapter);
		setContentView(lv);
		
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        
	        @Override
	        public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long arg) {
	        	
	            // Positions 0 and NumEnPrestamo + 1 hold the separators. With type 0 loans at
	            // cursor positions 0 and 1 and the first other loan at cursor 2, the adapter holds
	            // a separator at 0, rows at 1 and 2, and a separator at 3 = 2 + 1. With no second
	            // section, NumEnPrestamo is -1 and both tests check position 0.
	            final ListaPrestadosArray prestamos = (ListaPrestadosArray) lv.getItemAtPosition(position);
	            
	            // Las posiciones de las cabeceras de seccion no abren ficha
	            if(position != 0 && position != NumEnPrestamo + 1){
	            	intent = new Intent(Prestamos.this, FichaPrestamos.class);
	            	intent.putExtra("thumb", prestamos.getThumb());
	            	intent.putExtra("fecha", prestamos.getFecha());
	            	intent.putExtra("fecha_devo", prestamos.getFechaDevo());
	            	intent.putExtra("nombre_contacto", prestamos.getNombreContacto());
	            	intent.putExtra("id_prestamo", prestamos.getIdPrestamo());
	            	intent.putExtra("id_objeto", prestamos.getIdObjeto());
	            	intent.putExtra("nombre_objeto", prestamos.getObjetosPrestados());
	            	intent.putExtra("aviso", prestamos.getAlarma());
	            	intent.putExtra("rate", prestamos.getRate());
	            	// "0" is the open-loan marker, the same value the list query filters on.
	            	intent.putExtra("fecha_devuelto", "0");

		        	startActivity(intent);  
            }
	            
	        }
	    });

	}



	@Override
	protected void onStop() {
		super.onStop();
		
		// Pairs with the reopen at the start of cargarLista. The thumbnail held statically in
		// VariablesGlobales is cleared as well.
		DBPresto.close();
		VariablesGlobales.setThumbNail(null);
	}
    
    /**
     * Populate the activity's options menu.
     * @param menu Menu to populate
     * @return result of the superclass
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_info_add_recibir, menu);
        return super.onCreateOptionsMenu(menu);
    }
		
	
	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {
	
        switch (item.getItemId()) {
	        case R.id.menu_add_item:
	        	
	        	final Intent intentPrestamo = new Intent(this, CrearPrestamo.class);
	        	// Relies on the extras from the launching intent, read in onCreate.
	        	intentPrestamo.putExtra("vengo_de", extras.getString("nombre_contacto"));
	        	intentPrestamo.putExtra("id_contacto", idContacto);
	        	
	        	startActivity(intentPrestamo);
				
				break;
						
			case R.id.menu_recibir_item:
					
				// The confirmation dialog is shown only when at least one loan is selected.
				if(variablesGlobales.getSizeItems() > 0){
		        	
		        	AlertDialog.Builder alt_bld_borra = new AlertDialog.Builder(this);
		        	
		        	// The empty message is replaced on the created dialog by
		        	// alert_recieve_selected_items.
		        	alt_bld_borra.setMessage("").setCancelable(
	                        false).setPositiveButton(getString(R.string.yes),
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int id) {
	                            	
	                            	recibirPrestamos();
	                            	
	                            }
	                        }).setNegativeButton(getString(R.string.no),
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int id) {

	                                dialog.cancel();
	                            }
	                        });
	        	    
		            AlertDialog alert = alt_bld_borra.create();
		            alert.setTitle(getString(R.string.app_name));
		            alert.setMessage(getString(R.string.alert_recieve_selected_items));
		            alert.setIcon(R.drawable.ic_alert);
		            alert.show();
		             
				}
				else
				{
					// With nothing selected, only a toast is shown and no dialog.
					Toast.makeText(this, getText(R.string.seleccione_un_prestamos), Toast.LENGTH_LONG).show();	
				}				
				
				break; 
				
			case android.R.id.home:           

	                final Intent intent = new Intent(this, MainActivity.class);
	                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(intent); 
						
			break;
			
        }
        return super.onOptionsItemSelected(item);
    }
	
	private void cargarLista(){
		
		// Reopened here because onStop closes DBPresto. A handle still open, as the one from
		// onCreate, is closed first.
		if (DBPresto.isOpen()) DBPresto.close();
		// The helper is created again here because this method opens its own handle.
		final SQLHelper dbHelper =  new SQLHelper(getBaseContext());
		DBPresto = dbHelper.getWritableDatabase();
		
        // Ordering by tipo_prestamo puts every type 0 loan before the others. The loop relies on
        // this: cambioSection switches once, and every later row lands in the second section.
        final Cursor cursor = DBPresto.rawQuery("select Prestados.*, Objetos.descripcion, Objetos.thumb FROM Prestados INNER JOIN Objetos on Prestados.id_objeto = Objetos._ID WHERE Prestados.idcontacto = ? and Prestados.fecha_devuelto = ? order by Prestados.tipo_prestamo", new String[] {idContacto, "0"});
	      
	        if (cursor != null) {
	        	
	        		mAdapter.addSeparatorItem(new ListaPrestadosArray(getString(R.string.objetos_prestados)));
	        		
		        	cursor.moveToFirst();
		        	
		    		while (cursor.isAfterLast() == false) {	        		    			    		
		    		
			    		// The query already limits rows to fecha_devuelto "0", so this check
			    		// passes for each returned row.
			    		if(cursor.getInt(cursor.getColumnIndex("fecha_devuelto")) == 0){
					    		
			    				if ((cursor.getInt(cursor.getColumnIndex("tipo_prestamo")) == 0)){
			    					
			    					//Añadimos fila
				
			    					mAdapter.addItem(new ListaPrestadosArray(cursor.getInt(cursor.getColumnIndex("_ID")),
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
			    											0));
			    					
			    				}
			    							    				
			    				else
			    				
			    				{
			    					if(cambioSection == false){
					    				
					    				cambioSection = true;
					    				
					    				// Cursor position of the first non-zero tipo_prestamo row.
					    				// The click handler maps it to the separator's list
					    				// position.
					    				NumEnPrestamo = cursor.getPosition();
					    				
					    				mAdapter.addSeparatorItem(new ListaPrestadosArray(getString(R.string.objetos_que_me_prestan)));
					    				
					    			}
			    					
				    				mAdapter.addItem(new ListaPrestadosArray(cursor.getInt(cursor.getColumnIndex("_ID")),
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
				    											0));
			    					
			    				}
			    					    				
		    		}
		    		
		    		cursor.moveToNext();
		        	
		    		}      
		    		
		    		cursor.close();
		    		
	        	} 

	}	
	
	/**
	 * Works in two passes over the selected loan ids. The first pass closes each loan and deletes
	 * its calendar event once. The second pass looks at each deleted event and, if loans that
	 * shared it are still open, books a new event for them and points them at it. It ends by
	 * finishing and bringing MainActivity to the front.
	 */
	private void recibirPrestamos(){
		
   	 	final ContentValues editedValues = new ContentValues();
        
        final ArrayList<Long> calendarios = new ArrayList<Long>();
        
        int contador = 0;
        
        Long idCalendario = 0L;
    	
    	// The do-while below runs its body before testing, so this check ensures that
    	// devolverItem(0) refers to a real selection.
    	if(variablesGlobales.getSizeItems() > 0){

		    		do{	    		
			  
		    			// devolverItem gives the selected loan _ID at index contador. It is turned
		    			// into a string to serve as the query argument.
		    			String temp[] = {variablesGlobales.devolverItem(contador) + ""};
    		
		    			final Cursor cursor = DBPresto.rawQuery("select * from Prestados where _ID = ? order by calendario", temp);
    		
			    		if (cursor != null) {
			                
			        			cursor.moveToFirst();  
			        		
			        		while (cursor.isAfterLast() == false) {
	    		        		
	    		        		// Marcamos el objeto como disponible
			        			editedValues.clear();
			                	// The object behind this loan is marked available again through
			                	// its content provider. Its row is matched by the id_objeto of the
			                	// loan.
			                	editedValues.put("disponible", 1);

			                	final ContentResolver cr = getContentResolver();
			                	
			                	Uri uri = Uri.parse("content://es.mocosos.objetos/objetos");
			                	cr.update(uri, editedValues, "_ID = '" + cursor.getString(cursor.getColumnIndex("id_objeto")) + "'", null);
	    		
			                	//Modificar la fecha devuelto en prestamos
	    		            	Date newDate = new Date();
			                	// Uses the device's short date format. Once fecha_devuelto no
			                	// longer holds "0", the loan drops out of every query here that
			                	// filters on "0".
			                	DateFormat fecha = android.text.format.DateFormat.getDateFormat(getApplicationContext());
			                	  	
			                	editedValues.clear();
			                	editedValues.put("fecha_devuelto", fecha.format(newDate));

			                	uri = Uri.parse("content://es.mocosos.prestados/prestados");
			                	cr.update(uri, editedValues, "_ID = '" + cursor.getString(cursor.getColumnIndex("_ID")) + "'", null);		            
	    	            		
	    	            		// Zero means there is no event. An event already in calendarios is
	    	            		// neither deleted again nor listed twice. For example, events 7, 9, 7
	    	            		// give calendarios [7, 9].
	    	            		if(cursor.getLong(cursor.getColumnIndex("calendario")) != 0 && !calendarios.contains(cursor.getLong(cursor.getColumnIndex("calendario")))){
	    	            			
	    	            			calendarios.add(cursor.getLong(cursor.getColumnIndex("calendario")));
	    	            			DeleteCalendarEntry(cursor.getLong(cursor.getColumnIndex("calendario")));
	    	            			idCalendario = cursor.getLong(cursor.getColumnIndex("calendario"));
	    	            		}		                	
			                	
			                	cursor.moveToNext(); 
			                   
			        		}
			        	
			    		}
			    		
			    		// Moves to the next selected id. The loop stops once every index below
			    		// getSizeItems has been processed.
			    		contador = contador + 1;	
			    		
			    		cursor.close();
    		   
    		}   		
    		while(contador < variablesGlobales.getSizeItems());    		
    		
    		// Empties the selection once all chosen loans are closed.
    		variablesGlobales.clearItems();  
    		
    		// Only needed when at least one event was deleted. Otherwise the method goes straight
    		// to finish.
    		if(calendarios.size() > 0 ){
    			
	    		DateFormat currentDate = android.text.format.DateFormat.getDateFormat(getApplicationContext());
	    		    		
	    		contador = 0;
    			
    			Calendar cal_now = Calendar.getInstance();

    			Integer diasMenor = 0;
    			
    			String nombreObjeto = "";
    			String nombreContacto = "";
    			
    			do{
    				// Each event starts from now, with its own smallest dias and names.
    				cal_now = Calendar.getInstance();
    				diasMenor = 0;
    				nombreObjeto = "";
    				
        			// Finds the loans that shared this deleted event and are still open, which are
        			// the ones not closed in the first pass, together with each object's dias and
        			// descripcion.
        			final Cursor cursor = DBPresto.rawQuery("select Prestados.*, Objetos.dias, Objetos.descripcion FROM Prestados INNER JOIN Objetos on Prestados.id_objeto = Objetos._ID WHERE Prestados.calendario = ? and Prestados.fecha_devuelto = ?", new String[] {calendarios.get(contador) + "" , "0"});
        			
			        if (cursor != null) {
			                
			        	cursor.moveToFirst();  
           					
			        	while (cursor.isAfterLast() == false) {
			        		
			        		nombreContacto = cursor.getString(cursor.getColumnIndex("contacto"));
			        		
			        		// A running minimum in which 0 stands for "unset": dias 5, 3, 8 give
			        		// 3. A row with dias 0 leaves diasMenor at 0, so the next row's value
			        		// replaces it.
			        		if(diasMenor == 0){
			        			diasMenor = cursor.getInt(cursor.getColumnIndex("dias"));
			        		}
			        		else if(diasMenor > cursor.getInt(cursor.getColumnIndex("dias"))){
			        			diasMenor = cursor.getInt(cursor.getColumnIndex("dias"));
			        		}
			        		
			        		// Joins descriptions with ", ", so objects A and B give "A, B".
			        		// nombreContacto keeps the contacto of the last row.
			        		if(nombreObjeto.length() == 0){
			        			nombreObjeto = nombreObjeto + cursor.getString(cursor.getColumnIndex("descripcion"));
			        		}
			        		else{
				        		nombreObjeto = nombreObjeto + ", " + cursor.getString(cursor.getColumnIndex("descripcion"));
			        		}
			        		
			        		cursor.moveToNext(); 
			        		
			        	}
			        	
			        	// A new event is made only when the smallest dias is above 1. Otherwise,
			        	// and when no open loan remains, the rows keep their old event id.
			        	if(diasMenor > 1){
			        		
			        		// The event falls diasMenor days from now.
			        		cal_now.add(Calendar.DAY_OF_YEAR, diasMenor);
			        			        				
			        		// Start and end are the same instant. The description is the contact
			        		// name, a space, and the joined object names.
			        		Long idEventCalendar = saveCalendar(getApplicationContext(),getString(R.string.notificacion_telopresto), nombreContacto +  " " + nombreObjeto, "", cal_now, cal_now);   			                			        			
	        				
			        		editedValues.clear();
	        		    	editedValues.put("calendario", idEventCalendar);
	        		    	
	        		    	// The new due date is stored in the same locale date format that is
	        		    	// used for fecha_devuelto.
	        		    	editedValues.put("fecha_dev", currentDate.format(cal_now.getTime()));
	        		    	
	        		    	final ContentResolver cr = getContentResolver();
	        			    Uri uri = Uri.parse("content://es.mocosos.prestados/prestados");
	        				// Every open row still carrying the old event id gets the new id and
	        				// due date. Returned rows keep theirs.
	        				cr.update(uri, editedValues, "calendario = ? and fecha_devuelto = ?", new String[] {calendarios.get(contador) + "", "0"});
			       			
			        	}
    					
			        	cursor.close();
			        } 
    				
    				// Moves to the next deleted event. The loop covers every entry of calendarios.
    				contador = contador + 1;
    			
    			}     			
    			while(contador < calendarios.size());
    			    			
    			finish();
    		}
    		else{    			
    			finish();
    			
    		}
    		
    		// Runs after finish, so MainActivity comes to the front with the activities above it
    		// cleared.
    		intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent); 
    	
    	}
    	else{
    		// Reached only when the selection is empty.
    		Toast.makeText(this,getText(R.string.seleccione_un_prestamos) , Toast.LENGTH_LONG).show();
    	}
		
	}

    /**
     * The event goes into the first calendar with selected=1. Returns the new event id, or null
     * when there is no such calendar.
     */
    private Long saveCalendar(Context ct, String eventTitle, String s_description, String location, Calendar cal_start, Calendar cal_end)
    {

    	//Query getting the id of the Calendar
    	
    	String[] CalNames;
        

    	// Queries the calendar provider for calendars with selected=1, reading columns _id and
    	// displayname at indexes 0 and 1.
    	Cursor cal = ct.getContentResolver()
            .query(Uri.parse("content://com.android.calendar/calendars"),
            new String[] { "_id", "displayname" },
            "selected=1",
            null,
            null);
    	
    	cal.moveToFirst();
    	// The arrays are sized from the cursor count, and the loop reads one row per slot while
    	// advancing the cursor.
    	CalNames = new String[cal.getCount()];
    	int[] CalIds = new int[cal.getCount()];
    	
    	for (int i = 0;i<CalNames.length; i++) {                
    		CalIds[i] = cal.getInt(0);
    		CalNames[i] = cal.getString(1);
    		cal.moveToNext();
    	}

    	cal.close();

    	// With no calendar there is nowhere to put the event, so none is made.
    	if (CalIds.length == 0) {
    		return null;
    	}
 
    	// Now to save the event
    	ContentValues event = new ContentValues();
        // The event goes into CalIds[0], the first calendar the query returned.
        event.put("calendar_id", CalIds[0]);      
        event.put("title", eventTitle);
        event.put("description", s_description);
        event.put("eventLocation", location);
        // The provider takes dtstart and dtend as epoch milliseconds.
        event.put("dtstart", cal_start.getTimeInMillis());
        event.put("dtend", cal_end.getTimeInMillis());
        event.put("hasAlarm", 1); 

        //Insert event
        Uri eventsUri = Uri.parse("content://com.android.calendar/events");
        Uri newEvent = ct.getContentResolver().insert(eventsUri,event);
        // The new event id is the last path segment of the URI returned by insert.
        long eventID = Long.parseLong(newEvent.getLastPathSegment());
        
        
        //Insert reminder
        ContentValues cv_alarm = new ContentValues();
        // Links the reminder to the event just inserted.
        cv_alarm.put("event_id",eventID );
        // An alert 120 minutes, two hours, before dtstart.
        cv_alarm.put("method",Reminders.METHOD_ALERT);
        cv_alarm.put("minutes", 120);
        ct.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), cv_alarm);
        
        return eventID;

    }		

      
    // UPDATES AN EXISTING CALENDAR ENTRY
    private int UpdateCalendarEntry(Long entryID, String desc)
    {    	
    	// Sets only the description of the event entryID, under the base URI from
    	// getCalendarUriBase. It returns the number of rows updated.
    	ContentValues event = new ContentValues();
    	event.put("description", desc);       
    	
    	Uri eventsUri = Uri.parse(getCalendarUriBase() + "events");
        Uri eventUri = ContentUris.withAppendedId(eventsUri, entryID);
        return getContentResolver().update(eventUri, event, null, null);
    }
    
    //FINDS CALENDAR URI
    private String getCalendarUriBase() {

        String calendarUriBase = null;
    	Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            managedCursor = managedQuery(calendars, null, null, null, null);
        } catch (Exception e) {
            // eat
        }
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = managedQuery(calendars, null, null, null, null);
            } catch (Exception e) {
                // eat
            }
            if (managedCursor != null) {
                calendarUriBase = "content://com.android.calendar/";
            }
        }
        return calendarUriBase;
    }
    
    /**
     * Deletes the event entryID under the base URI from getCalendarUriBase and returns the number
     * of rows deleted. recibirPrestamos ignores the count.
     */
    private int DeleteCalendarEntry(long entryID) {
        int iNumRowsDeleted = 0;

        Uri eventsUri = Uri.parse(getCalendarUriBase() + "events");
        Uri eventUri = ContentUris.withAppendedId(eventsUri, entryID);
        iNumRowsDeleted = getContentResolver().delete(eventUri, null, null);

        return iNumRowsDeleted;
    }
}
