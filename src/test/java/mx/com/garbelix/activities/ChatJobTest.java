/*
 * Tests the advisor chat against a live XMPP server, with Smack playing the advisor. The customer
 * opens the chat first and waits for a folio; only then does the advisor log in, send presence to
 * the customer and exchange messages whose packet ID carries the folio. Messages under another
 * packet ID count as an earlier attention and show behind a "show more" bar. Leaving sends a
 * closing message, and the service log shows the folio closed.
 */
package mx.com.garbelix.activities;

import static mx.com.garbelix.activities.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.net.ssl.SSLSocketFactory;

import mx.com.garbelix.conn.MobileChatXMPPConection;
import mx.com.garbelix.util.Constants;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The advisor chat on prosody; the test plays the advisor with Smack. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

	/**
	 * The customer's JID: its mdn at the chat domain.
	 */
	private static final String CLIENTE = ANA + "@mobilechatandroid";
	private XMPPConnection asesor;
	private PacketCollector recibidos;

	private void connectAdvisor() throws XMPPException {
		// A TLS socket from the default SSLSocketFactory, with SASL off, so login runs without
		// SASL.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5223, "MobileChatAndroid");
		config.setSocketFactory(SSLSocketFactory.getDefault());
		config.setSASLAuthenticationEnabled(false);
		asesor = new XMPPConnection(config);
		asesor.connect();
		// The account survives between tests, so creating it fails after the first run; the error
		// is dropped and the login below uses the existing account.
		try {
			asesor.getAccountManager().createAccount("asesor1", "clave");
		} catch (XMPPException alreadyThere) {
		}
		asesor.login("asesor1", "clave", "consola");
		// Made before the presence is sent, so no reply from the customer can arrive before the
		// collector is listening; it keeps only Message packets.
		recibidos = asesor.createPacketCollector(new PacketTypeFilter(Message.class));
		// Presence to the customer; the test later waits for the chat to show the advisor's active
		// icon.
		Presence presence = new Presence(Presence.Type.available);
		presence.setTo(CLIENTE);
		asesor.sendPacket(presence);
	}

	@After
	public void disconnectAdvisor() {
		if (asesor != null) {
			asesor.disconnect();
		}
	}

	private void advisorSays(String body, String packetId) {
		Message message = new Message(CLIENTE, Message.Type.chat);
		message.setBody(body);
		// The packet ID carries the folio; the chat treats a message under another ID as part of
		// an earlier attention.
		message.setPacketID(packetId);
		asesor.sendPacket(message);
	}

	private Message advisorReceives() {
		// Waits up to ten seconds; null fails with a clear message instead of a
		// NullPointerException later.
		Message message = (Message) recibidos.nextResult(10000);
		assertTrue("the advisor got no message", message != null);
		return message;
	}

	private static String row(ListView list, int position) {
		// Builds the row view through the adapter, so the check reads the text the list would
		// show.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtMsg)).getText().toString();
	}

	private static Intent chatFromDataUser() {
		DataUserActivity data = start(DataUserActivity.class);
		((ListView) data.findViewById(R.id.listV_incidencia)).performItemClick(null, 0, 0);
		data.findViewById(R.id.contactarAsesor).performClick();
		return next(data);
	}

	/** Whether the stand-in has closed the customer's folio (endAttention). */
	private static boolean closed(String mdn) {
		try {
			// The server writes this line when it ends the attention, so the test can wait on a
			// file instead of the UI.
			return new String(Files.readAllBytes(Paths.get("target/stubs/callmonitor.log")), "UTF-8").contains("CLOSED chat of " + mdn);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	private static String folio(final ChatActivity chat) {
		// The label reads "Folio: 12" once the folio arrives, and the substring keeps "12".
		until(() -> chat.findViewById(R.id.folioChat) != null && text(chat, R.id.folioChat).startsWith("Folio: "));
		return text(chat, R.id.folioChat).substring("Folio: ".length());
	}

	@Test
	public void customerAndAdvisorTalkOnTheFolioAndLeavingClosesIt() throws Exception {
		login(ANA, "clave123");
		// The controller is kept so the test can pause and resume the screen later.
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatFromDataUser()).setup();
		final ChatActivity chat = controller.get();
		String folio = folio(chat);

		connectAdvisor();
		advisorSays("Hola, soy su asesor", folio);
		final ListView list = chat.findViewById(R.id.list);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("Hola, soy su asesor", row(list, 0));
		assertEquals("asesor1", text(chat, R.id.txt_asesor));
		until(() -> shadowOf(((ImageView) chat.findViewById(R.id.img_asesor)).getDrawable()).getCreatedFromResId() == R.drawable.ico_active);

		((EditText) chat.findViewById(R.id.enviarMensaje)).setText("   ");
		chat.findViewById(R.id.send).performClick();
		assertEquals(Constants.DEBE_ESCRIBIR, ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.enviarMensaje)).setText("No tengo datos");
		chat.findViewById(R.id.send).performClick();
		Message sent = advisorReceives();
		assertEquals("No tengo datos", sent.getBody());
		// Outgoing messages carry the open folio as their packet ID.
		assertEquals(folio, sent.getPacketID());
		assertEquals("No tengo datos", row(list, 1));

		// Packet ID 77 is not the open folio, so this message does not join the list; the chat
		// grows the bar to 40 instead.
		advisorSays("Mensaje de una atencion anterior", "77");
		until(() -> chat.findViewById(R.id.barra_mostrarmas_msgs).getLayoutParams().height == 40);
		// Tapping the bar puts the earlier message at the top, with its folio label below it.
		chat.findViewById(R.id.barra_mostrarmas_msgs).performClick();
		assertEquals("Mensaje de una atencion anterior", row(list, 0));
		assertEquals("Folio anterior: 77", row(list, 1));

		// While paused, an incoming message raises a notification; resuming cancels it.
		controller.pause();
		advisorSays("Sigue ahi?", folio);
		final NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		controller.resume();
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		chat.findViewById(R.id.button_back_chat).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm click posted before the test waits for the advisor's message.
		shadowOf(Looper.getMainLooper()).idle();
		Message bye = advisorReceives();
		assertEquals(Constants.USU_FINALIZO_SESION, bye.getBody());
		assertEquals(folio, bye.getPacketID());
		// The folio is closed on the server, not only on the screen.
		until(() -> closed(ANA));
		assertEquals(DataUserActivity.class.getName(), screen(next(chat)));
	}

	@Test
	public void leavingWithTheXEndsTheAttentionAndOpensLoginOnce() {
		login(BETO, "clave456");
		ChatActivity chat = start(ChatActivity.class, chatFromDataUser());
		folio(chat);
		chat.findViewById(R.id.button_exit_chat).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> closed(BETO));
		assertEquals(LoginActivity.class.getName(), screen(next(chat)));
		// Only one screen starts: after the login intent is taken, the queue is empty.
		assertNull(next(chat));
	}

	@Test
	public void firstLoginOfANewUserCreatesItsAccountWithItsPassword() {
		// A user with no chat account yet: connect creates the account with the given password and
		// returns true.
		MobileChatXMPPConection chat = new MobileChatXMPPConection();
		assertTrue(chat.connect("5500000001", "otra-clave", "MobileChatAndroid"));
		chat.loggout();
	}

	@Test
	public void secondQueueingWhileAFolioIsOpenIsRefused() {
		login(CARLA, "clave789");
		folio(start(ChatActivity.class, chatFromDataUser()));
		// The same customer still has an open folio, so the second chat gets the
		// YA_ESTA_SINEDO_ATENDIDO toast.
		start(ChatActivity.class, chatFromDataUser());
		until(() -> Constants.YA_ESTA_SINEDO_ATENDIDO.equals(ShadowToast.getTextOfLatestToast()));
	}
}
