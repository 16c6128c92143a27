/*
 * Checks the Personaliza tu Plan slider, which splits the customer's paid value between balance
 * and MB, and then what the service holds afterwards. The first test reads the starting labels
 * instead of fixed numbers, moves the slider, and compares the amounts of services 1 and 5 that
 * getData returns through amount.
 */
package mx.com.garbelix.activities;

import static mx.com.garbelix.activities.App.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.SeekBar;

import mx.com.garbelix.conn.CallMonitorClient;
import mx.com.garbelix.util.Constants;
import mx.com.garbelix.vo.AdditionalServiceCM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Personaliza tu Plan from the menu: the balance/MB split that the stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class PersonalizaJobTest {

	/**
	 * Returns the amount text of the additional service with that id, or null if getData returned
	 * none. It is only meaningful after invokeGetData has filled customerDetailCM.
	 */
	private static String amount(int idService) {
		for (AdditionalServiceCM service : CallMonitorClient.customerDetailCM.getAdditionalServicesCM()) {
			if (service.getIdService() == idService) {
				return service.getAmountS();
			}
		}
		return null;
	}

	@Test
	public void movingTheSliderSendsTheNewPaidSplitAtTheRating() {
		login(CARLA, "clave789");
		PersonalizaActivity personaliza = start(PersonalizaActivity.class);
		String saldo = text(personaliza, R.id.vertical_sb_progresstext);
		String mb = text(personaliza, R.id.reverse_sb_progresstext);
		personaliza.findViewById(R.id.btnAceptar_personaliza).performClick();
		assertEquals("No ha realizado ninguna modificaci\u00f3n al plan.", ShadowToast.getTextOfLatestToast());

		SeekBar slider = personaliza.findViewById(R.id.seekBarPersonaliza);
		int megas = Integer.parseInt(mb.replace(" MB", ""));
		// The balance label has the form "$ n", so substring(2) drops the sign and the space; a
		// label without whole numbers makes parseInt throw.
		int pesos = Integer.parseInt(saldo.substring(2));
		// The slider's progress is the MB value. For this customer one MB is worth one peso, so
		// moving 20 MB up lowers the balance by 20; for example 30 MB and $ 50 become 50 MB and $
		// 30.
		slider.setProgress(megas + 20);
		assertEquals("$ " + (pesos - 20), text(personaliza, R.id.vertical_sb_progresstext));
		personaliza.findViewById(R.id.btnAceptar_personaliza).performClick();
		until(() -> !popup().isEmpty());
		assertEquals(Constants.EXITO_PLAN_PERSONALIZA, popup());

		assertEquals("exito", CallMonitorClient.invokeGetData(CARLA, LoginActivity.callMonitorCustomerVO.getTokenVo()));
		// The amounts come back with two decimals, hence the ".00" suffix.
		assertEquals((pesos - 20) + ".00", amount(1));
		assertEquals((megas + 20) + ".00", amount(5));
	}

	@Test
	public void giftModeReadsGiftBalanceAndMb() {
		login(CARLA, "clave789");
		PersonalizaActivity personaliza = start(PersonalizaActivity.class);
		personaliza.findViewById(R.id.btn_saldoRegalo).performClick();
		// Gift mode switches both labels to the gift amounts, $ 20 and 10 MB for this customer.
		assertEquals("$ 20", text(personaliza, R.id.vertical_sb_progresstext));
		assertEquals("10 MB", text(personaliza, R.id.reverse_sb_progresstext));
	}

	@Test
	public void customerWithoutGiftSeesThePopupAndReturnsToPaidMode() {
		login(BETO, "clave456");
		PersonalizaActivity personaliza = start(PersonalizaActivity.class);
		personaliza.findViewById(R.id.btn_saldoRegalo).performClick();
		assertEquals(Constants.NO_SALDO_REGALO, popup());
		acceptPopup();
		// With no gift balance, accepting the popup returns to paid mode: the paid button shows
		// its "on" drawable and the label shows the paid balance again.
		assertEquals(R.drawable.img_saldo_pagado_onn,
				shadowOf(((ImageView) personaliza.findViewById(R.id.btn_SaldoPagado)).getDrawable()).getCreatedFromResId());
		assertEquals("$ 40", text(personaliza, R.id.vertical_sb_progresstext));
	}
}
