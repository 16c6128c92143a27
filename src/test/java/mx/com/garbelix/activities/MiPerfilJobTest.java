/*
 * Drives the Mi Perfil screen, which shows the logged-in customer's data and edits alias, email
 * and photo through popup dialogs, then saves. Each test checks what was kept by reading the data
 * back with invokeGetData. edit opens one edit button's dialog and accepts a value, and save
 * clicks Guardar and waits for the result popup. reload has to come after save, because the
 * assertions that follow it read LoginActivity.callMonitorCustomerVO and
 * CallMonitorClient.customerDetailCM as getData left them.
 */
package mx.com.garbelix.activities;

import static mx.com.garbelix.activities.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import mx.com.garbelix.conn.CallMonitorClient;
import mx.com.garbelix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mi Perfil from the menu: the customer's data, and edits that the stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class MiPerfilJobTest {

	/**
	 * Uses ShadowDialog's latest dialog, so the button must open exactly one new dialog; the value
	 * goes into txt_editaPoup before btnPopAceptar is clicked.
	 */
	private static void edit(MiPerfilActivity perfil, int button, String value) {
		perfil.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txt_editaPoup)).setText(value);
		dialog.findViewById(R.id.btnPopAceptar).performClick();
	}

	private static void save(MiPerfilActivity perfil) {
		perfil.findViewById(R.id.button_guardar).performClick();
		// The save answers later, so this waits until some popup text is there.
		until(() -> !popup().isEmpty());
	}

	/** What the stand-in now holds for the customer, read back with getData. */
	private static void reload(String mdn) {
		// Uses the token that the login stored; any reply other than "exito" fails here, before
		// the field checks.
		assertEquals("exito", CallMonitorClient.invokeGetData(mdn, LoginActivity.callMonitorCustomerVO.getTokenVo()));
	}

	@Test
	public void showsTheCustomerAndKeepsEditedAliasAndEmail() {
		login(CARLA, "clave789");
		MiPerfilActivity perfil = start(MiPerfilActivity.class);
		assertEquals("Carla D\u00edaz Mora", text(perfil, R.id.text_nombre_cliente));
		assertEquals(CARLA, text(perfil, R.id.text_numero));
		assertEquals("C-10003", text(perfil, R.id.tvwMiPerfilClienteUnico));
		assertEquals("carla@example.com", text(perfil, R.id.tvwMiPerfilEmail));
		assertEquals("Carla", text(perfil, R.id.tv_Alias));

		// With nothing edited, Guardar shows NO_HAY_CAMBIOS at once. The popup is accepted so that
		// the next popup read does not return this one.
		perfil.findViewById(R.id.button_guardar).performClick();
		assertEquals(Constants.NO_HAY_CAMBIOS, popup());
		acceptPopup();

		edit(perfil, R.id.btn_edit_email, "no es correo");
		perfil.findViewById(R.id.button_guardar).performClick();
		// An email that fails the screen's format check gets the VERIFIFQUE_CORREOS toast; the
		// valid edit below replaces it.
		assertEquals(Constants.VERIFIFQUE_CORREOS, ShadowToast.getTextOfLatestToast());

		edit(perfil, R.id.btn_editarAlias, "Carlita");
		edit(perfil, R.id.btn_edit_email, "carlita@example.com");
		save(perfil);
		assertEquals(Constants.PERFIL_ACTUALIZADO, popup());
		reload(CARLA);
		assertEquals("Carlita", LoginActivity.callMonitorCustomerVO.getProfile().getAlias());
		assertEquals("carlita@example.com", CallMonitorClient.customerDetailCM.getEmail());
	}

	@Test
	public void photoFromTheGalleryIsSentAsTheAvatar() {
		login(ANA, "clave123");
		MiPerfilActivity perfil = start(MiPerfilActivity.class);
		perfil.findViewById(R.id.btn_editar_foto).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.radio2)).setChecked(true);
		dialog.findViewById(R.id.btnFotoAcep).performClick();
		Intent chooser = shadowOf(perfil).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		Uri foto = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 30 PNG (PNG ignores the quality argument) is registered under the content URI so
		// the activity's content resolver can open it as the picked image.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, png);
		shadowOf(perfil.getContentResolver()).registerInputStream(foto, new ByteArrayInputStream(png.toByteArray()));
		// Delivers the gallery pick as the chooser's result. Idling the main looper for 100 ms
		// lets the queued main-thread work run before the alias is edited.
		shadowOf(perfil).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(foto));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		edit(perfil, R.id.btn_editarAlias, "Anita");
		save(perfil);
		assertEquals(Constants.PERFIL_ACTUALIZADO, popup());

		reload(ANA);
		byte[] avatar = LoginActivity.callMonitorCustomerVO.getProfile().getAvatar();
		assertNotNull(avatar);
		Bitmap sent = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
		// The picked image was 40 by 30, yet the saved avatar is 300 by 200, so the screen resizes
		// the photo to a fixed size before sending it.
		assertEquals(300, sent.getWidth());
		assertEquals(200, sent.getHeight());
	}

	@Test
	public void customerWithoutProfileSavesAnEmailWithPlusAndHyphen() {
		login(BETO, "clave456");
		// Clearing the profile exercises saving for a customer who has none. The email with a plus
		// sign and a hyphen must still pass the screen's format check and reach the customer
		// detail.
		LoginActivity.callMonitorCustomerVO.setProfile(null);
		MiPerfilActivity perfil = start(MiPerfilActivity.class);
		edit(perfil, R.id.btn_edit_email, "beto+app@mi-correo.mx");
		save(perfil);
		assertEquals(Constants.PERFIL_ACTUALIZADO, popup());
		assertEquals("beto+app@mi-correo.mx", LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getEmail());
	}
}
