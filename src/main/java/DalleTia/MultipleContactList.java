/*
 * Draws the loan rows of one contact's list and leaves header rows to the parent adapter. Each
 * loan row shows the object name, the return date and a thumbnail. Its check box is bound through
 * enlazarSeleccion to the loan id, so the shared selection built here holds loan ids, whereas
 * MultipleObjetosList binds object ids.
 */
package DalleTia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevo.lendya.R;
import com.example.android.actionbarcompat.VariablesGlobales;

/**
 * The sectioned list of one contact's open loans. Each loan row has a check box that adds or
 * removes the loan's id in VariablesGlobales, the selection that Prestamos receives.
 */
public class MultipleContactList extends MultipleItemsList {

	private LayoutInflater mInflater;
	private VariablesGlobales variablesGlobales;

	public MultipleContactList(Context c) {
		super(c);
		mInflater = LayoutInflater.from(c);
		// The application context is cast to VariablesGlobales, which enlazarSeleccion receives
		// for every row.
		variablesGlobales = (VariablesGlobales) c.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Header rows are drawn by MultipleItemsList.
		if (getItemViewType(position) != 0) {
			return super.getView(position, convertView, parent);
		}
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups run
		// only when a row is first created.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lista_prestados_detalles, null);
			holder = new ViewHolder();
			holder.hNombre = (TextView) convertView.findViewById(R.id.editTextContactName_contact);
			holder.hSubtitulo = (TextView) convertView.findViewById(R.id.editTextSubtitle_contact);
			holder.hImagen = (ImageView) convertView.findViewById(R.id.imageViewAlarm_contact);
			holder.hSeleccionado = (CheckBox) convertView.findViewById(R.id.checkBox_contact);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ListaPrestadosArray prestamo = getItem(position);
		holder.hNombre.setText(prestamo.getObjetosPrestados());
		holder.hSubtitulo.setText(prestamo.getFechaDevo());
		// The thumbnail is keyed by the object id while the check box below is keyed by the loan
		// id.
		mostrarThumb(holder.hImagen, prestamo.getThumb(), prestamo.getIdObjeto());
		enlazarSeleccion(holder.hSeleccionado, variablesGlobales, prestamo.getIdPrestamo());
		return convertView;
	}

	static class ViewHolder {
		private TextView hNombre;
		private TextView hSubtitulo;
		private ImageView hImagen;
		private CheckBox hSeleccionado;
	}
}
