package AdaptadorListaObjetos;

/**
 * Value holder for one object row of the Objetos table, or for a section header made from its
 * text alone.
 */
public class ListaObjetosArray {
	private int id;
	private String nombreObjeto;
	private String thumb;
	private int aviso;
	private int dias;
	private int disponible;

	public ListaObjetosArray(int id, String descripcion, String foto, String thumb, int aviso, int tipoObjeto, int dias, int disponible) {
		this.id = id;
		nombreObjeto = descripcion;
		this.thumb = thumb;
		this.aviso = aviso;
		this.dias = dias;
		this.disponible = disponible;
	}

	public ListaObjetosArray(String nombre) {
		nombreObjeto = nombre;
	}

	public int getId() {
		return id;
	}

	public String getNombreObjeto() {
		return nombreObjeto;
	}

	public String getThumb() {
		return thumb;
	}

	public int getAviso() {
		return aviso;
	}

	public int getDias() {
		return dias;
	}

	public int getDisponible() {
		return disponible;
	}
}
