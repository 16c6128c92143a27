/*
 * Tests login against the service, the menu it opens, and what a rejected session token does to
 * the menu.
 */
package mx.com.garbelix.activities;

import static mx.com.garbelix.activities.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import mx.com.garbelix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login through the CallMonitor stand-in, and the menu it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Test
	public void customerLoginOpensMenuWithAliasAndTotalOfBalancesOneAndTwo() {
		MenuActivity menu = login(ANA, "clave123");
		assertEquals("Anita", text(menu, R.id.tvwMiPerfilNombre));
		// The total adds balances one and two and shows no decimals.
		assertEquals("$ 156", text(menu, R.id.mi_saldo_total));
	}

	@Test
	public void wrongPasswordShowsInvalidUserToastAndStaysOnLogin() {
		final LoginActivity login = typeLogin(ANA, "otra");
		// The toast comes only after the background call returns, so the test waits for it before
		// reading it.
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(Constants.USUARIO_CONTRA_INCORRECTOS, ShadowToast.getTextOfLatestToast());
		assertNull(next(login));
	}

	@Test
	public void staleSessionTokenSendsTheMenuBackToLogin() {
		login(ANA, "clave123");
		// A token the service does not accept, so the menu's reload gets the expired-session
		// answer.
		LoginActivity.callMonitorCustomerVO.setTokenVo("caducado");
		Intent reload = new Intent().putExtra("mdn", ANA);
		final MenuActivity menu = start(MenuActivity.class, reload);
		// The menu finishes itself, opens the login and clears the shared session.
		until(menu::isFinishing);
		assertEquals(LoginActivity.class.getName(), screen(next(menu)));
		assertNull(LoginActivity.callMonitorCustomerVO);
	}
}
