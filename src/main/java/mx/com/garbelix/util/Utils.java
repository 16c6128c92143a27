package mx.com.garbelix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;

/**
 * Connectivity checks need the Context given to the constructor; the time helpers are static and
 * need none.
 */
public class Utils {
	private  Context contexto;
	private  static String hora;
	private  static String hr;
	private static  String minutos;
	private static  String segundos;
	
	public  Utils(Context context) {
		this.contexto = context;
	}
	
	/**
	 * Valida si existe conexion a internet no importando que kind de conexion es.
	 * @return boolean
	 */
	public boolean estasConectado()
	{
		// This is true if any known network is CONNECTED, not only the active one. It stays false
		// when the service or network list is null.
		boolean conectado = false;
		ConnectivityManager conectividad = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conectividad != null)
		{
			NetworkInfo[] informacion = conectividad.getAllNetworkInfo();
			if (informacion != null)
				for (int i = 0; i < informacion.length; i++)
					if (informacion[i].getState() == NetworkInfo.State.CONNECTED)
						
					{
						//conectado es egualado a verdadero
						conectado = true;
					
					}
					
		}
		return conectado;
	}
	
	/**
	 * 
	 * @return True if the system is online
	 */
	public  boolean isOnline() {
	    // Only the active network counts; with no active network, netInfo is null and this returns
	    // false.
	    ConnectivityManager cm = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	
	/**
	 * The time uses a 24-hour clock with two digits per part, e.g. 9:05:03 gives "09:05:03".
	 */
	public static  String getHora(){
		Calendar calendario = Calendar.getInstance();
		hr =validate(calendario.get(Calendar.HOUR_OF_DAY));
		minutos =validate(calendario.get(Calendar.MINUTE));
		segundos =validate(calendario.get(Calendar.SECOND));
		hora=hr+":"+minutos+":"+segundos;
		return hora;
	}
	
	
	/**
	 * 
	 * Formatear el digito.
	 *          
	 * @param digito Valor entero a formatear.
	 * 
	 * @return String Numero string con formato.
	 */
	public static String validate(int digito) {
		String num;
		if (digito < 10) {
			num = "0" + digito;
		} else {
			num =Integer.toString(digito);
		}
		return num;
	}

}
