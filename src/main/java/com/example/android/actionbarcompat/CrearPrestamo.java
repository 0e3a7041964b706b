/*
 * Screen that records one or more loans, in either direction, of items to or from a contact, then
 * files them through content providers and the device calendar. Selected item ids live in the
 * shared VariablesGlobales application object: the item chooser fills it, onResume reads it back
 * through actualizarObjetos to show the item and a suggested return date, and guardarPrestamos
 * walks it to write rows. The contact comes from the launching intent's extras or from the system
 * contact picker through onActivityResult. Both date buttons share one date dialog, and
 * actualizoTxt routes its result. Saving checks the on-screen texts, inserts a row per item, marks
 * items unavailable and may add one calendar event with a reminder, then clears the selection and
 * finishes.
 */
package com.example.android.actionbarcompat;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import bases.datos.SQLHelper;

import com.belnevo.lendya.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CrearPrestamo extends ActionBarActivity {

/**
 * Request code passed to startActivityForResult for the contact picker and matched again in
 * onActivityResult.
 */
private static final int CONTACT_PICKER_RESULT = 1001;
private TextView txtNombreItem, txtNombreContacto, txtFechaPres,txtFechaDevo;
private ImageView thumbNail;
private Button btAbrirListadoItems,btAbrirContactos, btFechaPres, btFechaDev;
/**
 * Shared by both date buttons: copies the picked date into ano, mes and dia, then actualizoTxt
 * decides which text field updateDateDisplay writes.
 */
private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
{
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		ano = year;
		mes = monthOfYear;
		dia = dayOfMonth;
		updateDateDisplay(actualizoTxt);
	}
};
/**
 * True once a return date has been picked. The radio listener resets it to false, so
 * guardarPrestamos then falls back to today plus days.
 */
private boolean fechaModificada = false; 
/**
 * Smallest "dias" value among the selected items, found by actualizarObjetos. With no date picked
 * it sets the return date in guardarPrestamos and enviarCalendario.
 */
int days = 0;
/**
 * ano, mes and dia hold the last date: today from onCreate, or the picker's value. mes is 0-based
 * when set but becomes 1-based after updateDateDisplay increments it.
 */
private int ano;
private int mes;
private int dia; 
// The picked return date, kept apart so that a loan date picked later does not replace it.
private int anoDev;
private int mesDev;
private int diaDev;
/**
 * Reused for every item update in guardarPrestamos and only ever holds disponible = 0.
 */
ContentValues editedValues = new ContentValues();
private RadioGroup radiogroupTipoPrestamo;
private RadioButton radioPresto;
private RadioButton radioMePrestan;
/**
 * Set true when the item chooser is opened and false when the contact picker is opened, so
 * onResume only reloads items after returning from the chooser.
 */
private boolean vengoObjetos = false; 
/**
 * Comes from the "id_contacto" extra or from the last path segment of the picked contact's URI. It
 * is stored with each loan row.
 */
String idContacto = null;
/**
 * Holds the first email found for the picked contact, or null if none was read. It is saved as
 * "emailcontacto".
 */
String smsContacto = null;
private SQLiteDatabase DBPresto;
private VariablesGlobales variablesGlobales;
/**
 * Which field the date dialog writes to: 1 for the loan date, 2 for the return date. Each button
 * sets it just before showDialog.
 */
private int actualizoTxt = 0;
/**
 * Non-null whenever the launching intent carried any extras. In that case the radio listener
 * leaves the contact text unchanged.
 */
private Bundle extras;


@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.prestamos);
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

	// Opens the database that holds the Objetos table. onResume closes this handle and opens a new
	// one right away.
	SQLHelper dbHelper=new SQLHelper(getBaseContext());
	DBPresto = dbHelper.getWritableDatabase();
	variablesGlobales = (VariablesGlobales)getApplicationContext();
	// Starts every visit as a loan given (type 0) with an empty item selection, so no choice from
	// an earlier screen carries over.
	variablesGlobales.setTipoPrestamos(0);
	variablesGlobales.clearItems();
	variablesGlobales.setCabecera(getString(R.string.add_loan));
	txtNombreItem = (TextView) findViewById(R.id.EditTextPresItem);
	txtNombreContacto = (TextView) findViewById(R.id.EditTextPresContact);
	txtFechaPres = (TextView) findViewById(R.id.EditText_pres_fecha_prestamos);
	txtFechaDevo = (TextView) findViewById(R.id.EditText_pres_fecha_devo);
	thumbNail = (ImageView) findViewById(R.id.imageView_press_thumb);

	// Botones para abrir objetos, contactos y calendario
		btAbrirListadoItems = (Button) findViewById(R.id.bt_pres_abrir_item);
		// Opens the item chooser and passes it the current loan direction, 0 for "presto" and 1
		// otherwise. The choice comes back through VariablesGlobales, not through a result.
		btAbrirListadoItems.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				vengoObjetos = true;
				Intent intent = new Intent(CrearPrestamo.this,ObjetosSeleccionables.class);
				
				if (radioPresto.isChecked()){
					intent.putExtra("tipo_prestamo",0); 
				}
				else{
					intent.putExtra("tipo_prestamo",1); 
				}
				startActivity(intent); 
			}
		});
		
		btAbrirContactos = (Button) findViewById(R.id.bt_pres_abrir_agenda);
		btAbrirContactos.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				vengoObjetos = false; 
				// Launches the system contact picker. The chosen contact's URI arrives in
				// onActivityResult under CONTACT_PICKER_RESULT.
				Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);				
			}
		});
		
		btFechaPres = (Button) findViewById(R.id.bt_pres_abrir_calendario);		
		btFechaPres.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				actualizoTxt = 1;
				// Both buttons show dialog id 1. A dialog managed by showDialog is built once by
				// onCreateDialog and then reused, so later openings keep the dialog's own last
				// date.
				showDialog(1);
				
			}
		});
		
		btFechaDev = (Button) findViewById(R.id.bt_pres_abrir_aviso);		
		btFechaDev.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				actualizoTxt = 2;
				showDialog(1);
			}
		});
		
		Date date = new Date();
		DateFormat df = android.text.format.DateFormat.getDateFormat(getApplicationContext());
		
		// Default loan date is today in the device's short date format. A date picked later is
		// instead written as dd/MM/yyyy by updateDateDisplay.
		txtFechaPres.setText(df.format(date));
		
		// Seeds the date dialog's starting date with today, using Calendar's 0-based month.
		final Calendar c = Calendar.getInstance();
		ano = c.get(Calendar.YEAR);
		mes = c.get(Calendar.MONTH);
		dia = c.get(Calendar.DAY_OF_MONTH);
		
		// Recoger datos
        Intent myIntent = getIntent();
		extras = myIntent.getExtras();
		if (extras != null){
			// A "vengo_de" extra carries a contact name, and "id_contacto" carries its id. The
			// contact is then fixed, and the picker button and name field are disabled.
			if(extras.getString("vengo_de") != null){
				// Quiere decir que estoy llamando desde contactos
				idContacto = extras.getString("id_contacto");
				btAbrirContactos.setEnabled(false);
				btAbrirContactos.setFocusable(false);
				txtNombreContacto.setText(extras.getString("vengo_de"));
				txtNombreContacto.setEnabled(false);
				txtNombreContacto.setFocusable(false);			
			}
		}

		
		//Opcion de me prestan o presto
		radioPresto = (RadioButton) findViewById(R.id.presto);
		radioMePrestan = (RadioButton) findViewById(R.id.radioPrestan);
		radiogroupTipoPrestamo = (RadioGroup) findViewById(R.id.gruporb);
		// Changing direction throws away the item selection and the dates, because the item
		// chooser filters by direction. It also puts back the placeholder texts that
		// guardarPrestamos treats as "not chosen yet".
		radiogroupTipoPrestamo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			 @Override
			    public void onCheckedChanged(RadioGroup group, int checkedId) 
			    {
				 	txtNombreItem.setText(getString(R.string.select_item));
					// Hay que devolver la fecha de hoy
					Date date = new Date();
					DateFormat df = android.text.format.DateFormat.getDateFormat(getApplicationContext());
					txtFechaPres.setText(df.format(date));
					txtFechaDevo.setText(getString(R.string.avisar_en));
				fechaModificada = false;
			        if (checkedId == radioPresto.getId())
			        {
			        	 // Quiere decir que no he cogido un usuario de contactos
			        	if( extras == null ){
			        		 txtNombreContacto.setText(getString(R.string.prestado_a));
			        	}
			        	variablesGlobales.setTipoPrestamos(0);
			    		variablesGlobales.clearItems();
			        }else
			        {
			        	// Quiere decir que no he cogido un usuario de contactos
			        	if( extras == null ){
			        		 txtNombreContacto.setText(getString(R.string.me_lo_presta));
			        	}
			        	variablesGlobales.setTipoPrestamos(1);
			    		variablesGlobales.clearItems();
			        	 
			        }
			    }
		});		
}

@Override
protected void onResume(){
	super.onResume();
	// The database is reopened on every resume because onPause closes it. The handle opened in
	// onCreate is still open and is closed first.
	if (DBPresto.isOpen()) DBPresto.close();
	SQLHelper dbHelper=new SQLHelper(getBaseContext());
	DBPresto = dbHelper.getWritableDatabase();
	// Reloads the item display only after returning from the item chooser with at least one item
	// selected. actualizarObjetos needs at least one item, because its loop always runs once.
	if(vengoObjetos && variablesGlobales.getSizeItems() > 0){
		actualizarObjetos();
	}
	// An empty selection puts back the placeholder text that guardarPrestamos checks to block
	// saving.
	if(variablesGlobales.getSizeItems() == 0){
		txtNombreItem.setText(getString(R.string.select_item));
		thumbNail.setImageResource(R.drawable.imv_objeto);
	}
}

@Override
protected void onStop() {
    super.onStop();
    DBPresto.close();
    // Clears the thumbnail kept statically on VariablesGlobales when the screen stops.
    VariablesGlobales.setThumbNail(null);
}

@Override
protected void onPause(){
	super.onPause();
    DBPresto.close();
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
	// Results other than OK, such as a cancelled pick, only log a warning and leave the contact
	// fields unchanged.
	if (resultCode == RESULT_OK) {
		String email = "";
		Cursor cursorContact = null; 
		switch (requestCode) {
			case CONTACT_PICKER_RESULT:
			
				try 
				{
					// First query reads the display name from the picked contact URI. Any
					// exception here is swallowed, so the name text may stay unchanged.
					Uri contacto = data.getData();
					idContacto = contacto.getLastPathSegment();
					cursorContact = getContentResolver().query(contacto, null, null, null, null);  
					if (cursorContact.moveToFirst()) {
						txtNombreContacto.setText(cursorContact.getString(cursorContact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));  
					} 
				} 
				catch (Exception e) 
				{} 
				if (cursorContact != null) {
					cursorContact.close();
				}
					//Obtenemos el email del contacto
					try {

					Uri contact = data.getData();
					Log.v("Email", "Got a contact result: " + contact.toString());
					idContacto = contact.getLastPathSegment();
					// Second query looks in the email data table for rows whose CONTACT_ID equals
					// the picked contact's id. Only the first row's address is kept.
					cursorContact = getContentResolver().query( ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID+"=?", new String[]{idContacto}, null);
					int emailIdx = cursorContact.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
					// let's just get the first email
					if (cursorContact.moveToFirst()) {
						email = cursorContact.getString(emailIdx);
						smsContacto = email; 
						Log.v("Email", "Got email: " + email);
					} 
					else 
					{
						Log.w("Email", "No results");
						}
						} catch (Exception e) {
							Log.e("Email", "Failed to get email data", e);
						} finally {
						if (cursorContact != null) 
						{
							cursorContact.close();
						}
						if (email.length() == 0) 
						{
						}
					}
				break;
 
			}
		} else 
		{
			Log.w("Email", "Warning: activity result not ok");
	}
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    final MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.menu_prestamo, menu);
    return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
    case android.R.id.home:
	 	// The Up button returns to MainActivity. CLEAR_TOP removes activities stacked above an
	 	// existing instance of it.
	 	Intent intent = new Intent(this,MainActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		break;
    case R.id.menu_guardar:
	  	// Saving only finishes the activity if every check in guardarPrestamos passes. Otherwise
	  	// the screen stays open after a toast.
	  	guardarPrestamos();
        break;
    default:
        break;
    }

    return super.onOptionsItemSelected(item);
}

@SuppressWarnings("deprecation")
private void updateDateDisplay(int id) 
{	
	String sDiaMes = "" + dia;
	// This turns mes into a 1-based month and leaves it that way, which is why guardarPrestamos
	// sets Calendar.MONTH to mesDev-1. For example, day 5 with monthOfYear 2 shows as "05/03/<year> "
	// with a trailing space.
	mes++;
	String sMes = "" + mes;
	// Pads day and month to two digits. For example, day 7 and month 11 give "07/11".
	if(dia < 10){
		 sDiaMes = "0" + dia; 
	}
	if(mes < 10){
		sMes = "0" + sMes;
	}

	switch(id)
	{
	case 1: 
		// Fecha del prestamo
		txtFechaPres.setText(new StringBuilder().append(sDiaMes).append("/").append(sMes).append("/").append(ano).append(" "));
		break;
	case 2:
		// Once set, guardarPrestamos uses the picked date, copied here, as the return date
		// instead of today plus days.
		fechaModificada = true; 
		anoDev = ano;
		mesDev = mes;
		diaDev = dia;
		// Fecha de devolucion
		txtFechaDevo.setText(new StringBuilder().append(sDiaMes).append("/").append(sMes).append("/").append(ano).append(" "));
		break;
	}
	
}

@Override
@SuppressWarnings("deprecation")
protected Dialog onCreateDialog(int id)
{	
	DatePickerDialog dpd = null;
	switch (id) 
	{
	case 1:
		// Opens at the current ano, mes and dia. Any id other than 1 returns null.
		dpd = new DatePickerDialog(this,mDateSetListener, ano, mes, dia);
		break;
	} 	
	return dpd;
}

private void actualizarObjetos(){
	
	
	// days restarts at 0, so the first item always sets it.
	days = 0; 
	int contador = 0; 
	do{
		// Runs one query per selected item id, in selection order.
		Cursor objeto = DBPresto.rawQuery("select * from Objetos where _ID = ?", new String[]{ variablesGlobales.devolverItem(contador) + ""});
		
		if (objeto!=null){
			objeto.moveToFirst();
			while (!objeto.isAfterLast())
	            {
				// Name and thumbnail are shown only for a single selection. For several items the
				// text is replaced after the loop, and the thumbnail is hidden.
				if (variablesGlobales.getSizeItems() == 1){
					thumbNail.setVisibility(View.VISIBLE);
					txtNombreItem.setText(objeto.getString(objeto.getColumnIndex("descripcion")));

					// The "thumb" column holds a file path. When it decodes, the image is shown
					// with corners rounded by a 15-pixel radius.
					Bitmap bitMap = BitmapFactory.decodeFile(objeto.getString(objeto.getColumnIndex("thumb")));
					if(bitMap != null){
						thumbNail.setImageBitmap(getRoundedCornerBitmap(bitMap,15));
					}else{
						// No tengo thumb
						if(variablesGlobales.devolverItem(contador) == 1 || variablesGlobales.devolverItem(contador) == 2){
							// Son dolares o euros
							thumbNail.setImageResource(R.drawable.imv_dinero);
							thumbNail.setFocusable(false);
							thumbNail.setClickable(false);
						}else{
							thumbNail.setImageResource(R.drawable.imv_objeto);
						}
					}
				}
					
				Date date = new Date();
				DateFormat df = android.text.format.DateFormat.getDateFormat(getApplicationContext());
				// Hay que rellenar la fecha de devolucion.
				Calendar cal = Calendar.getInstance();
			    cal.setTime(date);
				// Keeps the smallest "dias" across items and shows today plus that many days as
				// the return date. Example: items with 14 and 7 days give days = 7 and a date one
				// week ahead.
				if(days == 0 || days > objeto.getInt(objeto.getColumnIndex("dias"))){
			    	days = objeto.getInt(objeto.getColumnIndex("dias"));
			    	cal.add(Calendar.DAY_OF_YEAR,objeto.getInt(objeto.getColumnIndex("dias")));
			    	Date newDate = cal.getTime();

					String fecha = df.format(newDate);
					txtFechaDevo.setText(fecha);
			    }
				objeto.close();
	            objeto.moveToNext();
			}
		contador++;
		objeto.close();
		}
}while(contador < variablesGlobales.getSizeItems());
	
	// Several selected items show the multiple-selection text in place of a single name.
	if(variablesGlobales.getSizeItems() > 1){
		txtNombreItem.setText(getString(R.string.seleccion_multiple));
		thumbNail.setVisibility(View.INVISIBLE);
	}

}

private void guardarPrestamos(){
	String objetos = ""; 
	Long eventoCalendario = null; 
	Date date = new Date();
	DateFormat df = android.text.format.DateFormat.getDateFormat(getApplicationContext());
	final Calendar cal = Calendar.getInstance();
	boolean todoOK = true;

	// Checks work on the visible texts: a placeholder still showing means nothing was chosen. The
	// contact check runs only if the item check passed, so at most one toast appears.
	if(txtNombreItem.getText().toString().equals(getString(R.string.select_item))){
		Toast.makeText(this, getString(R.string.seleccione_un_objeto), Toast.LENGTH_LONG).show();
		todoOK = false; 
	}
	if(todoOK && (txtNombreContacto.getText().toString().equals(getString(R.string.prestado_a))  || txtNombreContacto.getText().toString().equals(getString(R.string.me_lo_presta)))){
		Toast.makeText(this, getString(R.string.seleccione_un_contacto), Toast.LENGTH_LONG).show();
		todoOK = false; 
	}
	// The return instant keeps the current time of day. It is today plus days when no date was
	// picked, otherwise the picked date, which must not be earlier than now.
	if(!fechaModificada){
		cal.add(Calendar.DAY_OF_YEAR,days);
	}else{
		cal.set(Calendar.DAY_OF_MONTH, diaDev);
		cal.set(Calendar.MONTH, mesDev-1);
	    cal.set(Calendar.YEAR, anoDev);
		Calendar today = Calendar.getInstance();
		if(((cal.getTimeInMillis() - today.getTimeInMillis()) < 0)){
			Toast.makeText(this, getString(R.string.fecha_devolucion_anterior_actual), Toast.LENGTH_LONG).show();
			todoOK = false;
		}
	}
	
	if(todoOK){
		int contador = 0; 
		// One pass per selected item: each gets its own row in the loans provider, all with the
		// same contact, dates and calendar event id.
		do{

			Cursor objeto = DBPresto.rawQuery("select * from Objetos where _ID = ?", new String[]{ variablesGlobales.devolverItem(contador) + ""});
			if (objeto!=null){
			objeto.moveToFirst();
			while (!objeto.isAfterLast())
	            {
		            // At most one calendar event is made per save. With several items it is made
		            // on the first item whatever its "aviso". With one item it is made only if its
		            // "aviso" is 1. Its description is updated as descriptions are added.
		            if((eventoCalendario == null) & (variablesGlobales.getSizeItems() > 1)){
		            	eventoCalendario = saveCalendar(getApplicationContext(),getString(R.string.notificacion_telopresto),txtNombreContacto.getText().toString()+" "+objetos,"",cal,cal);		            	
		            } else if ((eventoCalendario == null) & (objeto.getInt(objeto.getColumnIndex("aviso")) == 1)){
		            	eventoCalendario = saveCalendar(getApplicationContext(),getString(R.string.notificacion_telopresto),txtNombreContacto.getText().toString()+" "+objetos,"",cal,cal);		            	
		            }

		            // Lo guardo en prestados
		    		Uri uri = Uri.parse("content://es.mocosos.prestados/prestados");
		            ContentValues values= new ContentValues();
		            values.put("id_objeto",objeto.getInt( objeto.getColumnIndex("_ID")));
		            values.put("contacto", txtNombreContacto.getText().toString());
		            values.put("idcontacto", idContacto);
		            values.put("emailcontacto", smsContacto);
		            values.put("alarma",objeto.getInt( objeto.getColumnIndex("aviso")));
		            values.put("fecha_dev",txtFechaDevo.getText().toString());
		            values.put("calendario",eventoCalendario);
		            values.put("fecha", txtFechaPres.getText().toString());
		            if(radioPresto.isChecked()){
		            	values.put("tipo_prestamo","0");	
		            }else{
		            	values.put("tipo_prestamo","1");
		            }
		            getContentResolver().insert(uri, values);
		        	
		            // Lo actualizo en Objetos
		            if(objeto.getInt(objeto.getColumnIndex("_ID")) != 1 && objeto.getInt(objeto.getColumnIndex("_ID")) != 2){
			    		editedValues.put("disponible", 0);
			    		ContentResolver cr = getContentResolver();
			    		uri = Uri.parse("content://es.mocosos.objetos/objetos");
			    		cr.update(uri, editedValues, "_ID = '" + objeto.getInt(objeto.getColumnIndex("_ID")) + "'",null);
		            }
		            
		            if(!objeto.isAfterLast()){
		            	// Builds a running list of descriptions, separated by ", " after the first
		            	// item, and rewrites the event description each time. For example, "Book"
		            	// then "Drill" gives "<contact> Book, Drill".
		            	if(contador == 0){
		            		objetos =objetos + objeto.getString(objeto.getColumnIndex("descripcion"));
		            	}else{
		            		objetos =objetos + ", " + objeto.getString(objeto.getColumnIndex("descripcion"));
		            	}
		            	if(eventoCalendario != null){
		            		UpdateCalendarEntry(eventoCalendario,txtNombreContacto.getText().toString()+" "+objetos);
		            	}
		            }else{
		            	objetos =objetos + ","+ objeto.getString(objeto.getColumnIndex("descripcion"));
		            	if(eventoCalendario != null){
		            		UpdateCalendarEntry(eventoCalendario,txtNombreContacto.getText().toString()+" "+objetos);
		            	}
		            }
		            objeto.moveToNext();
				}
			}
			contador ++;
			objeto.close();
		}while(contador < variablesGlobales.getSizeItems());
	// Empties the shared selection before leaving, so the next screen starts with no items.
	variablesGlobales.clearItems();
	finish();
	}
}


public static Bitmap getRoundedCornerBitmap(Bitmap srcBitmap, int cornerDips)
{
	// Draws an opaque rounded rectangle into a blank ARGB_8888 bitmap of the same size. SRC_IN
	// then paints the source only where that shape is, which leaves the corners transparent.
	// cornerDips is used directly as a pixel radius.
	Bitmap output = Bitmap.createBitmap(srcBitmap.getWidth(), 
			srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	
	Canvas canvas = new Canvas(output);
	
	final int color = 0xff424242;
	
	final Paint paint = new Paint();
	final Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
	final RectF rectF = new RectF(rect);
	final float roundPx = cornerDips;
	
	paint.setAntiAlias(true);
	canvas.drawARGB(0, 0, 0, 0);
	paint.setColor(color);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(srcBitmap, rect, rect, paint);
    
    return output;
}
public void enviarCalendario(){
  // Hands an all-day event to the calendar app for editing instead of writing it directly. Its
  // start and end are both today plus days.
  Intent calIntent = new Intent(Intent.ACTION_EDIT);
 calIntent.setType("vnd.android.cursor.item/event");
 calIntent.putExtra("title",getString(R.string.notificacion_telopresto));
 calIntent.putExtra("description",txtNombreContacto.getText().toString()+" "+txtNombreItem.getText().toString());

 Date date = new Date();
 DateFormat df = android.text.format.DateFormat.getDateFormat(getApplicationContext());
 // Hay que rellenar la fecha de devolucion.
 Calendar cal = Calendar.getInstance();
 cal.add(Calendar.DAY_OF_YEAR,days);
 Long fecha = cal.getTimeInMillis();
  
 calIntent.putExtra("allDay", true);
 calIntent.putExtra(Events.HAS_ALARM, true);
 calIntent.putExtra("beginTime",fecha);
 calIntent.putExtra("endTime", fecha);
  
 startActivity(calIntent);
} 
/**
 * Writes the event straight into the calendar provider and returns its id, or null when no
 * calendar is found. The same Calendar may be passed as start and end, which gives a zero-length
 * event.
 */
private Long saveCalendar(Context ctx, String title, String description,
        String location, Calendar cal_start, Calendar cal_end) {
	Cursor cursor;
	// On API 15 and later, all calendars are listed using CalendarContract column names. Older
	// versions use raw column names and only calendars marked selected=1.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
	    ContentResolver cr = ctx.getContentResolver();
	    cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"), 
	            new String[]{CalendarContract.Calendars._ID,
	            				CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, 
	            null, 
	            null, 
	            null);
	} else {
		cursor = ctx.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"),
                  new String[] { 
                      "_id", "displayName" }, "selected=1",
                  null, null);
	}
	// The event always goes into the first calendar returned (CalIds[0]). With none, no event is
	// made and null is returned.
	cursor.moveToFirst();
    String[] CalNames = new String[cursor.getCount()];
    int[] CalIds = new int[cursor.getCount()];
    for (int i = 0; i < CalNames.length; i++) {
    	CalIds[i] = cursor.getInt(0);
    	CalNames[i] = cursor.getString(1);
    	cursor.moveToNext();
  	}
    cursor.close();
    if (CalIds.length == 0) {
    	return null;
    }
    
    ContentValues event = new ContentValues();
    event.put(Events.CALENDAR_ID, CalIds[0]);
    event.put(Events.TITLE, title);
    event.put(Events.DESCRIPTION, description);
    event.put(Events.EVENT_LOCATION, location);
    event.put(Events.DTSTART, cal_start.getTimeInMillis());
    event.put(Events.DTEND, cal_end.getTimeInMillis()); 
    event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
    event.put(Events.HAS_ALARM, 1);
    Uri eventsUri = Uri.parse("content://com.android.calendar/events");
    Uri newEvent = ctx.getContentResolver().insert(eventsUri, event);
    
    // The new event's id is the last path segment of the URI that insert returns.
    long eventID = Long.parseLong(newEvent.getLastPathSegment());

    ContentValues cv_alarm = new ContentValues();
    cv_alarm.put(Reminders.EVENT_ID, eventID);
    cv_alarm.put(Reminders.METHOD, Reminders.METHOD_ALERT);
    // Adds a pop-up alert reminder 120 minutes before the event's start.
    cv_alarm.put(Reminders.MINUTES, 120);
    
    ctx.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), cv_alarm);

    return eventID;
    }
/**
 * Replaces only the description of an existing event and returns how many rows the provider
 * updated.
 */
private int UpdateCalendarEntry(Long entryID,String description) {
    ContentValues event = new ContentValues();
    event.put(Events.DESCRIPTION, description);
    Uri eventsUri = Uri.parse(getCalendarUriBase() + "events");
    Uri eventUri = ContentUris.withAppendedId(eventsUri, entryID);
    return getContentResolver().update(eventUri, event, null, null);
}

private String getCalendarUriBase() {
    String calendarUriBase = null;
    Uri calendars = null;
    Cursor managedCursor = null;
     try {
        calendars = Uri.parse("content://calendar/calendars");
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


}
