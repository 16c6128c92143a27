/*
 * Loads the customer's balances and consumptions in a background task and fills the screen with
 * them. onCreate checks the shared session in LoginActivity.callMonitorCustomerVO and only then
 * starts AsyncSaldo. The task shows a non-cancelable progress dialog, calls the service off the
 * main thread, and stores its answer in respuesta. onPostExecute then picks one path: fill the
 * screen, show the expired-session popup, or toast and close. Leaving by the exit button or the
 * popup clears the session and restarts the login in a cleared task.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mx.com.garbelix.conn.CallMonitorClient;
import mx.com.garbelix.util.Constants;
import mx.com.garbelix.vo.AdditionalServiceCM;
import mx.com.garbelix.vo.ConsumptionDetail;

/**
 * Balance and consumption screen: loads getBalanceAndConsumption and shows each balance and a
 * grid of the consumptions (date, number, type, duration, amount).
 */
public class MiSaldoActivity extends Activity {

	/**
	 * The activity itself, kept final so the anonymous listeners and the inner task can build
	 * dialogs on it.
	 */
	final Context context = this;
	/**
	 * Progress dialog; it is created in onPreExecute and dismissed in onPostExecute, so both calls
	 * always pair up on the same instance.
	 */
	Dialog simpleDialog;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute, which AsyncTask
	 * runs only after doInBackground has returned.
	 */
	String respuesta = "";
	Intent intent;
	/**
	 * Two fixed decimals for every amount shown here, for example 12.5 becomes "12.50" and 3
	 * becomes "3.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mi_saldo);
		((TextView) findViewById(R.id.tv_titulo_saldo)).setText(Constants.STR_MI_SALDO);

		((ImageButton) findViewById(R.id.button_backMiSaldo)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageButton) findViewById(R.id.button_exitMiSaldo)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irAlLogin();
			}
		});

		// doInBackground dereferences the session object, so a null session goes straight to the
		// popup and the task never starts.
		if (LoginActivity.callMonitorCustomerVO == null) {
			sesionExpirada();
		} else {
			new AsyncSaldo().execute();
		}
	}

	/** Closes the menu and this screen, drops the session and opens the login in a cleared task. */
	private void irAlLogin() {
		// Finishes the menu held in a static field; if that field is null this call throws.
		MenuActivity.activitiMenu.finish();
		// Clearing the shared session makes every other screen that checks it treat the user as
		// logged out.
		LoginActivity.callMonitorCustomerVO = null;
		intent = new Intent(getApplicationContext(), LoginActivity.class);
		// NEW_TASK is required to start from the application context, and CLEAR_TASK removes every
		// earlier screen, so Back from the login cannot reach logged-in screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	private void sesionExpirada() {
		final Dialog midialog = new Dialog(context);
		midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		midialog.setContentView(R.layout.popup_confirmacion);
		// Not cancelable, so Back cannot dismiss it; the accept button is the only way out, and it
		// always ends at the login.
		midialog.setCancelable(false);
		((TextView) midialog.findViewById(R.id.tv_PoupConfrimacion)).setText(Constants.SESSION_CADUCA);
		((ImageButton) midialog.findViewById(R.id.btnPopAceptarConfrimacion)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				midialog.dismiss();
				irAlLogin();
			}
		});
		midialog.show();
	}

	/** Pesos go as "$ 12.50", MB as "300.00 MB". */
	private String importe(AdditionalServiceCM servicio) {
		// Services 5 and 7 put the unit after the number; every other id puts the peso sign before
		// it.
		if (servicio.getIdService() == 5 || servicio.getIdService() == 7) {
			return df.format(servicio.getAmount()) + Constants.STR_MB;
		}
		return Constants.STR_PESOS + df.format(servicio.getAmount());
	}

	/**
	 * Runs only after the service answered "exito". It reads both lists from the shared session
	 * object, which must be non-null with non-null lists.
	 */
	private void mostrarSaldos() {
		StringBuilder saldos = new StringBuilder();
		for (AdditionalServiceCM servicio : LoginActivity.callMonitorCustomerVO.getCustomerBalanceListCM()) {
			// Each balance line ends in a newline; the trim below drops only the last one, so N
			// balances give N lines with no blank line at the end.
			saldos.append(servicio.getDescription()).append(": ").append(importe(servicio)).append("\n");
		}
		((TextView) findViewById(R.id.tv_saldos)).setText(saldos.toString().trim());

		// Consumption idService: 1 voice (minutes), 2 sms, 3 data (kB).
		List<String> celdas = new ArrayList<String>();
		List<ConsumptionDetail> consumos = LoginActivity.callMonitorCustomerVO.getConsumptionDetailList();
		GridView grid = (GridView) findViewById(R.id.gv_consumos);
		// With no consumptions the grid becomes one column holding a single message cell, so no
		// empty header row shows.
		if (consumos.isEmpty()) {
			grid.setNumColumns(1);
			celdas.add(Constants.NO_CONSUMOS);
		} else {
			SimpleDateFormat formato = new SimpleDateFormat(Constants.DATE_FORMAT);
			// The grid wraps cells row by row, so the header gives five cells and each consumption
			// below must add exactly five, in this order, or the columns shift.
			celdas.add(Constants.STR_FECHA);
			celdas.add(Constants.STR_NUMERO);
			celdas.add(Constants.STR_TIPO);
			celdas.add(Constants.STR_DURACION);
			celdas.add(Constants.STR_IMPORTE);
			for (ConsumptionDetail consumo : consumos) {
				// A consumption without a start date throws here.
				celdas.add(formato.format(consumo.getStartDate().getTime()));
				celdas.add(consumo.getDestination());
				// The cast truncates toward zero, so a duration of 2.9 shows as 2.
				int duracion = (int) consumo.getDuration();
				// Id 1 is minutes and id 2 is a count with no unit; any other id falls to data in
				// kB.
				if (consumo.getIdService() == 1) {
					celdas.add(Constants.STR_VOZ);
					celdas.add(duracion + Constants.STR_MIN);
				} else if (consumo.getIdService() == 2) {
					celdas.add(Constants.STR_SMS);
					celdas.add(String.valueOf(duracion));
				} else {
					celdas.add(Constants.STR_DATOS);
					celdas.add(duracion + Constants.STR_KB);
				}
				celdas.add(Constants.STR_PESOS + df.format(consumo.getAmount()));
			}
		}
		// The item layout must be a single TextView, because ArrayAdapter writes each string into
		// it.
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_nivel, celdas));
	}

	/**
	 * Takes no parameters; the mdn and token come from the session when it runs.
	 */
	private class AsyncSaldo extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			simpleDialog = new Dialog(context);
			simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Not cancelable, so the user cannot leave or touch the screen while the call runs.
			simpleDialog.setCancelable(false);
			simpleDialog.setContentView(R.layout.custom_progressdialog);
			((TextView) simpleDialog.findViewById(R.id.tv_customProgreesDialog)).setText(Constants.CARGANDO_DATOS);
			simpleDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// A network call, so it must stay off the main thread; the session must still be
			// non-null at this point.
			respuesta = CallMonitorClient.invokeGetBalanceAndConsuption(
					LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getMdn(),
					LoginActivity.callMonitorCustomerVO.getTokenVo());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			simpleDialog.dismiss();
			// Compares against the literal "exito". If the client can return null, this line
			// throws.
			if (respuesta.equals("exito")) {
				mostrarSaldos();
			} else if (respuesta.equals(Constants.SESSION_CADUCA)) {
				sesionExpirada();
			} else {
				// esConexion picks which of two error texts to show; the toast uses the
				// application context, so it stays up after finish closes the screen.
				Toast.makeText(getApplicationContext(),
						CallMonitorClient.esConexion ? Constants.ERROR_CONEXION : Constants.ERROR_RECUPERAR_DATOS,
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
}
