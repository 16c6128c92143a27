/*
 * Tests the menu after a real login: the avatar or its placeholder, the level background, the
 * screen or link that each list position opens, and exit and Back, which both clear the session
 * and return to the login.
 */
package mx.com.garbelix.activities;

import static mx.com.garbelix.activities.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import mx.com.garbelix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu after a login: the customer's data, its entries, exit and Back. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobTest {

	/**
	 * Clicks the row at position and returns the intent it started, taking it from the queue.
	 */
	private static Intent open(MenuActivity menu, int position) {
		ListView list = menu.findViewById(android.R.id.list);
		list.performItemClick(null, position, position);
		return next(menu);
	}

	@Test
	public void menuShowsAvatarLevelAndOpensEachEntry() {
		MenuActivity menu = login(ANA, "clave123");
		// This customer has avatar bytes, so the image is a bitmap decoded from them.
		assertTrue(((ImageView) menu.findViewById(R.id.imagen_perfil)).getDrawable() instanceof BitmapDrawable);
		// The weeks count is a static field set during login, checked here together with the level
		// background it goes with.
		assertEquals(6, SplashActivity.semanasUsuario);
		assertEquals(R.drawable.nivel_azteca_m,
				shadowOf(((LinearLayout) menu.findViewById(R.id.linearMenuNivel)).getBackground()).getCreatedFromResId());

		assertEquals(MiNivelActivity.class.getName(), screen(open(menu, 0)));
		assertEquals(MiSaldoActivity.class.getName(), screen(open(menu, 1)));
		assertEquals(RecargarActiviy.class.getName(), screen(open(menu, 2)));
		assertEquals(PersonalizaActivity.class.getName(), screen(open(menu, 3)));
		// Position 4 opens a link: the intent's data is LINK_BAE, not a screen of the app.
		assertEquals(Constants.LINK_BAE, open(menu, 4).getDataString());
		assertEquals(AyudaActivity.class.getName(), screen(open(menu, 5)));
		// After the entries have been opened, the menu is finishing.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void customerWithoutAvatarShowsThePlaceholder() {
		MenuActivity menu = login(BETO, "clave456");
		// A customer without avatar bytes gets the bgfoto placeholder.
		assertEquals(R.drawable.bgfoto,
				shadowOf(((ImageView) menu.findViewById(R.id.imagen_perfil)).getDrawable()).getCreatedFromResId());
		assertEquals("$ 40", text(menu, R.id.mi_saldo_total));
	}

	@Test
	public void exitAndBackClearTheSessionAndReturnToLogin() {
		MenuActivity menu = login(BETO, "clave456");
		menu.findViewById(R.id.button_exitMenu).performClick();
		assertNull(LoginActivity.callMonitorCustomerVO);
		assertEquals(LoginActivity.class.getName(), screen(next(menu)));

		// A new login is needed because exit cleared the session; Back then must do the same as
		// exit.
		menu = login(BETO, "clave456");
		menu.onBackPressed();
		assertNull(LoginActivity.callMonitorCustomerVO);
		assertEquals(LoginActivity.class.getName(), screen(next(menu)));
	}
}
