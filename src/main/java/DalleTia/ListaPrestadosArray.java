/*
 * Carries one loan row as read from the database, with its contact, object and date values, for
 * the list adapters to display; values are set once in a constructor and then only read through
 * getters.
 */
package DalleTia;

public class ListaPrestadosArray {
	private int idPrestamo;
	private int tipoPrestamo;
	private int idObjeto;
	private String nombreContacto;
	private String objetoPrestado;
	private String thumb;
	private Long idContacto;
	private String fecha;
	private String fecha_devo;
	private String fecha_devuelto;
	private String emailContacto;
	private Long calendario;
	private Integer alarma;
	private Integer numActivos;
	private Integer numTotales;
	private int rate;
	
	/**
	 * Argument order differs from field order: fechaDev and alarma come before fechaDevuelto and
	 * nombreContacto, so callers must follow this parameter list.
	 */
	public ListaPrestadosArray(int id,int tipoPrestamo,int idObjeto,String objetoPrestado,String thumb,String fecha,String fechaDev,Integer alarma,
			String fechaDevuelto,String nombreContacto,Long idContacto,String emailContacto,Long calendario,int rate,Integer nActivos,Integer nTotales){
		idPrestamo = id;
		this.tipoPrestamo = tipoPrestamo;
		this.idObjeto = idObjeto;
		this.nombreContacto = nombreContacto;
		this.objetoPrestado = objetoPrestado;
		this.thumb = thumb;
		this.idContacto = idContacto;
		this.fecha = fecha;
		this.emailContacto = emailContacto;
		numActivos = nActivos;
		numTotales = nTotales;
		fecha_devo = fechaDev;		
		fecha_devuelto = fechaDevuelto;
		this.alarma = alarma;
		this.calendario = calendario;
		this.rate = rate;
	}
	
	/**
	 * Sets only nombreContacto and leaves the rest at their defaults, enough for a separator row,
	 * which MultipleItemsList reads only through getNombreContacto.
	 */
	public ListaPrestadosArray(String nombre) {
		this.nombreContacto = nombre;
	}

	public Integer getIdPrestamo (){
		return idPrestamo;
	}
	
	public int getRate (){
		return rate;
	}
	
	public Integer getTipoPrestamo (){
		return tipoPrestamo;
	}
	public Integer getIdObjeto (){
		return idObjeto;
	}
	public String getNombreContacto () {
		return nombreContacto;
	}
	
	public String getObjetosPrestados() {
		return objetoPrestado;
	}
	
	public String getThumb() {
		return thumb;
	}
	/**
	 * getActivos, getAlarma, getTotales, getIdContacto and getCalendario return wrapper fields
	 * that stay null after the name-only constructor, and unboxing them then throws
	 * NullPointerException.
	 */
	public Integer getActivos() {
		return numActivos;
	}
	public Integer getAlarma() {
		return alarma;
	}
	public Integer getTotales() {
		return numTotales;
	}
	public Long getIdContacto (){
		return idContacto;		
	}
	public Long getCalendario (){
		return calendario;
	}
	public String getFecha() {
		return fecha;
	}
	
	public String getFechaDevuelto() {
		return fecha_devuelto;
	}
	
	public String getFechaDevo () {
		return fecha_devo;
	}
	
	public String getEmailContacto() {
		return emailContacto;
	}

}
