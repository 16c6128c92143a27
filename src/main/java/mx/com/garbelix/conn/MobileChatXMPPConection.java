/*
 * Keeps one shared XMPP client connection for the chat. getInstance builds the object on first
 * use, and its constructor fixes host, port and service name from Constants. connect must run
 * before any other method, because it creates the connection they all use. It opens an SSL socket
 * and logs in; if that fails, it registers the account and logs in again, then announces the user
 * as available. After login it sets Constants.HOST_NAME from the assigned JID and keeps the roster
 * in a static field, and addContact reads both to form contact addresses.
 */
package mx.com.garbelix.conn;

import android.os.StrictMode;
import android.util.Log;

import mx.com.garbelix.util.Constants;
import javax.net.ssl.SSLSocketFactory;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class MobileChatXMPPConection {
	
	/**
	 * Set by connect only once the socket reports connected, and read by addContact; until then it
	 * is null.
	 */
	public static Roster roster;
	private ConnectionConfiguration connConfig;
	private XMPPConnection connection;
	private static MobileChatXMPPConection mobileChatXMPPConection;
	private static String userName;

	/***
	 * Crea la configuracion de conexion con el servidor de openfire.
	 */
	public MobileChatXMPPConection() {
		// Only the endpoint is fixed here; connect applies the security settings to this same
		// configuration before each new connection is built from it.
		connConfig = new ConnectionConfiguration(Constants.URL_OPENFIRE,
				Constants.PORT_OPERNFIRE, Constants.SERVICENAME_OPENFIRE);
	}

	/***
	 * Inicializa una instancia de este objeto.
	 * 
	 * @return Devuelve una instancia de este objeto.
	 */
	public static MobileChatXMPPConection getInstance() {
		// The object is built only while the field is still null; every later call returns that
		// same instance.
		if (mobileChatXMPPConection == null) {
			createInstance();
		}
		return mobileChatXMPPConection;
	}

	/***
	 * Crea una instancia de este objeto.
	 */
	private synchronized static void createInstance() {
		mobileChatXMPPConection = new MobileChatXMPPConection();

	}

	/***
	 * Autentica y conecta el cliente de openfire para dejarlo listo para su comunicacion.
	 * 
	 * @param username Nombre de usuario de openfire.
	 * @param password Password del usuario.
	 * @param resource Identificador del dispositivo.
	 * @return Tru si el usuario se pudo autentificar, False en caso contrario. 
	 */
	public boolean connect(String username, String password, String resource) {
		Log.i("entro a", "connect------------>");
		// TLS is enabled and SASL is turned off. The default SSL socket factory encrypts the
		// socket from its first byte, before any XMPP data is sent.
		connConfig
				.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		connConfig.setSASLAuthenticationEnabled(false);
		connConfig.setSocketFactory(SSLSocketFactory.getDefault());
		// A connection made by an earlier call is closed before it is replaced.
		if (connection != null) {
			loggout();
		}
		connection = new XMPPConnection(connConfig);
		// This Smack setting is process-wide, so the one-second wait for replies also bounds
		// login, account creation and every later request that waits for an answer.
		SmackConfiguration.setPacketReplyTimeout(1000);

		boolean isConectado = false;
		try {
			// Allowing everything in the calling thread's StrictMode policy lets the blocking
			// network calls below run even on the main thread; the relaxed policy stays on that
			// thread after connect returns.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			Log.i("Conectara", "***");
			connection.connect();

			Log.i("Conectara?????", "***");
			if (connection.isConnected()) {
				roster = connection.getRoster();
				Log.i("entro a", "isconnect------------>");
			} else {
				Log.i("entro a", "NOconnect------------>");
			}

		} catch (XMPPException ex) {
			Log.e("MobileChatXMPPConection", "[connect] ERROR::: " + ex.toString());
			return false;
		} catch (Exception e) {
			Log.e("Exception", "Error al conectar " + e.getMessage());
			return false;
		}

		// A failed login is treated as a possibly missing account: createAccount is tried, and a
		// second login decides the result whether or not registration succeeded. So a wrong
		// password for an existing user also goes through both steps.
		if (login(username, password, resource)) {
			String JIDString = connection.getUser();
			// El dominio del JID determina el HOST_NAME usado al agregar contactos
			if(JIDString.indexOf("@10.54.32.54") != -1){
				Constants.HOST_NAME = "@10.54.32.54";
			}else if(JIDString.indexOf("@10.53.21.151") != -1){
				Constants.HOST_NAME = "@10.53.21.151";
			}
			userName = connection.getUser();
			isConectado = true;
		}
		else{
			if(createAccount(username, password)){
				userName = connection.getUser();
			}
			
			if(login(username, password, resource)){
				userName = connection.getUser();
				isConectado = true;
			} else{
				isConectado = false;
			}
		}

		// Available presence is sent whatever the outcome; login already sent one on success, so a
		// successful login announces presence twice.
		Presence presence = new Presence(Presence.Type.available);

		connection.sendPacket(presence);
		return isConectado;
	}

	/***
	 * 
	 * @return Devuelve el objeto de conexion con openfire.
	 */
	public XMPPConnection getConnection() {
		return connection;
	}

	/***
	 * Crea una instancia de Chat para la conversacion entre cliente y asesor.
	 * 
	 * @return Devuelve un objeto de ChatManager.
	 */
	public ChatManager createChat() {
		return connection.getChatManager();

	}

	/***
	 * Envia un mensaje al asesor.
	 * 
	 * @param msg Mensaje que se va a enviar al asesor.
	 */
	public void sendMessage(Message msg) {
		connection.sendPacket(msg);
	}

	/***
	 * Crea un usuario en el servidor de openfire.
	 * 
	 * @param username Nuevo usuario que se desea generar.
	 * @param password Password del nuevo usuario.
	 * @return Devuelve True si el usuario fue creado con exito o False si ocurrio un error al crearlo.
	 */
	public boolean createAccount(String username, String password) {
		boolean isCreated = false;
		try {
			// Registration uses the current connection, so connect must have opened it; only
			// XMPPException becomes false, and other runtime errors reach the caller.
			connection.getAccountManager().createAccount(username, password);
			isCreated = true;
		} catch (XMPPException ex) {
			isCreated = false;
		}
		return isCreated;
	}

	/***
	 * Agrega un contacto a la lista de contacto del usuario.
	 * Method used to add a contact in roster list
	 * 
	 * @param contacto Contanto que se desea agregar a la lista.
	 * @return Devuelve True si el contacto fue agregado de manera exitosa o
	 * False si ocurrio algun error.
	 */
	public boolean addContact(String contacto) {
		boolean isAdded = false;
		try {

			// HOST_NAME already starts with the at sign, so the contact plus it forms the JID,
			// used both as address and display name; the null groups argument puts the entry in no
			// group. Until a connect has stored a roster, this call throws.
			roster.createEntry(contacto + Constants.HOST_NAME, contacto
					+ Constants.HOST_NAME, null);
			isAdded = true;
		} catch (XMPPException e) {
			isAdded = false;
		}
		return isAdded;
	}

	/***
	 * Autentica un usuario dentro del servidor de openfire.
	 * 
	 * @param username Nombre de usuario.
	 * @param password Password del usuario.
	 * @param resource Identificador del dispositivo.
	 * @return Devuelve True si el usuario se autentico satisfactoriamente o
	 * False si las credenciales son erroneas o fallo la conexion con el servidor de autenticacion.
	 */
	public boolean login(String username, String password, String resource) {
		boolean isConectado = false;
		try {
			connection.login(username, password, resource);

			// isConnected only checks the socket; failed authentication shows up as an exception
			// from login, which leaves the result false.
			if (connection.isConnected()) {
				userName = connection.getUser();
				isConectado = true;
			}
			Presence presence = new Presence(Presence.Type.available);
			connection.sendPacket(presence);
		} catch (XMPPException ex) {
			isConectado = false;

		} catch (Exception e) {
			isConectado = false;

		}
		return isConectado;

	}

	/***
	 * Cierra la conexion con el servidor de openfire.
	 * 
	 * @return Devuelve True si se realizo la desconexion satisfactoriamente o
	 * False si ocurrio algun error.
	 */
	public boolean loggout() {
		boolean isDisconected = false;
		try {
			// Any exception, including one from a null connection, is reported as false instead of
			// reaching the caller.
			connection.disconnect();
			isDisconected = true;
		} catch (Exception ex) {
			isDisconected = false;
		}
		return isDisconected;
	}
	
}
