/*
 * Adapts a flat list of ListaPrestadosArray into a sectioned ListView: ordinary rows show name,
 * object text and thumbnail, and separator rows show a header with the item's name. Items are
 * appended through addItem or addSeparatorItem, which record separator positions in a set that
 * getItemViewType checks, and every change calls notifyDataSetChanged. Static helpers scale and
 * round thumbnails and tie check boxes to a shared selection.
 */
package DalleTia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevo.lendya.R;
import com.example.android.actionbarcompat.VariablesGlobales;

import java.util.ArrayList;
import java.util.TreeSet;

public class MultipleItemsList extends BaseAdapter {

	private ArrayList<ListaPrestadosArray> mData = new ArrayList<ListaPrestadosArray>();
	private LayoutInflater mInflater;
	/**
	 * Indexes in mData that are separators; they stay valid because items are only appended, and
	 * clearItems empties both collections together.
	 */
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * Two view types, 0 and 1, since getViewTypeCount must be larger than every value
	 * getItemViewType returns.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	public MultipleItemsList(Context c) {
		mInflater = LayoutInflater.from(c);
	}

	public void addItem(final ListaPrestadosArray item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	public void clearItems() {
		mData.clear();
		mSeparatorsSet.clear();
		notifyDataSetChanged();
	}

	/**
	 * The new item's index is size minus one after the add: a separator added to an empty list
	 * sits at 0, and one added after two more items sits at 3.
	 */
	public void addSeparatorItem(final ListaPrestadosArray item) {
		mData.add(item);
		// save separator position
		mSeparatorsSet.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// An index is a separator only if addSeparatorItem put it in the set; any other index
		// reads as an item.
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ListaPrestadosArray getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		System.out.println("getView " + position + " " + convertView + " type = " + type);
		// A null convertView means a fresh inflate for the row's type; with two view types
		// declared, a recycled convertView already has the layout that matches type.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
				case TYPE_ITEM:
					convertView = mInflater.inflate(R.layout.lista_objetos, null);
					holder.hNombre = (TextView) convertView.findViewById(R.id.editTextItemName);
					holder.hSubtitulo = (TextView) convertView.findViewById(R.id.editTextSubtitleItem);
					holder.hImagen = (ImageView) convertView.findViewById(R.id.imageViewItem);
					break;
				case TYPE_SEPARATOR:
					convertView = mInflater.inflate(R.layout.borrar_header, null);
					break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
			case TYPE_ITEM:
				holder.hNombre.setText(mData.get(position).getNombreContacto());
				holder.hSubtitulo.setText(mData.get(position).getObjetosPrestados());

				mostrarThumb(holder.hImagen, mData.get(position).getThumb(), mData.get(position).getIdObjeto());
				break;
			case TYPE_SEPARATOR:
				// Separator rows are inflated anew on each call and their title is found by id, so
				// the holder is not used for them.
				convertView = mInflater.inflate(R.layout.borrar_header, null);
				TextView textSeparator = (TextView) convertView.findViewById(R.id.text);
				textSeparator.setText(mData.get(position).getNombreContacto());
				break;
		}
		return convertView;
	}

	/**
	 * Draws a row's picture: the thumb file scaled and rounded, or for objects 1 and 2 without
	 * one, the money icon. Also used by the other sectioned adapters.
	 */
	public static void mostrarThumb(ImageView imagen, String thumb, int idObjeto) {
		Bitmap bitMap = BitmapFactory.decodeFile(thumb);
		if (bitMap != null) {
			Float w = new Float(bitMap.getWidth());
			Float h = new Float(bitMap.getHeight());

			// Thumbnails here are 50 pixels high with width kept in ratio, for example 100 by 200
			// becomes 25 by 50, before corners are rounded by 5 pixels.
			final int THUMBNAIL_SIZE = 50;

			Float ar = w / h;
			bitMap = Bitmap.createScaledBitmap(bitMap, (int) (THUMBNAIL_SIZE * ar), THUMBNAIL_SIZE, false);
			imagen.setImageBitmap(getRoundedCornerBitmap(bitMap, 5));
		} else {
			// With no thumbnail, objects 1 and 2 get the money icon. SQLHelper seeds those
			// two rows first, so on a fresh table they hold _ID 1 and 2. For other ids the
			// image is cleared, so a recycled row drops the previous row's picture.
			if (idObjeto == 1 || idObjeto == 2) {
				imagen.setImageResource(R.drawable.imv_dinero_list);
			} else {
				imagen.setImageDrawable(null);
			}
		}
	}

	/**
	 * Ties a row's check box to the selection kept in VariablesGlobales: it is checked while id
	 * is selected, and a tap adds or removes id.
	 */
	public static void enlazarSeleccion(CheckBox caja, final VariablesGlobales variablesGlobales, final Integer id) {
		caja.setChecked(variablesGlobales.buscarItem(id));
		caja.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener runs after the tap has toggled the box, so isChecked gives the new
				// state.
				if (((CheckBox) v).isChecked()) {
					variablesGlobales.addItemSeleccionado(id);
				} else {
					variablesGlobales.deleteItemSeleccionado(id);
				}
			}
		});
	}

	/**
	 * Walks every position but builds a view only while convertView is null, which holds only on
	 * the first pass, so the view returned is the one for position 0, using the
	 * lista_prestados_contactos layout for an item. The do-while body runs before the size check,
	 * so mData must hold at least one item.
	 */
	public View cargarLista() {
		ViewHolder holder;
		int pos = 0;
		View convertView = null;

		do {

			int type = getItemViewType(pos);

			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
					case TYPE_ITEM:
						convertView = mInflater.inflate(R.layout.lista_prestados_contactos, null);
						holder.hNombre = (TextView) convertView.findViewById(R.id.editTextContactName_activo);
						holder.hSubtitulo = (TextView) convertView.findViewById(R.id.editTextSubtitle_act);
						holder.hImagen = (ImageView) convertView.findViewById(R.id.imageViewAlarm_act);
						holder.hNombre.setText(mData.get(pos).getNombreContacto());
						mostrarThumb(holder.hImagen, mData.get(pos).getThumb(), mData.get(pos).getIdObjeto());
						break;
					case TYPE_SEPARATOR:
						convertView = mInflater.inflate(R.layout.borrar_header, null);
						TextView textSeparator = (TextView) convertView.findViewById(R.id.text);
						textSeparator.setText(mData.get(pos).getNombreContacto());
						break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			pos++;
		} while(pos < mData.size());
		return convertView;
	}

	/**
	 * Caches a row's child views, stored as the row's tag, so rebinding skips the findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		private TextView hNombre;
		private TextView hSubtitulo;
		private ImageView hImagen;
		private CheckBox hSeleccionado;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		// Draws an opaque rounded rectangle as a mask, then SRC_IN keeps the bitmap's pixels only
		// where that mask is opaque, leaving the corners transparent; the gray shade does not
		// show, only its alpha counts.
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

}
