/*
 * Saves and reads the last logged-in user name in the app's private SharedPreferences file under
 * the key ultimoUsuario. Both methods must use the same file name and key. Both swallow any
 * exception, so a null context yields false or an empty string.
 */
package mx.com.garbelix.util;

import android.content.Context;
import android.content.SharedPreferences;

/***
 * Almacena y obtiene el nombre del ultimo usuario logueado para cuando se
 * vuelva a entrar a la aplicacion ya venga con el usuario predeterminado.
 *
 */
public class AlmacenaDatos {
	private Context context;

	private static String PREFERENCIAS = "datosGarbeLix";

	public AlmacenaDatos(Context context) {
		this.context = context;

	}

	/***
	 * Almacena el nombre del ultimo usuario logueado para cuando se
	 * vuelva a entrar a la aplicacion ya venga con el usuario predeterminado.
	 * 
	 * @param usuario Nombre del usuario logueado.
	 * @return Devuelve True si se guardaron los datos o
	 * False en caso contrario.
	 */
	public boolean setUltimosuario(String usuario) {
		boolean guardada = false;
		try {
			SharedPreferences preferencias = context.getSharedPreferences(PREFERENCIAS,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferencias.edit();

			editor.putString("ultimoUsuario", usuario);

			// commit writes synchronously, but its own success flag is ignored, so the method
			// returns true whenever no exception was thrown.
			editor.commit();

			guardada = true;
		} catch (Exception ex) {

		}

		return guardada;

	}

	/***
	 * Obtiene el nombre del el ultimo usuario logueado para cuando se
	 * vuelva a entrar a la aplicacion ya venga con el usuario predeterminado.
	 * 
	 * @return Devuelve el nombre del usuario logueado o una cadena vacia en otro caso.
	 */
	public String getUltimoUsuario() {
		String ultimoUsuario = "";
		try {
			SharedPreferences preferencias = context
					.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);

			// An empty string comes back both when nothing was saved yet and when reading fails.
			ultimoUsuario = preferencias.getString("ultimoUsuario",
					"");
			return ultimoUsuario;
		} catch (Exception ex) {

		}
		return ultimoUsuario;
	}

}
