/*
 * Drives the Mi Nivel screen under Robolectric after a login through App's helpers. It checks the
 * on-time payment count, then that each of four buttons opens its section on the first click and
 * takes it away on the second. The cell helper reads the number label out of each grid item so the
 * activity rows can be compared as text. The second test covers a customer with no on-time
 * payments, first with an empty payment list and then with a null one.
 */
package mx.com.garbelix.activities;

import static mx.com.garbelix.activities.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.LinearLayout;

import mx.com.garbelix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mi Nivel from the menu: the payment count and its four sections. */
@RunWith(RobolectricTestRunner.class)
public class MiNivelJobTest {

	/**
	 * Builds the item view from the adapter with no recycled view and reads lblListNumero from it.
	 * A position past the adapter's count gives null instead of throwing, so a missing cell fails
	 * the assertion with a plain null.
	 */
	private static String cell(GridView grid, int position) {
		return grid.getAdapter().getCount() > position
				? ((android.widget.TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.lblListNumero)).getText().toString()
				: null;
	}

	@Test
	public void sectionsOpenAndCloseWithNextLevelActivityLevelsAndTerms() {
		login(ANA, "clave123");
		MiNivelActivity nivel = start(MiNivelActivity.class);
		assertEquals("6", text(nivel, R.id.tv_pagosPuntuales));

		nivel.findViewById(R.id.llBtnSig_nivel).performClick();
		assertEquals(nivel.getString(R.string.club), text(nivel, R.id.txt_deNivel));
		assertEquals("24 pagos", text(nivel, R.id.tv_semanasObtienes));
		assertEquals("10% mas de saldo", text(nivel, R.id.porcentajeRecibe));
		nivel.findViewById(R.id.llBtnSig_nivel).performClick();
		// After the second click the section's views are no longer in the hierarchy, so
		// findViewById gives null rather than a hidden view.
		assertNull(nivel.findViewById(R.id.tv_semanasObtienes));

		nivel.findViewById(R.id.llBtnActividad).performClick();
		GridView grid = nivel.findViewById(R.id.gvActividad);
		// The count covers the headings and every payment row; the checks below pin only cell 0
		// and cells 4 to 8.
		assertEquals(16, grid.getAdapter().getCount());
		assertEquals(Constants.STR_FECHA, cell(grid, 0));
		assertEquals("-", cell(grid, 4));
		assertEquals(Constants.PAGO_QUINCENAL, cell(grid, 5));
		assertEquals("199.0", cell(grid, 6));
		assertEquals("2", cell(grid, 7));
		assertEquals("01-11-2026", cell(grid, 8));
		nivel.findViewById(R.id.llBtnActividad).performClick();
		assertNull(nivel.findViewById(R.id.gvActividad));

		nivel.findViewById(R.id.llBtnMisNiveles).performClick();
		assertEquals(nivel.getString(R.string.diamante), text(nivel, R.id.tv_nivel_diamante));
		nivel.findViewById(R.id.llBtnMisNiveles).performClick();
		// Mis Niveles closes by emptying ll_contenedor3 rather than removing the container, so
		// this check is on the child count instead of on null.
		assertEquals(0, ((LinearLayout) nivel.findViewById(R.id.ll_contenedor3)).getChildCount());

		nivel.findViewById(R.id.llBtnTerminosYcondiciones).performClick();
		assertTrue(text(nivel, R.id.txtTerminosYcondiciones).startsWith("T\u00e9rminos y condiciones"));
		nivel.findViewById(R.id.llBtnTerminosYcondiciones).performClick();
		assertNull(nivel.findViewById(R.id.txtTerminosYcondiciones));
	}

	@Test
	public void customerWithoutOnTimePaymentsSeesTheNoPaymentsMessage() {
		login(BETO, "clave456");
		MiNivelActivity nivel = start(MiNivelActivity.class);
		assertEquals("0", text(nivel, R.id.tv_pagosPuntuales));
		nivel.findViewById(R.id.llBtnActividad).performClick();
		GridView grid = nivel.findViewById(R.id.gvActividad);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(Constants.NO_CUENTA_CON_PAGOS_PUNTUALES, cell(grid, 0));

		// Sets the payment list on the shared LoginActivity field to null and starts a fresh
		// activity, so the count must come out "0" for a null list as well as for an empty one.
		LoginActivity.callMonitorCustomerVO.setPaymentDetailCM(null);
		assertEquals("0", text(start(MiNivelActivity.class), R.id.tv_pagosPuntuales));
	}
}
