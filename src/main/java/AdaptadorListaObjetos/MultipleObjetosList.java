/*
 * Builds the rows of an object list in which header rows and object rows share one ListView.
 * Callers append rows in display order with addItem and addSeparatorItem, and addSeparatorItem
 * records each header's position as it goes; getView then picks a layout for each row from that
 * record. The layout of an object row depends on the value VariablesGlobales.getActividadQueLanza
 * returns at draw time. On the selectable screen the row shows a name and a check box; otherwise
 * it shows the name, the availability and a thumbnail.
 */
package AdaptadorListaObjetos;

import DalleTia.MultipleItemsList;

import android.content.Context;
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

/**
 * Adapter that mixes object rows with header rows, as MultipleItemsList does for loans. While
 * ObjetosSeleccionables is the launching screen, each row carries a check box that adds or
 * removes the object from the selection kept in VariablesGlobales.
 */
public class MultipleObjetosList extends BaseAdapter {

	/**
	 * Rows in display order, headers included, so a position passed to getView indexes straight
	 * into this list.
	 */
	private ArrayList<ListaObjetosArray> mData = new ArrayList<ListaObjetosArray>();
	private LayoutInflater mInflater;
	private VariablesGlobales variablesGlobales;
	/**
	 * Indexes into mData of header rows, recorded when each header is appended.
	 */
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * Two view types let the ListView recycle header rows and object rows separately, so an object
	 * row is never handed a header view as convertView.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	public MultipleObjetosList(Context c) {
		mInflater = LayoutInflater.from(c);
		// The application context is cast to VariablesGlobales, so the app's Application class
		// must be of that type.
		variablesGlobales = (VariablesGlobales) c.getApplicationContext();
	}

	public void addItem(final ListaObjetosArray item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	public void clearItems() {
		mData.clear();
		// Header positions must be cleared along with the rows, otherwise stale positions would
		// turn new object rows into headers.
		mSeparatorsSet.clear();
		notifyDataSetChanged();
	}

	public void addSeparatorItem(final ListaObjetosArray item) {
		// The row is appended first so that size() - 1 is its own index; with three rows already
		// present, for example, the header lands at 3 and 3 is recorded.
		mData.add(item);
		// save separator position
		mSeparatorsSet.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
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
	public ListaObjetosArray getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts whenever rows are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListaObjetosArray objeto = mData.get(position);
		if (getItemViewType(position) == TYPE_SEPARATOR) {
			// Header rows inflate a new view on every call instead of reusing convertView.
			convertView = mInflater.inflate(R.layout.borrar_header, null);
			((TextView) convertView.findViewById(R.id.text)).setText(objeto.getNombreObjeto());
			return convertView;
		}
		ViewHolder holder;
		// Read on every call rather than once in the constructor, so the layout follows the value
		// stored at draw time.
		boolean seleccionable = "objetosseleccionables".equals(VariablesGlobales.getActividadQueLanza());
		// A recycled view keeps the layout it was first inflated with; only newly created views
		// choose between the two layouts.
		if (convertView == null) {
			holder = new ViewHolder();
			if (seleccionable) {
				convertView = mInflater.inflate(R.layout.lista_objetos_seleccionables, null);
				holder.hNombre = (TextView) convertView.findViewById(R.id.textView1);
				holder.hSeleccionado = (CheckBox) convertView.findViewById(R.id.checkBox_lista_objetos);
			} else {
				convertView = mInflater.inflate(R.layout.lista_objetos, null);
				holder.hNombre = (TextView) convertView.findViewById(R.id.editTextItemName);
				holder.hSubtitulo = (TextView) convertView.findViewById(R.id.editTextSubtitleItem);
				holder.hImagen = (ImageView) convertView.findViewById(R.id.imageViewItem);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.hNombre.setText(objeto.getNombreObjeto());
		if (seleccionable) {
			MultipleItemsList.enlazarSeleccion(holder.hSeleccionado, variablesGlobales, objeto.getId());
		} else {
			// Only disponible 1 shows available; 0 or any other value shows not available.
			holder.hSubtitulo.setText(objeto.getDisponible() == 1 ? R.string.available : R.string.no_available);
			MultipleItemsList.mostrarThumb(holder.hImagen, objeto.getThumb(), objeto.getId());
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView hNombre;
		private TextView hSubtitulo;
		private ImageView hImagen;
		private CheckBox hSeleccionado;
	}
}
