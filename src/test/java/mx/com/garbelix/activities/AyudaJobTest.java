/*
 * Tests the help screens end to end. AyudaActivity's buttons start the mail screen, the chat
 * screen, two call intents and the exit to login. CorreoActivity checks its fields on the main
 * thread before calling the service, and the service keeps the sent email. DataUserActivity
 * requires an issue type before it opens the chat and passes the type on as an id. Tests that open
 * these screens log in first, because they read the shared session.
 */
package mx.com.garbelix.activities;

import static mx.com.garbelix.activities.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;

import mx.com.garbelix.conn.CallMonitorClient;
import mx.com.garbelix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Help from the menu: its buttons and numbers, the help mail and the choice of issue for the chat. */
@RunWith(RobolectricTestRunner.class)
public class AyudaJobTest {

	@Test
	public void buttonsOpenMailAndChatNumbersCallAndExitClearsTheSession() {
		// Logged in first, so the exit below has a session to clear.
		login(BETO, "clave456");
		AyudaActivity ayuda = start(AyudaActivity.class);
		ayuda.findViewById(R.id.imgBtnMensage).performClick();
		// Each click is checked right after, because next takes one intent from the queue.
		assertEquals(CorreoActivity.class.getName(), screen(next(ayuda)));
		ayuda.findViewById(R.id.chat).performClick();
		assertEquals(DataUserActivity.class.getName(), screen(next(ayuda)));
		ayuda.findViewById(R.id.tv_num_DF).performClick();
		Intent call = next(ayuda);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call number is read from the view itself, so the check holds whatever number the
		// layout shows.
		assertEquals("tel:" + text(ayuda, R.id.tv_num_DF), call.getDataString());
		ayuda.findViewById(R.id.tv_NumRepublica).performClick();
		assertEquals("tel:" + text(ayuda, R.id.tv_NumRepublica), next(ayuda).getDataString());
		// False means the screen leaves the volume key to the default handling.
		assertFalse(ayuda.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		ayuda.findViewById(R.id.button_exitAyuda).performClick();
		assertNull(LoginActivity.callMonitorCustomerVO);
		assertEquals(LoginActivity.class.getName(), screen(next(ayuda)));
	}

	/**
	 * Fills the three fields and taps send without waiting; the checks run at once, and only a
	 * valid form goes on to the service.
	 */
	private static CorreoActivity send(String email, String asunto, String comentario) {
		CorreoActivity correo = start(CorreoActivity.class);
		((EditText) correo.findViewById(R.id.txt_ayudaCorreo)).setText(email);
		((EditText) correo.findViewById(R.id.txt_ayudaAsunto)).setText(asunto);
		((EditText) correo.findViewById(R.id.txt_ayudaComentario)).setText(comentario);
		correo.findViewById(R.id.btnEnviarMsg).performClick();
		return correo;
	}

	@Test
	public void mailIsCheckedThenSentAndItsEmailKeptByTheService() throws Exception {
		login(BETO, "clave456");
		// Stored to prove below that rejected forms open no dialog.
		Dialog lastDialog = ShadowDialog.getLatestDialog();
		// An empty subject fails the field check before the email is looked at.
		send("beto@example.com", "", "Sin saldo");
		assertEquals(Constants.VERIFIQUE_CAMPOS, ShadowToast.getTextOfLatestToast());
		// The email check runs only when every field is filled.
		send("beto arroba example", "Saldo", "Sin saldo");
		assertEquals(Constants.VERIFIFQUE_CORREOS, ShadowToast.getTextOfLatestToast());
		// The same newest dialog means neither rejected send opened a progress or confirmation
		// dialog.
		assertSame(lastDialog, ShadowDialog.getLatestDialog());

		// A plus sign in the local part and a hyphen in the domain must pass the email check.
		send("beto+ayuda@mi-correo.com", "Saldo", "No veo mi recarga");
		// The confirmation dialog with this button appears only after the service call has
		// returned.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirmacion_correo) != null);
		// The server writes each received mail to this log, so the line proves the sender,
		// address, subject and body arrived together.
		assertTrue(new String(Files.readAllBytes(Paths.get("target/stubs/callmonitor.log")), "UTF-8")
				.contains("MAIL from " + BETO + " <beto+ayuda@mi-correo.com>: Saldo: No veo mi recarga"));
		// Reloading the customer data with the session token refreshes
		// CallMonitorClient.customerDetailCM, which now holds the email from the mail.
		assertEquals("exito", CallMonitorClient.invokeGetData(BETO, LoginActivity.callMonitorCustomerVO.getTokenVo()));
		assertEquals("beto+ayuda@mi-correo.com", CallMonitorClient.customerDetailCM.getEmail());
	}

	@Test
	public void contactNeedsAnIssueTypeAndOpensTheChatWithIt() {
		DataUserActivity data = start(DataUserActivity.class);
		data.findViewById(R.id.contactarAsesor).performClick();
		// With no issue type selected, the button shows a toast and starts nothing.
		assertEquals("Seleccione el tipo de incidencia que presenta.", ShadowToast.getTextOfLatestToast());
		assertNull(next(data));

		ListView tipos = data.findViewById(R.id.listV_incidencia);
		// One row for each entry of the tipoProblemasChat string array.
		assertEquals(data.getResources().getStringArray(R.array.tipoProblemasChat).length, tipos.getAdapter().getCount());
		// Position 2 gives idProblema "3", so the id is the zero-based position plus one.
		tipos.performItemClick(null, 2, 2);
		data.findViewById(R.id.contactarAsesor).performClick();
		Intent chat = next(data);
		assertEquals(ChatActivity.class.getName(), screen(chat));
		assertEquals("3", chat.getStringExtra("idProblema"));
	}
}
