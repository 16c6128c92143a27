/*
 * Opens Mi Saldo after a login and checks the balance text and the consumption grid, which fills
 * once getBalanceAndConsumption answers. cells joins every adapter item with a trailing "|": an
 * empty grid gives "", and a single message gives the message plus "|". open waits for whichever
 * of three things ends the loading.
 */
package mx.com.garbelix.activities;

import static mx.com.garbelix.activities.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.GridView;

import mx.com.garbelix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mi Saldo from the menu: balances and consumptions from getBalanceAndConsumption. */
@RunWith(RobolectricTestRunner.class)
public class MiSaldoJobTest {

	private static String cells(MiSaldoActivity saldo) {
		GridView grid = saldo.findViewById(R.id.gv_consumos);
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			cells.append(grid.getAdapter().getItem(i)).append("|");
		}
		return cells.toString();
	}

	private static MiSaldoActivity open() {
		final MiSaldoActivity saldo = start(MiSaldoActivity.class);
		// The three exits match the three tests: an adapter for data or for the empty message, the
		// activity finishing, or a popup. Waiting on the adapter alone would never end for the
		// expired token.
		until(() -> ((GridView) saldo.findViewById(R.id.gv_consumos)).getAdapter() != null || saldo.isFinishing() || !popup().isEmpty());
		return saldo;
	}

	@Test
	public void showsBalancesAndEachConsumptionWithDateNumberTypeDurationAndAmount() {
		login(ANA, "clave123");
		MiSaldoActivity saldo = open();
		assertEquals(Constants.STR_MI_SALDO, text(saldo, R.id.tv_titulo_saldo));
		assertEquals("Saldo pagado: $ 125.50\nSaldo de regalo: $ 30.00\nMB pagados: 300.00 MB\nMB de regalo: 50.00 MB",
				text(saldo, R.id.tv_saldos));
		assertEquals("Fecha|N\u00famero|Tipo|Duraci\u00f3n|Importe|"
				+ "01-12-2026|5598765432|voz|5 min|$ 2.50|"
				+ "02-12-2026|5598765432|sms|1|$ 1.00|"
				+ "03-12-2026|internet|datos|2048 kB|$ 0.50|", cells(saldo));
	}

	@Test
	public void customerWithoutConsumptionsSeesTheEmptyMessage() {
		login(BETO, "clave456");
		assertEquals(Constants.NO_CONSUMOS + "|", cells(open()));
	}

	@Test
	public void expiredSessionShowsThePopupAndReturnsToLogin() {
		login(BETO, "clave456");
		// A token the service does not know fails as an expired session. After the popup is
		// accepted, the session object is null and the next screen is login.
		LoginActivity.callMonitorCustomerVO.setTokenVo("caducado");
		MiSaldoActivity saldo = open();
		assertEquals(Constants.SESSION_CADUCA, popup());
		acceptPopup();
		assertNull(LoginActivity.callMonitorCustomerVO);
		assertEquals(LoginActivity.class.getName(), screen(next(saldo)));
	}
}
