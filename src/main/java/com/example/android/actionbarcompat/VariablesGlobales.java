/*
 * Holds app-wide state on an Android Application subclass so screens can share values: a captured
 * image's URI, bitmap and paths, a loan type, a header, a selected row, a list of selected item
 * ids and per-contact loan counts. Static fields are shared by every instance, while the others
 * belong to the Application object itself and are reached through it. Several instance setters
 * write static fields, so a change made through one reference is seen through all.
 */
package com.example.android.actionbarcompat;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

public class VariablesGlobales extends Application{

	private Uri mImageCaptureUri;
	private Bitmap foto;
	private static Bitmap thumbNail;
	private int tipoPrestamo = 0;
	private String cabecera = null;
	private String rutaImagen = null;
	private String rutaThumb = null;
	private boolean cambiaRuta = false;
	private static int fila = -1;  /* Para saber que fila ha sido seleccionada */
	/**
	 * Static list of selected ids, which may hold duplicates because addItemSeleccionado does not
	 * check for existing entries.
	 */
	private static ArrayList<Integer> items = new ArrayList<Integer>();
	private static String itemSeleccionado = null;
	/**
	 * Both counts stay null until set, so callers that unbox them must set them first.
	 */
	private static Integer numPrestamosContacto = null;
	private static Integer numPrestamosContactoActivos = null;
	private static String actividadQueLanza = "";
	
	
	public Uri getImageCaptureUri() {
		return mImageCaptureUri;
	}

	public void SetImageCaptureUri(Uri mImageCaptureUri) {
		this.mImageCaptureUri = mImageCaptureUri;
	}

	public static Integer getNumPrestamosContacto() {
		return numPrestamosContacto;
	}
	public static void setNumPrestamosContacto(Integer prestamos) {
		numPrestamosContacto = prestamos;
	}
	public static Integer getNumPrestamosContactoActivos() {
		return numPrestamosContactoActivos;
	}
	public static void setNumPrestamosContactoActivos(Integer prestamos) {
		numPrestamosContactoActivos = prestamos;
	}

	public static Integer getFila() {
		return fila;
	}

	/**
	 * The argument is unboxed into an int field, so passing null throws NullPointerException.
	 */
	public static void setFila(Integer fila) {
		VariablesGlobales.fila = fila;
	}

	public void setTipoPrestamos(int tipo) {
		tipoPrestamo = tipo;
	}

	public int getTipoPrestamo() {
		return tipoPrestamo;
	}

	public String getCabecera() {
		return cabecera;
	}

	public void setCabecera(String cabecera) {
		this.cabecera = cabecera;
	}

	public static String getActividadQueLanza() {
		return actividadQueLanza;
	}
	public void setActividadQueLanza(String actividadQueLanza) {
		VariablesGlobales.actividadQueLanza = actividadQueLanza;
	}
	
	public String getItemSeleccionado() {
		return itemSeleccionado;
	}
	public void setItemSeleccionado(String itemSeleccionado) {
		VariablesGlobales.itemSeleccionado = itemSeleccionado;
	}
	
	public void clearItems(){
		items.clear();
	}
	
	public void addItemSeleccionado(Integer itemSeleccionado){
		items.add(itemSeleccionado);
	}
	
	/**
	 * Removes every entry equal to the argument, not only the first, and removing through the
	 * iterator avoids ConcurrentModificationException; for example, [3, 5, 3] with 3 becomes [5].
	 */
	public void deleteItemSeleccionado(Integer itemSeleccionado){
		Iterator<Integer> i = items.iterator();
		while (i.hasNext()) {
			Integer item = i.next();
			if (item.equals(itemSeleccionado))
				i.remove();
		}		
	}
	public boolean buscarItem(Integer itemSeleccionado){
		return items.contains(itemSeleccionado);
	}
	
	public Integer getSizeItems(){
		return items.size();
	}
	
	/**
	 * Throws IndexOutOfBoundsException when posicion is outside 0 to getSizeItems() - 1.
	 */
	public Integer devolverItem(int posicion){
		return items.get(posicion);
	}
	
	public void setFoto(Bitmap foto) {
		this.foto = foto;
	}

	public Bitmap getFoto() {
		return this.foto;
	}

	public static void setThumbNail(Bitmap thumbNail) {
		VariablesGlobales.thumbNail = thumbNail;
	}

	/**
	 * Instance getter over the static thumbnail, so it returns whatever setThumbNail last stored,
	 * whichever reference is used.
	 */
	public Bitmap getThumbNail() {
		return thumbNail;
	}
	
	
	
	public String getRutaImagen() {
		return rutaImagen;
	}

	public void setRutaImagen(String rutaImagen) {
		this.rutaImagen = rutaImagen;
	}

	
	
	public String getRutaThumb() {
		return rutaThumb;
	}

	public void setRutaThumb(String rutaThumb) {
		this.rutaThumb = rutaThumb;
	}

	public boolean getCambiaRuta() {
		return cambiaRuta;
	}
	
	public void setCambiaRuta(boolean cambiaRuta) {
		this.cambiaRuta = cambiaRuta;
	}
}
