/*
 * Lists the loans not yet returned, one row per contact, and lets the user act on them. onCreate
 * opens the writable SQLite database and shows the hint layout with an animated hand. onResume
 * rebuilds objetosPrestados through cargarLista and swaps in a ListView when it holds any rows. A
 * tap opens Prestamos for that contact. A long press copies the row's fields into the selection
 * fields and shows a three-item QuickAction popup; its handlers read those fields to mark the
 * contact's loans returned, or to send a return request through WhatsApp or Gmail.
 */
package com.example.android.actionbarcompat;

import DalleTia.ListaPrestadosAdapter;
import DalleTia.ListaPrestadosArray;

import QuickActions.ActionItem;
import QuickActions.QuickAction;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Reminders;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import bases.datos.SQLHelper;

import com.belnevo.lendya.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrestamosContactos extends ActionBarActivity {
	
	
	/**
	 * Writable database opened in onCreate; the list load, the return of loans and the email body
	 * all query it.
	 */
	private SQLiteDatabase DBPresto;
	private ListView lv;
	/**
	 * Target for list taps, rebuilt in each onResume; its extras are overwritten on each tap, so
	 * Prestamos receives the contact of the latest tap.
	 */
	private Intent intent;
	/**
	 * Hand image of the objetos layout, animated while no loans are listed; recibirPrestamos looks
	 * it up again after inflating that layout anew.
	 */
	private ImageView manita;
	private VariablesGlobales variablesGlobales;
	/**
	 * Shared dialog builder; the receive handler sets its message and buttons again before each
	 * create().
	 */
	AlertDialog.Builder alt_bld;
	/**
	 * Selection state: the fields from email through calendario are filled by the long-press
	 * listeners and read by the QuickAction handlers, so they describe the last long-pressed row.
	 */
	private String email = null;
	private String nombreContacto = null;
	private String nombreObjeto = null;
	private Integer idObjeto = 0;
	private Integer idPrestamo = 0;
	private long idContacto;
	private Long calendario = null; 
	private Bitmap bitMap;
	QuickAction mQuickAction;
	/**
	 * Backing list for ListaPrestadosAdapter; cargarLista only appends to it, so each caller
	 * clears it first or contacts would be listed twice.
	 */
	private ArrayList<ListaPrestadosArray> objetosPrestados = new ArrayList<ListaPrestadosArray>();
	private boolean mAlternateTitle = false;
	
	/**
	 * Order matters: the QuickAction popup is built before any long press can show it, and
	 * DBPresto is opened before onResume calls cargarLista.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.objetos);
		
        alt_bld = new AlertDialog.Builder(this); 
       
		mQuickAction 	= 	new QuickAction(this);
		prepararQuickActions();
		
		// The cast throws ClassCastException unless VariablesGlobales is the app's Application
		// class.
		variablesGlobales = (VariablesGlobales) getApplicationContext();
        
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		variablesGlobales.setCabecera(getString(R.string.prestamos_activos));
		
		
		
		SQLHelper dbHelper = new SQLHelper(getBaseContext());
		DBPresto = dbHelper.getWritableDatabase();
		
		manita = (ImageView) findViewById(R.id.imageViewManita);
		
		// X stays put while Y moves 30 px upward over 500 ms; with INFINITE repeats the hand keeps
		// bobbing until onStop clears it.
		TranslateAnimation anim = new TranslateAnimation(manita.getRight(), manita.getRight(), manita.getTop(), manita.getTop() - 30);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		anim.setRepeatCount(Animation.INFINITE);
		manita.startAnimation(anim);
		 
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Detaches the endless animation while the activity is hidden; onResume starts it again
		// when the list is empty.
		manita.setAnimation(null);
	}
	
	
	/**
	 * Runs on every return to the screen, so loans added or returned elsewhere show up; the list
	 * and both listeners are rebuilt each time.
	 */
	protected void onResume(){
		super.onResume();
		
		intent = new Intent(this, Prestamos.class);
		// Cleared first because cargarLista appends to the list.
		objetosPrestados.clear();
		// A fresh ListView on each resume; this local shadows the lv field, and the listeners
		// below capture it.
		final ListView lv = new ListView(this);
		cargarLista();
		lv.setAdapter(new ListaPrestadosAdapter(this, objetosPrestados));
		// Only a non-empty list replaces the content view; otherwise the hint layout stays and its
		// hand is animated again.
		if(objetosPrestados.size()>0){
			setContentView(lv);
		}else{
			TranslateAnimation anim = new TranslateAnimation(manita.getRight(), manita.getRight(), manita.getTop(), manita.getTop() - 30);
			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(500);
			anim.setRepeatCount(Animation.INFINITE);
			manita.startAnimation(anim);
		}
		
		
		//Para los clicks sobre los item de la lista
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,int position, long arg){
				// Each adapter item is the per-contact ListaPrestadosArray built by cargarLista.
				ListaPrestadosArray prestamos = (ListaPrestadosArray) lv.getItemAtPosition(position);
				intent.putExtra("id_contacto", prestamos.getIdContacto());
				intent.putExtra("nombre_contacto", prestamos.getNombreContacto());
				startActivity(intent);
			}
		});
		
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos, long id) {
				
				// The row is copied into the selection fields before the popup shows, since its
				// handlers read only those fields.
				ListaPrestadosArray prestamo = (ListaPrestadosArray) lv.getItemAtPosition(pos);
				email = prestamo.getEmailContacto();
				nombreContacto= prestamo.getNombreContacto();
				nombreObjeto = prestamo.getObjetosPrestados();
				idContacto = prestamo.getIdContacto();
				idObjeto = prestamo.getIdObjeto();
				idPrestamo = prestamo.getIdPrestamo();
				calendario = prestamo.getCalendario();
				mQuickAction.show(view);
				mQuickAction.setAnimStyle(3);
				
			
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_info_add, menu);

		return super.onCreateOptionsMenu(menu);
	}
	

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			final Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP finishes the activities above an existing MainActivity in the task instead
			// of stacking a new copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		break;
		case R.id.menu_add_item:
			startActivity(new Intent(this, CrearPrestamo.class));
		break;
		default:
		// nada
		}
		
		// The super result is returned for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}
	
	
	
	/**
	 * Builds one ListaPrestadosArray per contact from the open loans; each entry carries the
	 * fields of that contact's last row plus the number of rows seen for it.
	 */
	private void cargarLista(){
		
		// Only rows with fecha_devuelto = 0 are read, joined to their object for descripcion and
		// thumb; ordering by idcontacto keeps each contact's loans in one run, which the grouping
		// below relies on.
		Cursor c1 = DBPresto.rawQuery("select Prestados.*, Objetos.descripcion, Objetos.thumb FROM Prestados INNER JOIN Objetos on Prestados.id_objeto = Objetos._ID WHERE Prestados.fecha_devuelto = 0 order by Prestados.idcontacto", null);
		
		Integer idPrestamo 		= null;
    	Integer tipoPrestamo 	= null;
    	Integer idObjeto 		= null;
    	String 	descripcion 	= null;
    	String 	thumb 			= null;
    	String 	fecha 			= null;
    	String 	fechaDev		= null;
    	Integer 	alarma 		= 0;
    	String 	fechaDevuelto 	= null;
    	String 	contacto 		= null;
    	Long idContacto 		= null;
    	String 	emailContacto 	= null;
    	Long 	calendario 		= null;
    	// Fixed rating passed into every entry.
    	int 	rate 			= 3;
    	// Both counters count the rows of the current contact's run and stay equal.
    	int		contadorActivos = 0;
    	int 	contadorTotales = 0;
		
		if (c1.moveToFirst()) {
			
		    	// Recorremos el cursor hasta que no haya más registros
				c1.moveToFirst();
		        while (!c1.isAfterLast()) {
		        	// Seeds the current contact from the first row, so that row takes the matching
		        	// branch.
		        	if(idContacto == null){
		        		idContacto  		= c1.getLong(c1.getColumnIndex("idcontacto"));
		        	}
		        	// Same contact: this row's values overwrite the fields, so the entry ends up
		        	// with the run's last row, and the row is counted.
		        	if(c1.getLong(c1.getColumnIndex("idcontacto")) == idContacto){
		        	
		        		idPrestamo  		= c1.getInt(c1.getColumnIndex("_ID"));
		        		tipoPrestamo  		= c1.getInt(c1.getColumnIndex("tipo_prestamo"));
		            	idObjeto 			= c1.getInt(c1.getColumnIndex("id_objeto"));
		            	descripcion 		= c1.getString(c1.getColumnIndex("descripcion"));
		            	thumb 				= c1.getString(c1.getColumnIndex("thumb"));
		            	fecha 				= c1.getString(c1.getColumnIndex("fecha"));
		            	fechaDev 			= c1.getString(c1.getColumnIndex("fecha_dev"));
		            	alarma  			= c1.getInt(c1.getColumnIndex("alarma"));
		            	fechaDevuelto 		= c1.getString(c1.getColumnIndex("fecha_devuelto"));
		            	contacto 			=  c1.getString(c1.getColumnIndex("contacto"));
		            	idContacto 			=  c1.getLong(c1.getColumnIndex("idcontacto"));
		            	emailContacto 		= c1.getString(c1.getColumnIndex("emailcontacto"));
		            	calendario 			= c1.getLong(c1.getColumnIndex("calendario"));
		            	contadorActivos++;
		            	contadorTotales++;
		        	}else{
		        		// Contact changed: emits the finished run, then starts a new one counting
		        		// this row as 1. Example: rows for contacts 5, 5, 7 emit here an entry for
		        		// 5 with count 2, and the entry for 7 with count 1 is added after the
		        		// loop.
		        		objetosPrestados.add(new ListaPrestadosArray(idPrestamo, tipoPrestamo, idObjeto, descripcion, thumb, fecha, fechaDev, alarma, fechaDevuelto, contacto, idContacto, emailContacto, calendario, rate, contadorActivos, contadorTotales));
		        		contadorActivos = 0;
		        		contadorTotales = 0;
		        		contadorActivos++;
		            	contadorTotales++;
		        		idPrestamo  		= c1.getInt(c1.getColumnIndex("_ID"));
		        		tipoPrestamo  		= c1.getInt(c1.getColumnIndex("tipo_prestamo"));
		            	idObjeto 			= c1.getInt(c1.getColumnIndex("id_objeto"));
		            	descripcion 		= c1.getString(c1.getColumnIndex("descripcion"));
		            	thumb 				= c1.getString(c1.getColumnIndex("thumb"));
		            	fecha 				= c1.getString(c1.getColumnIndex("fecha"));
		            	fechaDev 			= c1.getString(c1.getColumnIndex("fecha_dev"));
		            	alarma  			= c1.getInt(c1.getColumnIndex("alarma"));
		            	fechaDevuelto 		= c1.getString(c1.getColumnIndex("fecha_devuelto"));
		            	contacto 			=  c1.getString(c1.getColumnIndex("contacto"));
		            	idContacto 			=  c1.getLong(c1.getColumnIndex("idcontacto"));
		            	emailContacto 		= c1.getString(c1.getColumnIndex("emailcontacto"));
		            	calendario 			= c1.getLong(c1.getColumnIndex("calendario"));
		        		
		        	}
		        	c1.moveToNext();
		        }
		        	// The last run has no following row to reach the else branch, so it is emitted
		        	// here; being inside the moveToFirst check, an empty result adds nothing.
		        	objetosPrestados.add(new ListaPrestadosArray(idPrestamo, tipoPrestamo, idObjeto, descripcion, thumb, fecha, fechaDev, alarma, fechaDevuelto, contacto, idContacto, emailContacto, calendario, rate, contadorActivos, contadorTotales));
		}
		c1.close();
	}
	
	/**
	 * Marks every unreturned loan of the selected contact as returned. For each loan it sets the
	 * object available again, stamps fecha_devuelto with today's date in the device's format, and
	 * deletes the linked calendar event. It then rebuilds the list and shows it, or the hint when
	 * no loans are left.
	 */
	private void recibirPrestamos(){
		final ContentValues editedValues = new ContentValues();
		ArrayList<Long> calendarios 	= new ArrayList<Long>();
		long idCalendario				= 0;
		
		
		// Rows sorted by calendario put loans that share a calendar event next to each other,
		// which the single delete below relies on; idContacto is the long-pressed row's contact.
		Cursor c = DBPresto.rawQuery("select * from Prestados where idcontacto = ? and fecha_devuelto = '0' order by calendario", new String[] {""+idContacto});
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {		    	
				editedValues.clear();
				// The object is marked available again through its content provider, matched by
				// the row's id_objeto.
				editedValues.put("disponible", 1);
		    	ContentResolver cr = getContentResolver();
		    	Uri uri = Uri.parse("content://es.mocosos.objetos/objetos");
				cr.update(uri, editedValues,  "_ID" + " = '"+c.getInt(c.getColumnIndex("id_objeto")) + "'", null);	
				
				Date date = new Date();
				// The device's short date format is used, so fecha_devuelto becomes a date string
				// instead of 0 and the row drops out of cargarLista's query.
				DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
				
				editedValues.clear();
				editedValues.put("fecha_devuelto", ""+dateFormat.format(date));
				// Overwrites the idPrestamo field with each row's loan id.
				idPrestamo = c.getInt(c.getColumnIndex("_ID"));
		    	uri = Uri.parse("content://es.mocosos.prestados/prestados");
				cr.update(uri, editedValues,  "_ID" + " = '" + idPrestamo + "'", null);	
				
				// Cada evento de calendario se borra una sola vez (filas ordenadas por calendario)
				long calendarioFila = c.getLong(c.getColumnIndex("calendario"));
				// Zero means no event; idCalendario holds the last deleted id. Example: calendario
				// values 0, 12, 12, 15 delete events 12 and 15 once each.
				if((calendarioFila != 0) && (calendarioFila != idCalendario)){
					calendarios.add(calendarioFila);
					DeleteCalendarEntry(calendarioFila);
					idCalendario = calendarioFila;
					
				}
				
				c.moveToNext();
			}
			c.close();
		}
		
		// Reloads from the database so the returned loans vanish from the list.
		objetosPrestados.clear();
		cargarLista();
		
		// A new ListView with the same tap and long-press behaviour as the one built in onResume.
		final ListView lv = new ListView(this);
		lv.setAdapter(new ListaPrestadosAdapter(this, objetosPrestados));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,int position, long arg){
				ListaPrestadosArray prestamos = (ListaPrestadosArray) lv.getItemAtPosition(position);
				intent.putExtra("id_contacto", prestamos.getIdContacto());
				intent.putExtra("nombre_contacto", prestamos.getNombreContacto());
				startActivity(intent);
	        } 
		});
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos, long id) {
				
				ListaPrestadosArray prestamo = (ListaPrestadosArray) lv.getItemAtPosition(pos);
				email = prestamo.getEmailContacto();
				nombreContacto= prestamo.getNombreContacto();
				nombreObjeto = prestamo.getObjetosPrestados();
				idContacto = prestamo.getIdContacto();
				idObjeto = prestamo.getIdObjeto();
				idPrestamo = prestamo.getIdPrestamo();
				calendario = prestamo.getCalendario();
				mQuickAction.show(view);
				mQuickAction.setAnimStyle(3);
				
			
				return true;
			}
		});
		
		
		// As in onResume: the list when loans are left, else the hint layout with its hand.
		if(objetosPrestados.size()>0){
			setContentView(lv);
		}else{
			// The layout is inflated again because the content view may be the list, and manita
			// must then be found in this new view tree; this hand moves 50 px over 1000 ms.
			setContentView(R.layout.objetos);
			manita = (ImageView) findViewById(R.id.imageViewManita);
			TranslateAnimation anim = new TranslateAnimation(manita.getRight(), manita.getRight(), manita.getTop(), manita.getTop() - 50);
			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(1000);
			anim.setRepeatCount(Animation.INFINITE);
			manita.startAnimation(anim);	
		}
		
	}
	
	
	//Función para crear el evento en el calendario
	private Long saveCalendar(Context ctx, String title,String description, String location,Calendar cal_start, Calendar cal_end) {

		 // Only calendars with selected=1 are read; the event goes into the first one returned.
		 Cursor cursor = ctx.getContentResolver().query(
		  Uri.parse("content://com.android.calendar/calendars"),
		     (new String[] { "_id", "displayname" }), "selected=1", null, null);
		    cursor.moveToFirst();
		    // fetching calendars name
		    String CNames[] = new String[cursor.getCount()];
		    // fetching calendars id
		    int CIds[] = new int[cursor.getCount()];
		    // Copies each row's id and name; only CIds[0] is used below.
		    for (int i = 0; i < CNames.length; i++) {
		     CIds[i] = cursor.getInt(0);
		     CNames[i] = cursor.getString(1);
		     cursor.moveToNext();
		    }
		    cursor.close();
		    // With no calendar there is nowhere to put the event, so none is made.
		    if (CIds.length == 0) {
		    	return null;
		    }
		 
		    
		 // event insert
		 ContentValues event = new ContentValues();
		 event.put("calendar_id", CIds[0]);
		 event.put("title", title);
		 event.put("description", description);
		 event.put("eventLocation", location);
		 // dtstart and dtend take epoch milliseconds from the two Calendar arguments.
		 event.put("dtstart", cal_start.getTimeInMillis());
		 event.put("dtend", cal_end.getTimeInMillis());
		 event.put("hasAlarm", 1); // 0 for false, 1 for true
		 Uri eventsUri = Uri.parse("content://com.android.calendar/events");
		 // The provider returns the new event's URI, whose last path segment is the numeric event
		 // id parsed next.
		 Uri url = ctx.getContentResolver().insert(eventsUri, event);
		 // event insert code end
		 
		 long eventID = Long.parseLong(url.getLastPathSegment());

		
		    // The reminder row is tied to the event by event_id; minutes is the lead time before
		    // dtstart, here 120.
		    ContentValues cv_alarm = new ContentValues();
		    cv_alarm.put("event_id",eventID);
		    cv_alarm.put("method",Reminders.METHOD_ALERT);
		    //Select 2 hours as Alarm
		    cv_alarm.put("minutes",2 *60);    
		   
		    Uri provider_alarm=Uri.parse("content://com.android.calendar/reminders");
		    ctx.getContentResolver().insert(provider_alarm, cv_alarm);
		    
		// The id is returned so the event can later be updated or deleted by it.
		return eventID;
		
	}
	
	/**
	 * Changes only the description of the event with this id and returns how many rows the
	 * provider updated.
	 */
	private int UpdateCalendarEntry(Long entryID, String description) {
		ContentValues event = new ContentValues();
		event.put("description", description);
		Uri eventsUri = Uri.parse(getCalendarUriBase()+"events");
		Uri eventUri = ContentUris.withAppendedId(eventsUri, entryID);
		int rows = getContentResolver().update(eventUri, event, null, null);
		return rows;
	}
	
	/**
	 * Probes the two calendar provider authorities in turn; the first whose calendars query yields
	 * a cursor decides the base, query exceptions are swallowed, and null is returned when neither
	 * answers.
	 */
	private String getCalendarUriBase() {

		String calendarUriBase = null;
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			// managedQuery hands the cursor's lifecycle to the activity.
			managedCursor = managedQuery(calendars, null, null, null, null);
		} catch (Exception e) {
		}
		if (managedCursor != null) {
			calendarUriBase = "content://calendar/";
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try {
			managedCursor = managedQuery(calendars, null, null, null, null);
			} catch (Exception e) {
			}
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/";
			}
		}

		return calendarUriBase;
	}

	/**
	 * Deletes the event with this id under the base from getCalendarUriBase and returns the number
	 * of rows removed.
	 */
	private int DeleteCalendarEntry(long entryID) {
		Uri eventsUri = Uri.parse(getCalendarUriBase()+"events");
		Uri eventUri = ContentUris.withAppendedId(eventsUri, entryID);
		int rows = getContentResolver().delete(eventUri, null, null);
		return rows;
	}
	
	/**
	 * Reads the contact's photo through ContactsContract and decodes it into a Bitmap; static, so
	 * it needs only a ContentResolver.
	 */
	public static Bitmap loadContactPhoto(ContentResolver cr, long id) {
	    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
	    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactUri);
	    // No stream means the contact has no photo, so null is returned.
	    if (input == null) {
	        return null;
	    }
	    Bitmap foto = BitmapFactory.decodeStream(input);
	    try {
	        // A failure to close is ignored because the bitmap is already decoded.
	        input.close();
	    } catch (IOException e) {
	    }
	    return foto;
	}
	
	/**
	 * Builds the three popup items and one listener that dispatches on the tapped item's position.
	 */
	private void prepararQuickActions(){
		ActionItem RecieveAction 		= new ActionItem();
		RecieveAction.setTitle(getText(R.string.recieve_item).toString());
		RecieveAction.setIcon(getResources().getDrawable(R.drawable.ic_recibir));
		
		ActionItem whatsappAction 		= 	new ActionItem();
		whatsappAction.setTitle(getText(R.string.whatsapp_request).toString());
		whatsappAction.setIcon(getResources().getDrawable(R.drawable.whatsapp_logo));
		ActionItem emailAction 		= 	new ActionItem();
		emailAction.setTitle(getText(R.string.request_return).toString());
		emailAction.setIcon(getResources().getDrawable(R.drawable.ic_email));
		
		// The order of adding fixes the positions the listener tests: 0 receive, 1 WhatsApp, 2
		// email.
		mQuickAction.addActionItem(RecieveAction);
		mQuickAction.addActionItem(whatsappAction);
		mQuickAction.addActionItem(emailAction);

		
		//setup the action item click listener
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {	
			@Override
			public void onItemClick(int pos) {
				if (pos == 0) { //recibir
							

					// The empty message is replaced by alert.setMessage below; the dialog is not
					// cancelable, so only Yes or No closes it.
					alt_bld.setMessage("").setCancelable(false)
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Yes returns every open loan of the selected contact.
						recibirPrestamos();
					}
					})
					.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
					});
					AlertDialog alert = alt_bld.create();
					alert.setTitle(getString(R.string.app_name));
						alert.setMessage(getString(R.string.alert_recieve_items));
						alert.setIcon(R.drawable.ic_alert);
							alert.show();
					
					
					
					
				}else if(pos == 2){ //Email
					
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					
					// Lists each activity that handles a plain-text send; the loop picks the first
					// whose class name contains Gmail.
					List<ResolveInfo> resInfo = getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0);
					
					if (!resInfo.isEmpty()){
						for (ResolveInfo info : resInfo) {
							if (info.activityInfo.name.contains("Gmail")){
								ArrayList<String> objetosColection = new ArrayList<String>();
								
								// Only the contact's unreturned loans with tipo_prestamo = 0 go
								// into the email.
								Cursor c1 = DBPresto.rawQuery("select Prestados.*, Objetos.descripcion, Objetos.thumb FROM Prestados INNER JOIN Objetos on Prestados.id_objeto = Objetos._ID WHERE Prestados.fecha_devuelto = 0 and Prestados.idcontacto = ? and Prestados.tipo_prestamo = 0", new String[] {""+idContacto});
								if (c1.moveToFirst()) {
									
									// Recorremos el cursor hasta que no haya más registros
									c1.moveToFirst();
							        while (!c1.isAfterLast()) {	
							        	objetosColection.add(c1.getString(c1.getColumnIndex("descripcion")));
							        	c1.moveToNext();
							        }
							        c1.close();
							        
							        if(email != null){
						    			/* Fill it with Data */
										String[] to={email,""};
										shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
						    		}
							        // Joins the descriptions: items before the next-to-last get a
							        // comma, the next-to-last a space, and the last is prefixed by
							        // and_my. Example: A, B, C gives "A,B " + and_my + " C"; a
							        // single A gives " A".
							        String cadenaObjetos = "";
							        int contador = 1;
							        for (String s : objetosColection){
							        	 if (contador < objetosColection.size()){
					            			if((contador+1) != objetosColection.size()){
					            				cadenaObjetos += s + ",";
					            			}else{
					            				cadenaObjetos += s + " ";
					            			}	
					            		}else{
					            			if(objetosColection.size() >1){
					            				cadenaObjetos += getString(R.string.and_my) + " " + s;
					            			}else{
					            				cadenaObjetos += " " + s;
					            			}
					            		}
							        	contador++;
							        }
							       
							        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_request));
					    			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.hola) + " "+nombreContacto+"\n"+" \n"+getString(R.string.email_segunda_cadena)+ " "+ cadenaObjetos + " " + getString(R.string.email_tercera_cadena));
							        ActivityInfo activity=info.activityInfo;
					    		    ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
					    		    // The intent targets the matched component directly; NEW_TASK
					    		    // is set because it is started from the application context
					    		    // rather than the activity.
					    		    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					    		    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					    		    shareIntent.setComponent(name);
					    		    getApplicationContext().startActivity(shareIntent);
					    		    // Stops after the first Gmail activity, so a single email is
					    		    // opened.
					    		    return;
							         
								}else{
									c1.close();
									// Shown when the contact has no open loans of tipo_prestamo 0;
									// nothing is sent.
									Toast toast = Toast.makeText(PrestamosContactos.this, getString(R.string.no_loans), Toast.LENGTH_LONG);  toast.show();
								}
							}
						}
					}
					
				
				
				}else if(pos == 1){ //Whatsapp
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	    			shareIntent.setType("text/plain");
	    			/* Fill it with Data */
	    			String[] to={email,""};
					shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
					shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_request));
	    			// nombreObjeto is the description held by the long-pressed entry, which is the
	    			// last loan in that contact's run.
	    			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hola " + nombreContacto+"\n"+" \n"+"Necesitaría que me devolvieras mi "+ nombreObjeto + " en cuanto puedas. Gracias.");
	    			
					List<ResolveInfo> resInfo = getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0);
					if (!resInfo.isEmpty()){
					    for (ResolveInfo info : resInfo) {
					    	 // Matched by a class name containing whatsapp; when none matches,
					    	 // nothing is sent.
					    	 if (info.activityInfo.name.contains("whatsapp")){
					    		 ActivityInfo activity=info.activityInfo;
					    		 ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
					    		 shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					    		 shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					    		 shareIntent.setComponent(name);
					    		 getApplicationContext().startActivity(shareIntent);
					    		 return;
					    	 }
					    }
					}
					
				}
			}
		});


	}

	
	
	
	
}
