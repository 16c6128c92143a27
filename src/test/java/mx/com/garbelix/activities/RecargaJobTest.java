/*
 * Covers the refill flow. RecargarActiviy picks the amount and the card, DatosCompra takes the
 * expiry and security code and sends the payment, a result dialog follows, and RecargaResumen
 * shows the summary before the menu reloads the balance. pay starts a fresh DatosCompra from the
 * same intent each time, so every attempt begins with empty fields. result waits for a new,
 * showing dialog that has either the success view or the failure view. The other tests cover a
 * declined card, a 15-digit card number, a screen recreated during the payment, and a customer
 * with no card.
 */
package mx.com.garbelix.activities;

import static mx.com.garbelix.activities.App.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mx.com.garbelix.conn.CallMonitorClient;
import mx.com.garbelix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Refill from the menu: amount and card, card data, the payment at the stand-in, the summary. */
@RunWith(RobolectricTestRunner.class)
public class RecargaJobTest {

	/**
	 * Fills in expiry and code and submits; it returns the activity so the test can read the
	 * intent it starts next.
	 */
	private static DatosCompra pay(Intent datos, String expiry, String cvv) {
		DatosCompra compra = start(DatosCompra.class, datos);
		((EditText) compra.findViewById(R.id.etxt_pruve)).setText(expiry);
		((EditText) compra.findViewById(R.id.et_codigoSeguridad)).setText(cvv);
		compra.findViewById(R.id.btnAceptarDatosCompra).performClick();
		return compra;
	}

	/** Waits for the refill's result dialog (success: dialog_aceptar, failure: tvResponseRefill). */
	private static Dialog result(final Dialog before) {
		// Compares by identity with before, so passing the failed dialog skips it and waits for
		// the retry's dialog, while null accepts any first one. A dialog with neither view, such
		// as the progress dialog, never matches, and isShowing keeps a dismissed dialog from
		// counting.
		until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& (ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aceptar) != null
						|| ShadowDialog.getLatestDialog().findViewById(R.id.tvResponseRefill) != null));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void refillWithTheRightCardDataShowsTheSummaryAndRaisesTheBalance() {
		MenuActivity menu = login(CARLA, "clave789");
		// The total label reads "$ n"; substring(2) leaves the number that the balance check at
		// the end adds to.
		int total = Integer.parseInt(text(menu, R.id.mi_saldo_total).substring(2));

		RecargarActiviy recarga = start(RecargarActiviy.class);
		EditText numero = recarga.findViewById(R.id.txt_numeroRecargar);
		assertEquals(CARLA, numero.getText().toString());
		// A null key listener means the number field cannot be typed in; it stays fixed to the
		// logged-in number.
		assertNull(numero.getKeyListener());
		NumberPicker montos = recarga.findViewById(R.id.numberpickermontos);
		// There are thirty amounts, and the last is shown as " $ 300" with a leading space.
		assertEquals(30, montos.getDisplayedValues().length);
		assertEquals(" $ 300", montos.getDisplayedValues()[29]);
		assertEquals("Cr\u00e9dito XXXXXXXXXXXX0004", ((NumberPicker) recarga.findViewById(R.id.numberCuentass)).getDisplayedValues()[0]);
		// Value 4 selects the fifth amount, which the summary below shows as $ 50.
		montos.setValue(4);
		recarga.findViewById(R.id.btn_continue_recarga).performClick();
		Intent datos = next(recarga);
		assertEquals(DatosCompra.class.getName(), screen(datos));

		// The wrong expiry gets the VIGENCIA_INCORRECTA popup and the two-digit code a toast; only
		// the third attempt uses data the card matches.
		DatosCompra compra = pay(datos, "27/11", "456");
		assertEquals(Constants.VIGENCIA_INCORRECTA, popup());
		compra = pay(datos, "28/11", "45");
		assertEquals(Constants.CODIGO_SEG_INCORRECTO, ShadowToast.getTextOfLatestToast());

		compra = pay(datos, "28/11", "456");
		// dialog_aceptar exists only in the success dialog, so a failed payment makes this click
		// throw a NullPointerException.
		result(null).findViewById(R.id.dialog_aceptar).performClick();
		Intent resumenIntent = next(compra);
		assertEquals(RecargaResumen.class.getName(), screen(resumenIntent));
		RecargaResumen resumen = start(RecargaResumen.class, resumenIntent);
		// The summary repeats the authorization code and operation number of
		// CallMonitorClient.refillResponse, so the expected text is built from that response
		// rather than from fixed values.
		assertEquals("Monto: $ 50\nTarjeta: XXXXXXXXXXXX0004\nN\u00famero: " + CARLA
				+ "\nAutorizaci\u00f3n bancaria: " + CallMonitorClient.refillResponse.getAuthorizationcode()
				+ "\nN\u00famero de operaci\u00f3n: " + CallMonitorClient.refillResponse.getOperationNumber(),
				text(resumen, R.id.tv_resumen));
		assertTrue(CallMonitorClient.refillResponse.getAuthorizationcode() > 0);

		resumen.findViewById(R.id.btn_resumen_aceptar).performClick();
		final MenuActivity reloaded = start(MenuActivity.class, next(resumen));
		until(() -> text(reloaded, R.id.mi_saldo_total).length() > 0);
		// The menu started from the summary must show the earlier total plus the 50 paid, once it
		// has loaded the balance.
		assertEquals("$ " + (total + 50), text(reloaded, R.id.mi_saldo_total));
	}

	@Test
	public void declinedPaymentShowsTheStandInsReasonAndRetrySendsAgain() {
		login(CARLA, "clave789");
		RecargarActiviy recarga = start(RecargarActiviy.class);
		recarga.findViewById(R.id.btn_continue_recarga).performClick();
		// The code 999 does not match the card data, so the payment is declined and the reason
		// shows in tvResponseRefill.
		pay(next(recarga), "28/11", "999");
		Dialog failed = result(null);
		assertEquals("Pago rechazado: datos de la tarjeta incorrectos",
				((TextView) failed.findViewById(R.id.tvResponseRefill)).getText().toString());
		failed.findViewById(R.id.dialog_reintentar).performClick();
		// Retrying must bring a new result dialog; result(failed) waits past the old one.
		assertNotSame(failed, result(failed));
	}

	@Test
	public void fifteenDigitCardShowsItsLastFourDigits() {
		login(CARLA, "clave789");
		// A 15-digit number with spaces still shows as twelve X and its last four digits, the same
		// width as a 16-digit card.
		LoginActivity.callMonitorCustomerVO.getPaymentCard().get(0).setCardNumber("3782 822463 10005");
		RecargarActiviy recarga = start(RecargarActiviy.class);
		assertEquals("Cr\u00e9dito XXXXXXXXXXXX0005", ((NumberPicker) recarga.findViewById(R.id.numberCuentass)).getDisplayedValues()[0]);
	}

	@Test
	public void screenRecreatedDuringTheRefillGetsNoDialogFromIt() throws Exception {
		login(CARLA, "clave789");
		RecargarActiviy recarga = start(RecargarActiviy.class);
		recarga.findViewById(R.id.btn_continue_recarga).performClick();
		ActivityController<DatosCompra> controller = Robolectric.buildActivity(DatosCompra.class, next(recarga)).setup();
		((EditText) controller.get().findViewById(R.id.etxt_pruve)).setText("28/11");
		((EditText) controller.get().findViewById(R.id.et_codigoSeguridad)).setText("456");
		controller.get().findViewById(R.id.btnAceptarDatosCompra).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Recreates DatosCompra while the refill is still running in the background.
		controller.recreate();
		// AsyncTasks run one at a time: this one runs once the refill has posted its result.
		CountDownLatch refillDone = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(refillDone::countDown);
		assertTrue(refillDone.await(30, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		// The progress dialog from before recreation is dismissed, and no result dialog has become
		// the latest, so the finished refill showed nothing.
		assertFalse(progress.isShowing());
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void customerWithoutCardsSeesTheNoCardPopup() {
		login(BETO, "clave456");
		start(RecargarActiviy.class);
		// A customer without cards gets the no-card popup as soon as the screen opens.
		assertTrue(popup().startsWith("Por el momento no podemos accesar a los datos de su tarjeta"));
	}
}
