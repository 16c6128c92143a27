/*
 * Holds the app's shared settings and texts: web service and XMPP endpoints, SOAP method names
 * paired with their actions, XML namespaces and the Spanish messages shown to the user. Fields
 * that are final and set from a literal are compile-time constants, which the compiler copies into
 * every class that reads them, so editing one means rebuilding those classes too. The two
 * endpoints taken from system properties are not compile-time constants and are fixed once, when
 * this class is first loaded. HOST_NAME and SPLASH_TIME_OUT are not final, so any code may change
 * them at run time, and every reader sees the new value.
 */
package mx.com.garbelix.util;

/***
 * Constantes generales de la aplicacion.
 * 
 */
public class Constants {
	/**
	 * Host and port here are joined into URL_WS_CALLCENTER_ADMIN below, so a change to either
	 * moves that endpoint as well.
	 */
	public static final int PORT_CHATMANAGEMENT = 8083; 
	public static final String URL_CHATMANAGEMENT = "10.53.21.152";
	
	
	
	public static final String URL_DESARROLLO_TORRE2 = "https://mobile-services.example/T360CallMonitor/services/T360CallMonitorImpl.T360CallMonitorImplHttpSoap12Endpoint/";
	public static final String WEB_SERVICE_URL_CALLMONITOR = "https://mobile-services.example/services/T360CallMonitorImpl.T360CallMonitorImplHttpSoap12Endpoint/";
	/**
	 * The URL reads http, the host, a colon, the port, then the service path with the wsdl query;
	 * every part is a constant, so the whole string is folded at compile time.
	 */
	public static final String URL_WS_CALLCENTER_ADMIN =  "http://"+URL_CHATMANAGEMENT+":"+PORT_CHATMANAGEMENT+"/T360ChatManagement/services/T360ChatManagementImpl?wsdl";
	// Endpoint of every CallMonitorClient call; the system property points it at another server.
	public static final String URL_CALLMONITOR = System.getProperty("callmonitor.url",
			"https://callmonitor.example/CallMonitor/services/CallMonitorImpl.CallMonitorImplHttpSoap12Endpoint/");
	public static final String DATE_FORMAT = "dd-MM-yyyy";
	public static final int READ_BLOCK_SIZE = 100;
	public static final int SWIPE_MIN_DISTANCE = 120;
	public static final int SWIPE_MAX_OFF_PATH = 250;
	public static final int SWIPE_THRESHOLD_VELOCITY = 200;

	// Namespace de callmonitor
	public static final String NAMESPACE_CALLMONITOR = "http://callmonitor.t360.com.mx";
	/**
	 * Namespaces for the customer care and consumption services, written in the same form as the
	 * call monitor namespace above; XML namespaces are compared as exact strings, so any change in
	 * spelling breaks matching.
	 */
	public static final String NAMESPACE_CARE_CLIENT = "http://customercare.t360.com.mx";
	public static final String NAMESPACE_CONSUMPTION ="http://consumptiondetail.t360.com.mx";
	public static final int SELECT_PICTURE = 1;

	/**
	 * Column labels and unit texts. The unit suffixes start with a space and STR_PESOS ends with
	 * one, so they join straight onto a number: STR_PESOS then 50 gives a dollar sign, a space and
	 * 50, and 12 then STR_MIN gives 12, a space and min.
	 */
	public static final String STR_IMPORTE = "Importe";
	public static final String STR_FECHA = "Fecha";
	public static final String STR_ACTIVIDAD = "Actividad";
	/**
	 * These two labels contain literal accented letters, which show correctly only when the file
	 * is compiled as UTF-8; most messages further down use Unicode escapes instead, which do not
	 * depend on the source encoding.
	 */
	public static final String STR_DURACION = "Duración";
	public static final String STR_NUMERO = "Número";
	public static final String STR_TIPO = "Tipo";
	public static final String STR_PESOS = "$ ";
	public static final String STR_MIN = " min";
	public static final String STR_MB = " MB";
	public static final String STR_KB = " kB";
	public static final String STR_SEMANAS = " pagos";
	public static final String STR_MAS_SALDO = " mas de saldo";
	public static final String STR_VOZ = "voz";
	public static final String STR_SMS = "sms";
	public static final String STR_DATOS = "datos";
	public static final String STR_EQUIS = "XXXXXXXXXXXX";
	public static final String STR_MI_SALDO = "Mi Saldo";
	public static final String STR_MI_NIVEL = "Mi Nivel";
	public static final String STR_MI_BANCO = "Banco Ejemplo Telecom";
	
	public static final float imgAltura = 200;
	public static final float imgAncho = 300;
	
	public static final String STR_AYUDA = "Ayuda";
	public static final String STR_PERSONALIZA = "Personaliza tu Plan";
	public static final String  STR_RECARGA = "Recarga";
	public static final String STR_PAGO_PUNTUAL = "Pago puntual";
	public static final String PAGO_QUINCENAL = "pago quincenal puntual";
	public static final String PAGO_SEMANAL = "pago semanal puntual";
	public static final String PAGO_MENSUAL = "pago mensual puntual";
	public static final String NO_CONSUMOS = "Sin consumos por mostrar";
	public static final String NO_CUENTA_CON_PAGOS_PUNTUALES = "Todavía no efectúa algún pago puntual.";
	public static final String NO_TIENE_TARJETAS = "Por el momento no podemos accesar a los datos de su tarjeta asociada. Si el problema persiste acuda al Chat Ejemplo Telecom, por favor.";
	public static final String TOMAR_FOTO = "tomarFoto";
	public static final String SELECCIONAR_FOTO = "seleccionarFoto";
	public static final String CERRAR = "cerrar";
	public static final String ATRAS = "atras";
	/**
	 * Progress and error texts shown to the user, with accented letters written as Unicode
	 * escapes. A few texts, such as GENERANDO_CONTRA and MAX_CAMBIOS_CONTRA, mix in literal ones
	 * and so depend on the source encoding as above.
	 */
	public static final String CARGANDO_DATOS = "Cargando informaci\u00F3n. Espere por favor.";
	public static final String ACTUALIZANDO_DATOS_PERSONALIZA = "Actualizando su plan. Espere por favor.";
	public static final String ENVIANDO = "Realizando su Recarga. Espere por favor.";
	public static final String ACTUALIZANDO_PLAN = "Actualizando el Plan. Espere un momento por favor.";
	public static final String EXITO_PLAN_PERSONALIZA = "Su plan se ha actualizado correctamente.";
	public static final String ERROR_ACTULIZAR_PLAN = "Ocurri\u00F3 un error al personalizar su plan. Int\u00E9ntelo m\u00E1s tarde, por favor.";
	public static final String NO_HAY_CAMBIOS = "No ha realizado ninguna modificaci\u00F3n a su perfil.";
	public static final String NO_SALDO_REGALO = "No cuenta con Tiempo Aire o MB de regalo para personalizar.";
	public static final String ERRO_CARGA_PLAN = "Ocurri\u00F3 un error al cargar los datos de su plan. Int\u00E9ntelo m\u00E1s tarde, por favor.";
	
	public static final String ERROR_RECUPERAR_DATOS = "Ocurri\u00F3 un error al obtener su informaci\u00F3n. Int\u00E9ntelo m\u00E1s tarde, por favor.";
	public static final String ERROR_CARGA_PERFIL = "Ocurri\u00F3 un error al cargar su perfil. Int\u00E9ntelo m\u00E1s tarde, por favor.";
	public static final String VER_CONEXION = "Sin conexi\u00F3n a Internet. Int\u00E9ntelo más tarde, por favor.";
	public static final String ERROR_VERIFIQUE_DATOS = "Error, verifique sus datos";
	public static final String VALIDANDO_USUARIO = "Validando informaci\u00F3n. Espere por favor.";
	public static final String ERROR_ENVIAR_CORREO = "Ocurri\u00F3 un error al enviar su comentario. Int\u00E9ntelo m\u00E1s tarde, por favor.";
	public static final String VERIFIQUE_CAMPOS = "Debe llenar todos los campos de texto.";
	public static final String ENVIANDO_MENSAJE = "Enviando comentario. Espere por favor.";
	public static final String GENERANDO_CONTRA = "Generando su contraseña. Espere por favor.";
	public static final String ERROR_GENERAR_CONTRA = "Ocurri\u00F3 un error al enviar su cotraseña. Int\u00E9ntelo m\u00E1s tarde, por favor.";
	public static final String PERFIL_ACTUALIZADO = "Su perfil fue actualizado correctamente.";
	public static final String ERROR_ACTUALIZAR_PERFIL = "Ocurri\u00F3 un error al actualizar su perfil. Int\u00E9ntelo m\u00E1s tarde, por favor.";
	public static final String ACTUALIZANDO_DATOS_PERFIL = "Actualizando su perfil. Espere por favor.";
	public static final String ESPERE_UN_MOMENTO = "Espere un momento, por favor.";
	public static final String EXITO = "exito";
	
	public static final String FALLO = "fallo";
	public static final String MAX_CAMBIOS_CONTRA = "Ha superado el número de actualizaciones permitidas por dia.";
	public static final String ESCRIBE_TU_MSJ = "Escribe tu mensaje";
	public static final String ERROR_AL_ENVIAR = "Error al enviar, intetelo de nuevo.";
	public static final String DEBE_ESCRIBIR = "Debe escribir un mensaje";
	public static final String ERROR_MANDANDO_MSJ = "Ocurri\u00F3 un error al mandar el mensaje";
	public static final String ERROR_MSJ_ANTERIORES = "Ocurri\u00F3 un error al mostrar los mensajes anteriores";
	public static final String ERROR_CHAT_TRATA_DSPS = "Ocurri\u00F3 un error, intentelo de nuevo m\u00E1s tarde";
	public static final int cons = 0;
	
	public static final String VERIFIFQUE_CORREOS = "La direcci\u00f3n de correo electr\u00F3nico no es v\u00E1lida. Verif\u00EDquela por favor.";
	/**
	 * Letters, digits, dot, underscore and hyphen are accepted before the at sign, but only
	 * letters, digits and dots after it, and each side needs at least one character. So an address
	 * with a plus sign, or with a hyphen in its domain, does not fit.
	 */
	public static final String PATTERN_EMAIL = "[-0-9a-zA-Z._]+@[0-9a-zA-Z.]+";
	public static final String USUARIO_CONTRA_INCORRECTOS = "Usuario o contrase\u00F1a inv\u00e1lida.";
    public static final String VIGENCIA_INCORRECTA = "El n\u00FAmero de vigencia es incorrecto.";
	public static final String CODIGO_SEG_INCORRECTO = "El c\u00F3digo de seguridad es incorrecto.";
	public static final String INTENTO_RECONEXION = "Al parecer no cuentas con acceso a internet, intentaremos reconectar.";
	public static final String SE_RESTABLECIO_CNX = "Se ha restablecido la conexi\u00f3n..";
	public static final String NO_PUDO_RECONECTAR = "No se pudo establecer conexi\u00f3n";
	public static final String ESTABLECIENDO_CONEXION_CHAT = "Estableciendo conexi\u00f3n con Ejemplo Telecom...";
	public static final String ERROR_CONEXION = "Error de Conexi\u00f3n, intentelo m\u00E1s tarde.";
	public static final String MINIMO_10_DIGITOS = "Debe ingresar los 10 d\u00EDgitos de su n\u00famero celular.";
	public static final String PONER_CONTRA = "Debe ingresar una contrase\u00F1a.";
	public static final String CONTRA_GENERADA = "Su contrase\u00F1a fue generada correctamente";
	
	public static final String LINK_BAE = "https://play.google.com/store/apps/details?id=com.baz.rma";
	public static final String PACKAGE_BAE = "com.baz.rma";
	public static final String MOMENTOS_PARA_CONVERSAR = "En unos momentos podras conversar...";
	public static final String ASESOR_INDISPUESTO = "El asesor no esta disponible";
	public static final String YA_ESTA_SINEDO_ATENDIDO = "Usted ya est\u00E1 siendo atendido desde otra sesi\u00F3n.";
	public static final String SESION_EXPIRO_CHAT = "La sesi\u00f3n ha expirado. Ingrese nuevamente por favor.";
	public static final String USU_FINALIZO_SESION = "Ha finalizado la sesi\u00f3n del chat.";
	public static final String SIN_ASESOR = "Aun no se le asigna un asesor, espere un momento por favor";
	/**
	 * The embedded newline puts the warning on its own line under the question.
	 */
	public static final String CANCELAR_CONVERSACION = "Desea cancelar la conversaci\u00f3n? \nAl aceptar perder\u00e1 su turno.";
	/**
	 * The leading space and the trailing colon and space let a code be appended directly after
	 * another text.
	 */
	public static final String CODIGO_DE_CANCELACION = " Codigo de cancelaci\u00f3n: ";
	public static final String BTN_ATRAS = "Para salir presione nuevamente el boton atras.";
	public static final String NO_CONECTO_AL_CALLCENTER = "No se conect\u00f3 al Call Center, int\u00e9ntelo de nuevo m\u00e1s tarde.";
	public static final String OCURRIO_UN_ERRRO_CHAT = "Ocurri\u00F3 un error ";
	/**
	 * Same text as SESION_EXPIRO_CHAT; the two are separate constants, so editing one leaves the
	 * other unchanged.
	 */
	public static final String SESSION_CADUCA = "La sesi\u00f3n ha expirado. Ingrese nuevamente por favor.";

	/**
	 * Taken from the openfire.host system property when this class loads, otherwise from the
	 * literal. MobileChatXMPPConection copies it into its connection configuration when it is
	 * built, so a property set later has no effect on an existing instance.
	 */
	public static final String URL_OPENFIRE = System.getProperty("openfire.host", "203.0.113.10");
	/**
	 * MobileChatXMPPConection.connect opens this port through the default SSL socket factory, so
	 * the server must speak TLS on it from the first byte.
	 */
	public static final int PORT_OPERNFIRE = 5223;
	/**
	 * Passed as the service name, the third argument of the ConnectionConfiguration built in
	 * MobileChatXMPPConection.
	 */
	public static final String SERVICENAME_OPENFIRE = "MobileChatAndroid";
	// Dominio de los usuarios en openfire; se ajusta al conectar
	public static String HOST_NAME = "@10.53.21.151";

	public static final int timeService = 30000;

	// Nombre de los metodos del servicio web y Namespaces

	
	public static final String SOAP_GET_PROFILE = "urn:getProfile";
	/**
	 * Each SOAP action in this section is its method name with the urn: prefix, as in
	 * METHOD_SET_PROFILE and SOAP_SET_PROFILE, so renaming a method means changing both members of
	 * the pair.
	 */
	public static final String SOAP_SET_PROFILE = "urn:setProfile";
	public static final String SOAP_SET_CUSTOMER_MAIL = "urn:setCustomerMailbox";
	public static final String SOAP_SET_CUSTOMER_SOCIAL = "urn:setCustomerSocialNetwork";
	public static final String SOAP_GET_DATA = "urn:getData";
	public static final String SOAP_PUSHCUSTOMER = "urn:pushCustomer";
	/**
	 * Same word that XMPP uses for the away presence mode.
	 */
	public static final String STATUS_AWAY = "away";
	public static final String resourceRefill = "0C";

	public static final String METHOD_GET_PROFILE = "getProfile";
	public static final String METHOD_SET_PROFILE = "setProfile";
	public static final String METHOD_SET_CUSTOMER_MAIL = "setCustomerMailbox";
	public static final String METHOD_SET_CUSTOMER_SOCIAL = "setCustomerSocialNetwork";
	public static final String METHOD_GET_DATA = "getData";
	public static final String METHOD_PUSHCUSTOMER = "pushCustomer";

	/***
	 * Splash
	 * **/
	
	public static int SPLASH_TIME_OUT = 3000;
	
	public static final String METHOD_ENDATTENTION = "endAttention";
	public static final String SOAP_ENDATTENTION = "urn:endAttention";
	public static final String METHOD_LOGIN ="login";
	/**
	 * Unlike the other actions here, the login action carries no urn: prefix and equals
	 * METHOD_LOGIN.
	 */
	public static final String SOAP_ACTION_LOGIN = "login";
	public static final String METHOD_ALL_LOGIN = "getCallMonitorCustomer";
	public static final String SOAP_METHOD_ALL_LOGIN = "urn:getCallMonitorCustomer";
	
	public static final String METHOD_GET_CUSTOMERBALANCE = "getCustomerBalance";
	public static final String SOAP_ACTION__GETCUSTOMERBALANCE = "urn:getCustomerBalance";

	public static final String METHOD_SEND_PASWORD = "sendPassword";
	public static final String SOAP_ACTION_SEND_PASWORD = "urn:sendPassword";
	
	
	public static final String METHOD_GETCUSTOMERDETAIL = "getCustomerDetail";
	public static final String SOAP_ACTION_GETCUSTOMERDETAIL = "urn:getCustomerDetail";
	
	/*SERVICE AlLL PAYMENT*/
	public static final String METHOD_GET_ALL_PAYMENT = "getAllPayments";
	public static final String SOAP_GETALL_PAYMENT = "urn:getAllPayments";

	public static final String METHOD_GET_PAYMENT_CARD = "getPaymentCards";
	public static final String SOAP_GETPAYMENT_CARD = "urn:getPaymentCards";
	
	/*SERVICE CONSUMPTION*/
	
	public static final String GET_ALL_CONSUMPTION_DETAIL = "getAllConsumptionDetailByDays";
	/**
	 * Its method name is held in GET_ALL_CONSUMPTION_DETAIL, which lacks the METHOD_ prefix of the
	 * other names.
	 */
	public static final String SOAP_ALLCONSUMPTION_DETAIL = "urn:getAllConsumptionDetailByDays";
	/*TODOS LOS SERVICIOS PARA BALANCE Y CONSUMO*/
	public static final String METHOD_BALANCEyCONSUPTION = "getBalanceAndConsumption";
	public static final String SOAP_METHOD_BALANCEyCONSUPTION = "urn:getBalanceAndConsumption";
	
	public static final String METHOD_GET_REFILL = "refill";
	public static final String SOAP_GET_REFILL = "urn:refill";
	
	/**
	 * Same value as SOAP_SET_CUSTOMER_SOCIAL declared earlier, so both must be edited together.
	 */
	public static final String SOAP_ACTION_SET_CUSTOMER_SOCIAL = "urn:setCustomerSocialNetwork";
	public static final String SOAP_ACTION_GETTOKEN = "urn:getToken";
	public static final String METHOD_GET_TOKEN = "getToken";
	
	public static final String METHOD_SET_ADJUSTED_BALANCE = "setAdjustedBalance";
	public static final String SOAP_ACTION_SET_ADJUSTED_BALANCE = "urn:setAdjustedBalance";

}
