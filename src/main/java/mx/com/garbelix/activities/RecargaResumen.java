/*
 * Shows the receipt of a finished refill from the intent extras. Accept and Back take the same
 * path: they finish the refill screen and the menu, both held in static fields, then start a fresh
 * menu for the session's mdn and close this screen.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import mx.com.garbelix.util.Constants;

/**
 * Summary of a finished refill. Accepting closes the refill screens and reloads the menu, so its
 * total shows the new balance.
 */
public class RecargaResumen extends Activity {

	/**
	 * Overridden so Back cannot return to the finished refill form; it reloads the menu like the
	 * accept button.
	 */
	@Override
	public void onBackPressed() {
		volverAlMenu();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recarga_resumen);

		Bundle b = getIntent().getExtras();
		// The extras must exist and "cuenta" must have at least four characters, or getExtras or
		// substring throws; only the last four are shown, so "123456789" shows as STR_EQUIS
		// followed by "6789".
		String cuenta = b.getString("cuenta");
		((TextView) findViewById(R.id.tv_resumen)).setText("Monto: " + Constants.STR_PESOS + b.getInt("monto")
				+ "\nTarjeta: " + Constants.STR_EQUIS + cuenta.substring(cuenta.length() - 4)
				+ "\nN\u00famero: " + b.getString("numeroTel")
				+ "\nAutorizaci\u00f3n bancaria: " + b.getInt("autorizBanco")
				+ "\nN\u00famero de operaci\u00f3n: " + b.getString("aurizTel"));

		findViewById(R.id.btn_resumen_aceptar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				volverAlMenu();
			}
		});
	}

	private void volverAlMenu() {
		// Both static references must point to live screens, and the session must be non-null for
		// the mdn below.
		RecargarActiviy.recargarActivity.finish();
		MenuActivity.activitiMenu.finish();
		Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
		intent.putExtra("mdn", LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getMdn());
		startActivity(intent);
		finish();
	}
}
