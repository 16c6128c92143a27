/*
 * Requests a new password for a number and checks each answer: a short number, a sent password
 * that then works for login, the daily limit, and an unknown number. lastSmsPassword reads the log
 * the service writes and takes the newest "SMS to" line for that number. The login must therefore
 * follow the request whose password it uses.
 */
package mx.com.garbelix.activities;

import static mx.com.garbelix.activities.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import mx.com.garbelix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password recovery through the stand-in, which prints the password it would send by SMS. */
@RunWith(RobolectricTestRunner.class)
public class RecuperaContraTest {

	private RecuperaContraActivity request(String mdn) {
		RecuperaContraActivity screen = start(RecuperaContraActivity.class);
		((EditText) screen.findViewById(R.id.editTxtMdnRec_contra)).setText(mdn);
		screen.findViewById(R.id.btnObtenerPasword).performClick();
		return screen;
	}

	private static String lastSmsPassword(String mdn) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/stubs/callmonitor.log"));
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).startsWith("SMS to " + mdn)) {
				// Takes everything after the last space of the line, which is the password at its
				// end.
				return lines.get(i).substring(lines.get(i).lastIndexOf(' ') + 1);
			}
		}
		// A number with no line fails the test instead of returning null.
		throw new AssertionError("no SMS for " + mdn);
	}

	@Test
	public void shortNumberShowsItsToastAndSendsNothing() {
		request("55333");
		assertEquals(Constants.MINIMO_10_DIGITOS, ShadowToast.getTextOfLatestToast());
		// Five digits fail the ten-digit check, and no dialog opens at all.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void sentPasswordLogsInAndTheFourthRequestOfTheDayHitsTheLimit() throws Exception {
		// The first three requests for a number on one day succeed; the fourth gets
		// MAX_CAMBIOS_CONTRA. Each popup is accepted so the next wait sees the new one.
		request(DORA);
		until(() -> !popup().isEmpty());
		assertTrue(popup().startsWith("La contrase\u00f1a ha sido enviada"));
		login(DORA, lastSmsPassword(DORA));

		request(DORA);
		until(() -> !popup().isEmpty());
		acceptPopup();
		request(DORA);
		until(() -> !popup().isEmpty());
		acceptPopup();
		request(DORA);
		until(() -> !popup().isEmpty());
		assertEquals(Constants.MAX_CAMBIOS_CONTRA, popup());
	}

	@Test
	public void unknownNumberShowsTheErrorToast() {
		request("5500000000");
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(Constants.ERROR_GENERAR_CONTRA, ShadowToast.getTextOfLatestToast());
	}
}
