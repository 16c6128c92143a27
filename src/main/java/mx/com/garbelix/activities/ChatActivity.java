/*
 * Runs a customer's chat with an advisor over XMPP. On creation, AsynchChat connects the shared
 * MobileChatXMPPConection using the customer's MDN as both user and password, queues the customer
 * with CallMonitorClient.pushCustomer, and keeps the numeric reply as idCAQueue, the folio. It
 * then registers a chat listener and a PresenceHandler. Incoming bodies go to messages when they
 * belong to the current folio, or to msgOutLine otherwise; every outgoing message carries
 * idCAQueue as its packet ID. Leaving by back, exit or error ends the attention through
 * EndAttentionTask and routes through endChatActivity or error, and a lost network while sending
 * starts TimerTaskClass, which reconnects and re-registers listeners through AsynkChat2.
 */
package mx.com.garbelix.activities;

import static mx.com.garbelix.activities.LoginActivity.callMonitorCustomerVO;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import mx.com.garbelix.conn.CallMonitorClient;
import mx.com.garbelix.conn.MobileChatXMPPConection;
import mx.com.garbelix.util.Constants;
import mx.com.garbelix.util.Mensages;
import mx.com.garbelix.util.MiAdapter;
import mx.com.garbelix.util.Utils;
import mx.com.garbelix.vo.CallMonitorCustomerVO;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

// Pagina CHAT
public class ChatActivity extends Activity {

	String msgDan;

	private MiAdapter adapter;
	private EditText mSendText;
	private ListView mList;
	/**
	 * Rows shown by the list; appended only on the UI thread, through mHandler or a click handler,
	 * and always followed by setListAdapter.
	 */
	private ArrayList<Mensages> messages = new ArrayList<Mensages>();
	/**
	 * Messages whose packet ID differs from idCAQueue; they stay hidden until the bar
	 * lineLaySeeOlddMessage is tapped.
	 */
	private ArrayList<Mensages> msgOutLine = new ArrayList<Mensages>();// lista de notificaciones ya no leidas
	/**
	 * Built during construction on the main thread, so its posts from the Smack listener thread
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler();// AYUDAR A MANDAR MENSAJES
	/**
	 * Body of the last received message, reused as both the ticker and the action title of the
	 * notification.
	 */
	private CharSequence ticker; // mensaje recibido
	private NotificationManager nm;// para jala el service
	/**
	 * Fixed id, so each new notification replaces the previous one and onResume can cancel it.
	 */
	private int notificationID = 1;// ID de la notificaicon.
	private Intent notifyIntent = new Intent();// jalar el intent de este.
	/**
	 * Toggled by onPause/onResume; the message listener raises a notification only while it is
	 * true.
	 */
	boolean isPaused = false;
	private Button send; 
	private ImageButton btnBack, btnExit;
	/**
	 * Last non-null status from an available presence; reset to "" once the away icon is shown.
	 */
	private String statusAsesor = "";
	/**
	 * Taken from the shared connection after connect; the reconnect timer replaces it.
	 */
	private XMPPConnection connection; // xmpp connection
	private MobileChatXMPPConection mobileChatXMPPConection;
	private Timer timer;
	private TimerTaskClass timerTask;
	private String fromName;
	private String idProblema;
	private String comentario;
	private TextView folioChat, tvAsesor, atendera;
	/**
	 * asesorName is the sender's bare address up to its last "@"; oldFolio is the packet ID of the
	 * latest message from another folio.
	 */
	private String asesorName, oldFolio;
	private ImageView imgAsesor;
	final Context contexChat = this;
	private Dialog simpleDialog;
	ViewGroup.LayoutParams paramsSeeOldMessage;
	Intent intent;
	private Utils util =  new Utils(this);
	private Bundle bundle;
	/**
	 * True after an available presence from another JID, false after unavailable; sending and the
	 * exit buttons' goodbye message need it.
	 */
	private boolean presenciaAsesor = false;
	/**
	 * Set false when the send click finds no network; while false the send click does nothing,
	 * until the timer reconnects.
	 */
	private boolean internetBool = true;
	/**
	 * Counts timer ticks; the timer gives up at 10, and a reconnect sets it to 11 to stop it on
	 * the same tick.
	 */
	private int contTimer = 0;
	/**
	 * Starts at 3 and becomes 6 once any message body arrives; EndAttentionTask reports this
	 * value.
	 */
	private int idStatusAttended = 3;
	private LinearLayout lineLaySeeOlddMessage, linear_bg_general;
	/**
	 * Numeric reply of pushCustomer; sent as the packet ID of outgoing messages and compared with
	 * incoming packet IDs to sort them.
	 */
	private int idCAQueue;
	/**
	 * Kept in a field so the Runnable posted by error can read it.
	 */
	private String mensajeError;
	
	//para atrar
	@Override
	public void onBackPressed() {
		// Back key asks for confirmation; on OK it sends a closing message when an advisor is
		// known and the network is up, ends the attention and returns to the customer data screen.
		// Unlike the buttons, it does not check presenciaAsesor.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Salir")
				.setMessage(
						"Desea cancelar la conversación?"
								+ " \nAl aceptar perderá su turno.")
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (fromName != null
										&& util.estasConectado()) {
									Message msg = new Message(
											fromName,
											org.jivesoftware.smack.packet.Message.Type.chat);
									msg.setBody("Ha finalizado la sesión del chat.");
									// The closing message carries the folio as packet ID, the same
									// as regular messages.
									msg.setPacketID(String.valueOf(idCAQueue));
									connection.sendPacket(msg);
								}
								if (util.estasConectado()) {
									// EndAttentionTask copies callMonitorCustomerVO when it is
									// constructed, so it must be created before
									// endChatActivity("cerrar") nulls that field.
									new EndAttentionTask().execute();
								} else {
									error("Sin conexi\u00f3n a Internet. Int\u00e9ntelo "
											+ "m\u00e1s tarde, por favor.");
								}
								// Runs even if the end request is still in flight, since the task
								// is asynchronous.
								endChatActivity("atras");
							}

						}).show();
	}
	
	// activity oncreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);

		
		linear_bg_general = (LinearLayout)findViewById(R.id.bg_chat_actv);
		lineLaySeeOlddMessage = (LinearLayout)findViewById(R.id.barra_mostrarmas_msgs);// se mostrara mensaje ya no leidos
		paramsSeeOldMessage = lineLaySeeOlddMessage.getLayoutParams();
		// Height 0 hides the old-messages bar; the message listener sets it to 40 when a message
		// from another folio arrives.
		paramsSeeOldMessage.height = 0;
		tvAsesor = (TextView) findViewById(R.id.txt_asesor);
		imgAsesor = (ImageView) findViewById(R.id.img_asesor);

		mSendText = (EditText) findViewById(R.id.enviarMensaje);
		atendera = (TextView) findViewById(R.id.sendText);
		mList = (ListView) findViewById(R.id.list);

		// The starting intent must carry extras; getExtras returns null when there are none and
		// the next line would throw.
		bundle = getIntent().getExtras();
		idProblema = bundle.getString("idProblema");
		comentario = bundle.getString("comentario");

		// Connecting and queueing happen off the UI thread; onPreExecute shows the blocking
		// progress dialog first.
		AsynchChat task = new AsynchChat();
		task.execute();

		// boton regresar
		btnBack = (ImageButton) findViewById(R.id.button_back_chat);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				new AlertDialog.Builder(ChatActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Salir")
						.setMessage(
								"Desea cancelar la conversación?"
										+ " \nAl aceptar perderá su turno.")
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

										try {

											// The closing message needs an assigned advisor,
											// network and the advisor's presence; the rest of the
											// exit runs either way.
											if (fromName != null
													&& util.estasConectado()
													&& presenciaAsesor) {
												org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(
														fromName,
														org.jivesoftware.smack.packet.Message.Type.chat);
												msg.setBody("Ha finalizado la sesión del chat.");
												msg.setPacketID(String.valueOf(idCAQueue));
												connection.sendPacket(msg);
											}
											if (util.estasConectado()) {
												new EndAttentionTask()
														.execute();
											} else {
												error("Sin conexi\u00f3n a Internet. Int\u00e9ntelo "
														+ "m\u00e1s tarde, por favor.");
											}
											// "atras" finishes this screen and opens
											// DataUserActivity.
											endChatActivity("atras");
										} catch (Exception e) {
											error("Ocurri\u00f3 un error "
													+ e.getMessage());
										}
									}

								}).show();

			}
		});

		// X SALIR
		btnExit = (ImageButton) findViewById(R.id.button_exit_chat);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				new AlertDialog.Builder(ChatActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Salir")
						.setMessage(
								"Desea cancelar la conversación?"
										+ " \nAl aceptar perderá su turno.")
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										try {

											if (fromName != null
													&& util.estasConectado()
													&& presenciaAsesor) {
												org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(
														fromName,
														org.jivesoftware.smack.packet.Message.Type.chat);
												msg.setBody("Ha finalizado la sesión del chat.");
												msg.setPacketID(String.valueOf(idCAQueue));
												connection.sendPacket(msg);
											}
											if (util.estasConectado()) {
												new EndAttentionTask()
														.execute();
											} else {
												error("Sin conexi\u00f3n a Internet. Int\u00e9ntelo "
														+ "m\u00e1s tarde, por favor.");
											}

											// "cerrar" opens LoginActivity with a cleared task and
											// nulls callMonitorCustomerVO.
											endChatActivity("cerrar");
										} catch (Exception e) {
											error("Ocurri\u00f3 un error "
													+ e.getMessage());
										}
									}

								}).show();
			}
		});

		// enviar mensaje
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {

					// Checks run in order: advisor assigned, no reconnect pending, network
					// reachable, XMPP connected, non-blank text, advisor present; each failure has
					// its own outcome.
					if (fromName != null) {

						if (internetBool) {

							if (util.estasConectado()) {

								if (connection.isConnected()) {

									if (!mSendText.getText().toString()
											.trim().equals("")) {

										if (presenciaAsesor) {

											// The body is sent untrimmed but shown trimmed: "
											// hola " goes out as typed and appears as "hola".
											String text = mSendText.getText()
													.toString();
											org.jivesoftware.smack.packet.Message msg = new
													org.jivesoftware.smack.packet.Message(fromName,
													org.jivesoftware.smack.packet.Message.Type.chat);
											msg.setBody(text);
											msg.setPacketID(String.valueOf(idCAQueue));
											connection.sendPacket(msg);
											// Without a customer object there is no sender name to
											// show, so the attention is ended and the user goes to
											// login.
											if (callMonitorCustomerVO != null) {
												messages.add(new Mensages(Utils.getHora(),
														text.trim(), false,
														callMonitorCustomerVO.getCustomerDetailCM()
																.getName()));
												setListAdapter();
												mSendText.setText("");
												mSendText.setHint("Escribe tu mensaje");

											} else {
												new EndAttentionTask()
														.execute();
												endChatActivity("cerrar");
											}

										} else {
											Toast.makeText(
													getApplicationContext(),
													"El asesor no esta disponible",
													Toast.LENGTH_SHORT).show();
										}

									} else {// escribio alog en el campo?
										Toast.makeText(
												getApplicationContext(),
												"Debe escribir un mensaje",
												Toast.LENGTH_SHORT).show();
									}

								} else {// ya no existe conexion xmpp

									// The network is up but the XMPP link is gone, so the
									// attention is ended and error leaves for the data screen.
									new EndAttentionTask().execute();
									error("La sesión ha expirado. Ingrese nuevamente por favor.");
								}

							} else {// internet.

								// Blocks further sends until TimerTaskClass reconnects and sets it
								// true again.
								internetBool = false;
								Toast t = Toast
										.makeText(
												getApplicationContext(),
												"Al parecer no cuentas con acceso a internet, intentaremos reconectar.",
												Toast.LENGTH_SHORT);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();

								timer = new Timer();
								timerTask = new TimerTaskClass();
								// First tick at once, then every 10000 ms; the tenth tick, about
								// 90 s in, ends the chat if no reconnect happened.
								timer.schedule(timerTask, 0, 10000);

								atendera.setText("En unos momentos podras conversar...");
							}
						}

					} else {// asesor no asignado

						Toast.makeText(
								getApplicationContext(),
								"Aun no se le asigna un asesor, espere un momento por favor",
								Toast.LENGTH_LONG).show();

					}
				} catch (Exception e) {

					Toast.makeText(getApplicationContext(),
							"Ocurrió un error al mandar el mensaje",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Tapping the bar rebuilds the list as old messages, then a folio marker, then current
		// ones: msgOutLine [a, b] and messages [c] become [a, b, marker, c].
		lineLaySeeOlddMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				ArrayList<Mensages> msgAux = new ArrayList<Mensages>();
				
				try {
					
					for (Mensages msj : msgOutLine) {
						msgAux.add(msj);
					}
					
					// The marker holds the folio of the last foreign message, oldFolio, and the
					// current time.
					msgAux.add(new Mensages("Folio anterior: "+oldFolio, Utils.getHora(), true,"sistemaAzM"));
					
					for (Mensages msj : messages) {
						msgAux.add(msj);
					}
					
					
					messages.clear();
					// The field now points to the merged list, so later appends and adapters use
					// it.
					messages = msgAux;
					
					setListAdapter();
					// Hides the bar again and restores the normal chat background.
					paramsSeeOldMessage.height= 0;
					linear_bg_general.setBackgroundResource(R.drawable.bg_chat);
					
					
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Ocurrió un error al mostrar los mensajes anteriores", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});

	}//end onCreat

	/**
	 * Shows the message as a toast on the UI thread, disconnects XMPP if connected, opens
	 * DataUserActivity through a PendingIntent and finishes; callable from background threads and
	 * listeners.
	 */
	private void error(String msg) {
		mensajeError = msg;
		simpleDialog.dismiss();
		runOnUiThread(new Runnable() {
			public void run() {
				Toast t = Toast.makeText(getApplicationContext(),
						mensajeError, Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		});

		Intent intento = new Intent();
		intento.setClass(getApplicationContext(), DataUserActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intento, 0);

		try {
			if (connection != null && connection.isConnected()) {
				connection.disconnect();
			}
			pendingIntent.send();
			finish();

		} catch (PendingIntent.CanceledException e) {
			error("Ocurrió un error " + e.getMessage());
		}

	}

	// setar mensaje, al adtper
	private void setListAdapter() {
		// A new adapter is built over the same list each time, then the view scrolls to the last
		// row and the waiting text is cleared.
		adapter = new MiAdapter(this, messages);
		mList.setAdapter(adapter);
		mList.setSelection(adapter.getCount() - 1);
		atendera.setText("");
		
	}

	// MENSAJE RECIBIDO AL CHAT, LISTA QUE NO SE HA LEIDO (YA NO ESTA EN PANTALLA)
	protected void displayNotification() {
		
		try {

			// Tapping the notification reopens this activity.
			notifyIntent.setClass(getApplicationContext(), ChatActivity.class);
			// Pasar el mensaje a chatactivity
			PendingIntent intent = PendingIntent.getActivity(this, 0,
					notifyIntent, 0);
			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			CharSequence contentTitle = "GarbeLixChat";
			CharSequence contentText = "Usted recibio un nuevo mensaje de GarbeLix!";

			Notification noti = new NotificationCompat.Builder(this)
					.setContentIntent(intent).setTicker(ticker)
					.setContentTitle(contentTitle)
					.setLights(Color.GREEN, 300, 100)
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
					.setContentText(contentText)
					.setSmallIcon(R.drawable.ic_launcher)
					.addAction(R.drawable.ic_launcher, ticker, intent)
					.setVibrate(new long[] { 100, 250, 100, 500 }).build();

			// Same id every time, so only the newest message shows; onResume removes it.
			nm.notify(notificationID, noti);
		} catch (Exception e) {
			error("Ocurrió un error " + e.getMessage());
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Tells the listener to notify instead of relying on the visible list alone.
		isPaused = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (nm != null) {
			// Removes the pending notification once the user is back on screen.
			nm.cancel(notificationID);// si lo encuentra borralo
		}
		isPaused = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Logs out the shared connection whenever this activity is destroyed.
		mobileChatXMPPConection.loggout();
		finish();
	}

	// para pantallas siguientes
	private void endChatActivity(final String accion) {

		// Posted to the UI thread so background tasks and listeners can call it; values other than
		// "cerrar" and "atras" do nothing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// X sigiente pagina
					if (accion.equals("cerrar")) {

						// Pantalla login
						intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						
						// Cleared after login starts; tasks created later see no customer and just
						// route to login.
						callMonitorCustomerVO = null;

					} // FLECHA ATRAS
					else if (accion.equals("atras")) {
						finish();
						// pantalla lista cliente
						startActivity(new Intent(getApplicationContext(),
								DataUserActivity.class));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class AsynchChat extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			
			// The connection object is a shared instance, also used by AsynkChat2 and the timer.
			mobileChatXMPPConection = MobileChatXMPPConection.getInstance();
			
			if (callMonitorCustomerVO != null) {
				
				if (util.estasConectado()) {
					
					// The MDN is both username and password, with "MobileChatAndroid" as the third
					// argument.
					if (mobileChatXMPPConection
							.connect(callMonitorCustomerVO
									.getCustomerDetailCM().getMdn(),
									callMonitorCustomerVO.getCustomerDetailCM()
											.getMdn(), "MobileChatAndroid")) {
						//xmpp conection
						connection = mobileChatXMPPConection.getConnection();
						
						// The JID is the MDN plus Constants.HOST_NAME; the display name joins name
						// and first last name with one space.
						String pushCusto = CallMonitorClient.pushCustomer(
								callMonitorCustomerVO.getCustomerDetailCM()
										.getMdn()
										+ Constants.HOST_NAME,
								callMonitorCustomerVO.getCustomerDetailCM()
										.getMdn(),
								callMonitorCustomerVO.getCustomerDetailCM()
										.getName()
										+ " "
										+ callMonitorCustomerVO
												.getCustomerDetailCM()
												.getFirstLastname(),
								callMonitorCustomerVO.getCustomerDetailCM()
										.getEmail(), idProblema, comentario,
								"MobileChatAndroid", callMonitorCustomerVO.getTokenVo());
						
						Log.i(pushCusto, "este es PusssCustomer");
						
						// "error", "-1" and "-2" are failures; "-2" gets its own message about
						// another active session, the others a generic one.
						if (pushCusto.equals("error") || pushCusto.equals("-1")
								|| pushCusto.equals("-2")) {

							if (pushCusto.equals("-2")) {
								error("Usted ya está siendo atendido desde otra sesión.");
							} else {
								error("No se conect\u00f3 al Call Center, int\u00e9ntelo de nuevo m\u00e1s tarde.");
							}
						} 
						else {//OK

							// Any other reply is taken as the folio, for example "1234" gives
							// idCAQueue 1234.
							idCAQueue = Integer.parseInt(pushCusto);							
							
							PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
							// Accepts every subscription request automatically, so an advisor's
							// presence can reach PresenceHandler without prompting the user.
							connection.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
							connection.addPacketListener(new PacketListener() {
								public void processPacket(Packet packet) {									
									try {
										
										org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;										
										
										// Only messages with a body count; they mark the attention
										// as 6 for EndAttentionTask and update the notification
										// ticker.
										if (message.getBody() != null) {
											idStatusAttended = 6;
											String idpacked = packet.getPacketID();
											ticker = message.getBody();
											if (isPaused) {
												displayNotification();
											}
											// The sender of every message with a body becomes the
											// reply target for sends and closing messages; the
											// bare address drops the resource, so
											// "agent7@host/res" gives "agent7@host".
											fromName = StringUtils.parseBareAddress(message.getFrom());
											
											//saber que tan largo es el correo del asesor
											int index;
											// Cuts at the last "@", so "agent7@host" shows as
											// "agent7"; with no "@" the whole address is used.
											if (fromName.lastIndexOf("@") != -1) {
												index = fromName.lastIndexOf("@");
											}
											else{	
												index = fromName.length();
											}
											
											//saber si proviene del asesor								
											if (idpacked == null ) {
												asesorName = fromName.substring(0, index);
												final Mensages recibido = new Mensages(message.getBody(),Utils.getHora(), 
														true, fromName.substring(0, index));
												// The listener runs on a Smack thread, so list and
												// view updates are posted to the UI thread.
												mHandler.post(new Runnable() {
													public void run() {
														messages.add(recibido);
														setListAdapter();
														tvAsesor.setText(asesorName);
													}
												});
											} 
											else if ( ! idpacked.equals(String.valueOf(idCAQueue)) ){
												
												final Mensages anterior = new Mensages(
																message.getBody(),
																Utils.getHora(),
																true,
																fromName.substring(0, index)
																);
												oldFolio = message.getPacketID();
												mHandler.post(new Runnable() {
													public void run() {
														msgOutLine.add(anterior);
														// Reveals the bar at 40 px and changes the
														// background to flag unseen older messages.
														paramsSeeOldMessage.height= 40;
														linear_bg_general.setBackgroundColor(Color.parseColor("#D0DDD6"));
													}
												});
												
											} else {												
													asesorName = fromName.substring(0, index);
													final Mensages recibido = new Mensages(message.getBody(), 
															Utils.getHora(), true,
															fromName.substring(0, index));
													mHandler.post(new Runnable() {
														public void run() {
															messages.add(recibido);
															setListAdapter();
															tvAsesor.setText(asesorName);
														}
													});
											}//end else
										}//end--->if
									} catch (Exception e) {
										// Any failure while handling a message ends the attention
										// and leaves to the data screen.
										runOnUiThread(new Runnable() {
											public void run() {
												
												Toast.makeText(
														getApplicationContext(),
														"Ocurri\u00f3 un error, intentelo de nuevo m\u00e1s tarde",
														Toast.LENGTH_LONG)
														.show();
												new EndAttentionTask()
														.execute();
												endChatActivity("atras");
											}
										});

									}// end Catch
								}// end PaquetsProcess
							},filter);
							// end PacketListener

							PacketTypeFilter presenceFilter = new PacketTypeFilter(Presence.class);
							// Presence packets go to a separate handler that tracks the advisor's
							// availability.
							org.jivesoftware.smack.PacketListener presence = new PresenceHandler();
							connection.addPacketListener(presence, presenceFilter);
							
							simpleDialog.dismiss();
							// Shows the folio to the user and in the header once queueing
							// succeeds.
							runOnUiThread(new Runnable() {
								public void run() {
									
									Toast.makeText(getApplicationContext(),
											"Tu numero de folio es el: "
													+ idCAQueue,
											Toast.LENGTH_LONG).show();
									folioChat = (TextView) findViewById(R.id.folioChat);
									folioChat.setText("Folio: " + idCAQueue);

								}
							});

						}

					} else {
						error("No se conect\u00f3 al Call Center, int\u00e9ntelo de nuevo m\u00e1s tarde.");
					}

				} else {
					error("Sin conexi\u00f3n a Internet. Int\u00e9ntelo m\u00e1s tarde, por favor.");
				}

			} else {
				endChatActivity("cerrar");
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog exists before error or
			// the success path dismisses it; it cannot be cancelled.
			simpleDialog = new Dialog(contexChat);
			simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			simpleDialog.setCancelable(false);
			simpleDialog.setContentView(R.layout.custom_progressdialog);
			((TextView) simpleDialog.findViewById(R.id.tv_customProgreesDialog))
					.setText("Estableciendo conexi\u00f3n con Azteca M\u00f3vil...");
			simpleDialog.show();
		}
	}
	
	/**
	 * Reports the end of the attention to CallMonitorClient with the folio, the current status and
	 * a user-cancel reason.
	 */
	class EndAttentionTask extends AsyncTask<String, Void, ChatActivity> {

		private Exception exception;
		// Taken when the task is made, before leaving the chat clears the customer.
		private final CallMonitorCustomerVO cliente = callMonitorCustomerVO;

		protected ChatActivity doInBackground(String... urls) {
			try {
				// With no customer captured there is no MDN to report, so it only routes to login.
				if (cliente != null) {
					CallMonitorClient.endAttention(cliente
							.getCustomerDetailCM().getMdn(), idCAQueue, false,
							idStatusAttended, "Cancelado por el usuario");
				} else {
					endChatActivity("cerrar");
				}
				
			} catch (Exception e) {
				// Kept on the task, and error shows the message and leaves to the data screen.
				this.exception = e;
				error("Ocurri\u00f3 un error " + e.getMessage());
			}
			return null;
		}
	}
	
	
	// clase interna de para las precencias
	private class PresenceHandler implements org.jivesoftware.smack.PacketListener {
		/**
		 * Available presence from another JID shows the active or away icon, answers with this
		 * client's own available presence and allows sending; unavailable shows the disconnected
		 * icon and blocks sending; other types are ignored.
		 */
		public void processPacket(Packet packet) {
			try {
				
				org.jivesoftware.smack.packet.Presence presence = (org.jivesoftware.smack.packet.Presence) packet;
				
				// Comparing from with to skips presences this client sends to itself.
				if ((presence.getType() == Presence.Type.available)
						&& (!presence.getFrom().equals(presence.getTo()))) {
					
					System.out.println("Presencia test1User available");
					System.out.println("Presencia Status : "+ presence.getStatus());
					
					// A null status keeps the previous value, so an earlier "away" can still
					// apply.
					if (presence.getStatus() != null) {
						statusAsesor = presence.getStatus();
					}
					
					runOnUiThread(new Runnable() {
						public void run() {
							// activo
							imgAsesor.setImageResource(R.drawable.ico_active);// punto									
									// Only "away" switches to the away icon; the status is then
									// reset so a later available without status shows active.
									if (statusAsesor != null	&& !statusAsesor.equals("")
										&& statusAsesor.equals("away")) {
									imgAsesor.setImageResource(R.drawable.ico_ausente);
									statusAsesor = "";
								}
						}
					});

					// Answers the advisor directly with an available presence addressed to the
					// sender.
					Presence myPresence = new Presence(Presence.Type.available);
					myPresence.setTo(presence.getFrom());
					connection.sendPacket(myPresence);
					presenciaAsesor = true;
				}
				// no disponible
				else if ((presence.getType() == Presence.Type.unavailable)) {

					System.out.println("Presencia test1User not available In uNavailableeee--->");
					System.out.println("Presencia Status : " + presence.getStatus());

					runOnUiThread(new Runnable() {
						public void run() {

							// inactivo
							imgAsesor.setImageResource(R.drawable.ico_desconected);// punto
						}
					});
					// Sends are refused with a toast until the advisor is available again.
					presenciaAsesor = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						imgAsesor.setImageResource(R.drawable.ico_desconected);// punto
					}
				});

			}
		}
	}

	
	/**
	 * Repeats the listener setup of AsynchChat on a fresh connection without queueing again or
	 * showing a dialog, so the existing idCAQueue stays the folio.
	 */
	private class AsynkChat2 extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			
			mobileChatXMPPConection = MobileChatXMPPConection.getInstance();
			
			if (callMonitorCustomerVO != null) {
				
				if (util.estasConectado()) {
					
					if (mobileChatXMPPConection
							.connect(callMonitorCustomerVO
									.getCustomerDetailCM().getMdn(),
									callMonitorCustomerVO.getCustomerDetailCM().getMdn(), "MobileChatAndroid")) {
						
						connection = mobileChatXMPPConection.getConnection();
													
							PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
							connection.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
							connection.addPacketListener(new PacketListener() {
								public void processPacket(Packet packet) {									
									try {
										
										org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;										
										
										if (message.getBody() != null) {
											idStatusAttended = 6;
											String idpacked = packet.getPacketID();
											ticker = message.getBody();
											if (isPaused) {
												displayNotification();
											}
											fromName = StringUtils.parseBareAddress(message.getFrom());
											
											//saber que tan largo es el correo del asesor
											int index;
											if (fromName.lastIndexOf("@") != -1) {
												index = fromName.lastIndexOf("@");
											}
											else{	
												index = fromName.length();
											}
											
											//saber si proviene del asesor								
											if (idpacked == null ) {
												asesorName = fromName.substring(0, index);
												final Mensages recibido = new Mensages(message.getBody(),Utils.getHora(), 
														true, fromName.substring(0, index));
												mHandler.post(new Runnable() {
													public void run() {
														messages.add(recibido);
														setListAdapter();
														tvAsesor.setText(asesorName);
													}
												});
											} 
											else if ( ! idpacked.equals(String.valueOf(idCAQueue)) ){
												
												final Mensages anterior = new Mensages(
																message.getBody(),
																Utils.getHora(),
																true,
																fromName.substring(0, index)
																);
												oldFolio = message.getPacketID();
												mHandler.post(new Runnable() {
													public void run() {
														msgOutLine.add(anterior);
														paramsSeeOldMessage.height= 40;
														linear_bg_general.setBackgroundColor(Color.parseColor("#D0DDD6"));
													}
												});
												
											} else {												
													asesorName = fromName.substring(0, index);
													final Mensages recibido = new Mensages(message.getBody(), 
															Utils.getHora(), true,
															fromName.substring(0, index));
													mHandler.post(new Runnable() {
														public void run() {
															messages.add(recibido);
															setListAdapter();
															tvAsesor.setText(asesorName);
														}
													});
											}//end else
										}//end--->if
									} catch (Exception e) {
										runOnUiThread(new Runnable() {
											public void run() {
												
												Toast.makeText(
														getApplicationContext(),
														"Ocurri\u00f3 un error, intentelo de nuevo m\u00e1s tarde",
														Toast.LENGTH_LONG)
														.show();
												new EndAttentionTask()
														.execute();
												endChatActivity("atras");
											}
										});

									}// end Catch
								}// end PaquetsProcess
							},filter);
							// end PacketListener

							PacketTypeFilter presenceFilter = new PacketTypeFilter(Presence.class);
							org.jivesoftware.smack.PacketListener presence = new PresenceHandler();
							connection.addPacketListener(presence, presenceFilter);
							
					} else {
						error("No se conect\u00f3 al Call Center, int\u00e9ntelo de nuevo m\u00e1s tarde.");
					}

				} else {
					error("Sin conexi\u00f3n a Internet. Int\u00e9ntelo m\u00e1s tarde, por favor.");
				}
			} else {
				// Without a customer there is nothing to reconnect, so the user goes to login.
				endChatActivity("cerrar");
			}
			return null;
		}


	}
	
	
	// clase interna de tiempo
	private class TimerTaskClass extends TimerTask {
		/**
		 * Each tick tries to reconnect while the network is reachable; after ten ticks, or at once
		 * on success, it reports the outcome and stops the timer.
		 */
		public void run() {

			contTimer++;

			if (util.estasConectado()) {

				try {
					mobileChatXMPPConection = MobileChatXMPPConection
							.getInstance();
					// The boolean from connect is not checked; any call that does not throw counts
					// as reconnected.
					mobileChatXMPPConection.connect(
							callMonitorCustomerVO.getCustomerDetailCM()
									.getMdn(),
							callMonitorCustomerVO.getCustomerDetailCM()
									.getMdn(), "MobileChatAndroid");
					connection = mobileChatXMPPConection.getConnection();
					// 11 passes the check below on this same tick, so success is handled at once.
					contTimer = 11;
					internetBool = true;

				} catch (Exception e) {
					error("No se pudo establecer conexi\u00f3nEX");
					endChatActivity("atras");
					e.printStackTrace();
				}
			}

			// Example: no network for ten ticks leaves internetBool false at contTimer 10, so the
			// chat ends with an error.
			if (contTimer >= 10) {
				if (!internetBool) {
					error("No se pudo establecer conexi\u00f3ninterbool False");
					endChatActivity("atras");
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast t = Toast.makeText(contexChat,
									"Se ha restablecido la conexi\u00f3n..",
									Toast.LENGTH_SHORT);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show();
							atendera.setText("");

							// The new connection has no listeners yet, so AsynkChat2 registers the
							// chat and presence listeners again.
							new AsynkChat2().execute();

						}
					});
				}

				// Stops this task and the timer so no further ticks run.
				cancel();
				timer.cancel();
				timer.purge();
			}
		}
	}

}//end ChatActivity
