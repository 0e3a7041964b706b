/*
 * Feeds a ListView with one row per ListaPrestadosArray, showing its contact name, its object text
 * and a picture decoded from its thumb path. getView reuses recycled rows through a ViewHolder
 * stored as the view's tag, so each row's three views are looked up only once, when the row is
 * first inflated.
 */
package DalleTia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevo.lendya.R;

import java.util.ArrayList;

public class ListaPrestadosAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
    private ArrayList<ListaPrestadosArray> objetosPrestados;
    private Context contexto;
    /**
     * Holds the bitmap of the row being bound; each getView call overwrites it, so it only means
     * something during that call.
     */
    private Bitmap bitMap;
    
	public ListaPrestadosAdapter(Context c, ArrayList<ListaPrestadosArray> prestados){
		mInflater = LayoutInflater.from(c);
        // The caller's list is stored as is, so later changes to it are what getCount and getItem
        // see.
        objetosPrestados = prestados; 
        contexto = c;
    }

	@Override
	public int getCount() {
		return objetosPrestados.size();
	}

	@Override
	public ListaPrestadosArray getItem(int position) {
		return objetosPrestados.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a place in the list, not a loan.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup vg) {
		ViewHolder holder;
        
        if (view == null) {
            
            view = mInflater.inflate(R.layout.lista_prestados, null);
            holder = new ViewHolder();
            
            holder.hNombre = (TextView) view.findViewById(R.id.editTextContactName);
            holder.hSubtitulo =(TextView)view.findViewById(R.id.editTextSubtitle);
            holder.hImagen= (ImageView)view.findViewById(R.id.imageViewAlarm);

            view.setTag(holder);
            
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ListaPrestadosArray objeto = getItem(position);
        
        holder.hNombre.setText(objeto.getNombreContacto());
        holder.hSubtitulo.setText(objeto.getObjetosPrestados());
        
        // When the path is null or cannot be decoded, bitMap is null and the image view is cleared,
        // so a recycled row drops the previous row's picture.
        bitMap  = BitmapFactory.decodeFile(objeto.getThumb());
        
        if(bitMap != null){
        	Float w = new Float(bitMap.getWidth());
        	Float h = new Float(bitMap.getHeight());
        	
        	final int THUMBNAIL_SIZE = 75 ;
        	
        	// Height is fixed at 75 and width keeps the aspect ratio: a 150 by 100 file gives ar
        	// 1.5 and a 112 by 75 thumbnail, the 112.5 cut down by the int cast.
        	Float ar = w/h;
        	bitMap = Bitmap.createScaledBitmap(bitMap, (int)(THUMBNAIL_SIZE * ar), THUMBNAIL_SIZE, false);
        
        	holder.hImagen.setImageBitmap(bitMap);
        } else {
        	holder.hImagen.setImageDrawable(null);
        }

		return view;
	}
	
	
    class ViewHolder {
        private TextView hNombre;
        private TextView hSubtitulo;
        private ImageView hImagen;
    }
}
