/*
 * Collects the card's expiry date and three-digit security code, checks them against the card data
 * passed in the launching intent, and runs the refill on a background task. onCreate reads the
 * intent extras into fields, and asinkRecarga later sends those fields through
 * CallMonitorClient.invokeRefill together with the session held in
 * LoginActivity.callMonitorCustomerVO. The task writes its outcome to respuestaRefill, and
 * onPostExecute picks a dialog from it. metodoRealizoRecarga shows either the success dialog that
 * opens RecargaResumen or the failure dialog that can retry. A null session at start or after the
 * task sends the user back to LoginActivity.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mx.com.garbelix.conn.CallMonitorClient;

public class DatosCompra extends Activity {

	/**
	 * Card type read from the "idCardType" extra and passed unchanged to invokeRefill.
	 */
	int idCardType;
	String holdder = "";
	
	EditText edTxt;
	/**
	 * Captures the activity itself so the anonymous listeners and the task can build dialogs on
	 * it.
	 */
	final Context contex = this;
	ImageButton btnAceptar, btnBack, btnSalir;

	Intent intent;
	/**
	 * Progress dialog created in onPreExecute and dismissed at the end of onPostExecute or in
	 * onDestroy; each run of the task replaces it.
	 */
	Dialog simpleDialog;

	String cuenta = "";
	/**
	 * Outcome text written by doInBackground and read by onPostExecute;
	 * metodoRealizoRecarga(false) may overwrite it with the description shown in the failure
	 * dialog.
	 */
	String respuestaRefill = "";
	String numeroTell = "";
	/**
	 * Static handle to the most recently created instance of this screen.
	 */
	public  static Activity datosCompraActivity;

	ImageView imagen;
	String tarjetName = "";
	/**
	 * Expected expiry built as year + "/" + month, compared verbatim with the expiry field's text.
	 */
	String vigenciaFecha = "";
	int monto = 0;
	boolean overridingText = false;
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_datos_compra);
		datosCompraActivity = this;
		// Without a session object the screen only shows a blocking expiry dialog, and the extras
		// and buttons are left unset. The expiry watcher and help image below are still wired.
		if (LoginActivity.callMonitorCustomerVO == null) {
			final Dialog midialog = new Dialog(contex);
			midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			midialog.setContentView(R.layout.popup_confirmacion);
			midialog.setCancelable(false);

			TextView tv = (TextView) midialog
					.findViewById(R.id.tv_PoupConfrimacion);
			tv.setText("La sesión ha expirado. Ingrese nuevamente por favor.");

			ImageButton btnAceptConfirm = (ImageButton) midialog
					.findViewById(R.id.btnPopAceptarConfrimacion);
			btnAceptConfirm.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Closes the previous refill screen and restarts login in a cleared task, so
					// no screen of the old session stays on the back stack.
					RecargarActiviy.recargarActivity.finish();
					intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
			});
			midialog.show();

		} else {
			Intent inn = getIntent();
			Bundle b = inn.getExtras();

			if (b != null) {
				try {
					// Values are read with b.get and String.valueOf, so the amount and card type
					// parse whether they were stored as numbers or as strings. A missing or
					// malformed value, or a cuenta shorter than four characters, lands in the
					// catch and closes the screen.
					monto = Integer.parseInt(String.valueOf(b.get("monto")));
					cuenta = (String) b.get("cuenta");
					tarjetName = (String) b.get("tarjetName");

					TextView tv = (TextView) findViewById(R.id.tv_cuenta);
					// Shows the last four characters of cuenta, so "4111111111111111" becomes
					// "XXXXXXXXXXXX1111".
					tv.setText(tarjetName + "  " + "XXXXXXXXXXXX"
							+ cuenta.substring(cuenta.length() - 4));

					idCardType = Integer.parseInt(String.valueOf(b.get("idCardType")));
					// String.valueOf turns a missing holder into the text "null" rather than
					// failing.
					holdder = String.valueOf(b.get("holder"));
					numeroTell = (String) b.get("numeroTel");

					String month = (String) b.get("month");
					String year = (String) b.get("year");

					// Pads a one-digit month, so month "3" and year "25" give "25/03".
					if (month.length() == 1) {
						month = "0" + month;
					}
					vigenciaFecha = year + "/" + month;

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Ocurrió un error en los datos ingresados, intentelo de nuevo más tarde",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			btnBack = (ImageButton) findViewById(R.id.button_backDatosCompra);
			btnBack.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					finish();
				}
			});

			btnSalir = (ImageButton) findViewById(R.id.button_exitDatosCompra);
			btnSalir.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Logs out: closes the menu and refill screens, clears the shared session and
					// restarts login in a fresh task.
					MenuActivity.activitiMenu.finish();
					RecargarActiviy.recargarActivity.finish();
					LoginActivity.callMonitorCustomerVO = null;

					intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
			});

			btnAceptar = (ImageButton) findViewById(R.id.btnAceptarDatosCompra);

			btnAceptar.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					try {
						// The typed expiry must match vigenciaFecha exactly, slash included,
						// before the security code is looked at; only when both pass is the refill
						// task started.
						if (vigenciaFecha
								.equals(((EditText) findViewById(R.id.etxt_pruve))
										.getText().toString())) {

							// Only the length is checked, so any three characters pass.
							if (((EditText) findViewById(R.id.et_codigoSeguridad))
									.getText().toString().length() == 3) {

								asinkRecarga asink = new asinkRecarga();
								asink.execute();

							} else {
								Toast t = Toast
										.makeText(
												getApplicationContext(),
												"El código de seguridad es incorrecto.",
												Toast.LENGTH_SHORT);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();
							}
						} else {

							final Dialog midialog = new Dialog(contex);
							midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							midialog.setContentView(R.layout.popup_confirmacion);
							midialog.setCancelable(false);

							TextView tv = (TextView) midialog
									.findViewById(R.id.tv_PoupConfrimacion);
							tv.setText("El número de vigencia es incorrecto.");

							ImageButton btnAceptConfirm = (ImageButton) midialog
									.findViewById(R.id.btnPopAceptarConfrimacion);
							btnAceptConfirm.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									midialog.dismiss();
								}
							});
							midialog.show();
						}
					} catch (Exception e) {
						Toast.makeText(
								getApplicationContext(),
								"Ocurrió un error antes de enviar la información.",
								Toast.LENGTH_SHORT).show();
					}

				}
			});

		}

		edTxt = (EditText) findViewById(R.id.etxt_pruve);
		// Inserts the "/" separator of the expiry date after the first two characters
		edTxt.addTextChangedListener(new TextWatcher() {
			// Text lengths taken before and after each edit. Comparing them lets the slash be
			// inserted only when typing reaches two characters, not when deleting back to two.
			int preCont, postCont;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				preCont = edTxt.getText().toString().length();
			}

			@Override
			public void afterTextChanged(Editable arg0) {

				postCont = edTxt.getText().toString().length();

				// Typing the second character turns "25" into "25/" with the cursor after the
				// slash. setText re-enters this watcher, and the nested call sees three characters
				// with a slash and does nothing.
				if ((postCont == 2) && (preCont < postCont)) {
					edTxt.setText(edTxt.getText().insert(2, "/"));
					edTxt.setSelection(3);
				} else if ((postCont == 3)
						&& (edTxt.getText().toString().indexOf("/") == -1)) {
					edTxt.setText(edTxt.getText().insert(2, "/"));
					edTxt.setSelection(4);
				}

			}

		});

		imagen = (ImageView) findViewById(R.id.image_duda);
		imagen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				int[] locations = new int[2];
				imagen.getLocationOnScreen(locations);

				final Dialog dialogDuda = new Dialog(contex);
				dialogDuda.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogDuda.setContentView(R.layout.popup_image);
				// A transparent background lets the help image layout show without the default
				// dialog frame.
				dialogDuda.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));

				dialogDuda.show();

			}
		});
	}

	@Override
	protected void onDestroy() {
		// A refill still running leaves no progress window on the destroyed screen.
		if (simpleDialog != null) {
			simpleDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Runs invokeRefill off the main thread. onPreExecute shows the progress dialog,
	 * doInBackground stores the result in respuestaRefill, and onPostExecute reacts on the main
	 * thread.
	 */
	private class asinkRecarga extends AsyncTask<String, Void, Void> {

		protected Void doInBackground(String... arg0) {
			// If the session is gone, respuestaRefill keeps its previous value and onPostExecute
			// takes the null-session branch instead.
			if (LoginActivity.callMonitorCustomerVO != null) {
				// The expiry is sent without its slash, so "25/03" goes out as "2503".
				respuestaRefill = CallMonitorClient
						.invokeRefill(
								LoginActivity.callMonitorCustomerVO.getCustomerDetailCM()
										.getMdn(),
										idCardType,
								cuenta,
								((EditText) findViewById(R.id.etxt_pruve))
										.getText().toString().replace("/", ""),
								((EditText) findViewById(R.id.et_codigoSeguridad))
										.getText().toString(), 
								holdder, monto,
								LoginActivity.callMonitorCustomerVO.getTokenVo());
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			// A screen destroyed while the task ran (e.g. rotated) can show no dialog.
			if (isDestroyed()) {
				return;
			}
			if (LoginActivity.callMonitorCustomerVO == null) {
				final Dialog midialog = new Dialog(contex);
				midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				midialog.setContentView(R.layout.popup_confirmacion);
				midialog.setCancelable(false);

				TextView tv = (TextView) midialog
						.findViewById(R.id.tv_PoupConfrimacion);
				tv.setText("La sesión ha expirado. Ingrese nuevamente por favor.");

				ImageButton btnAceptConfirm = (ImageButton) midialog
						.findViewById(R.id.btnPopAceptarConfrimacion);
				btnAceptConfirm.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						RecargarActiviy.recargarActivity.finish();
						intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				});
				midialog.show();

			} else {

				try {
					// Branches on exact strings from invokeRefill: "exito", the session-expired
					// text, "fallo", or anything else.
					if (respuestaRefill.equals("exito")) {
						metodoRealizoRecarga(true);

					} else if (respuestaRefill
							.equals("La sesión ha expirado. Ingrese nuevamente por favor.")) {
						final Dialog midialog = new Dialog(contex);
						midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						midialog.setContentView(R.layout.popup_confirmacion);
						midialog.setCancelable(false);

						TextView tv = (TextView) midialog
								.findViewById(R.id.tv_PoupConfrimacion);
						tv.setText("La sesión ha expirado. Ingrese nuevamente por favor.");

						ImageButton btnAceptConfirm = (ImageButton) midialog
								.findViewById(R.id.btnPopAceptarConfrimacion);
						btnAceptConfirm
								.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										// On a server-side session expiry, this ends the menu and
										// refill screens and clears the shared session before
										// returning to login.
										MenuActivity.activitiMenu.finish();
										LoginActivity.callMonitorCustomerVO = null;
										RecargarActiviy.recargarActivity
												.finish();
										startActivity(new Intent(
												getApplicationContext(),
												LoginActivity.class));
										finish();
									}
								});
						midialog.show();
					} else if (respuestaRefill.equals("fallo")) {
						// For "fallo", the failure dialog and connection toast appear only when
						// CallMonitorClient.esConexion is set; otherwise only the progress dialog
						// is closed.
						if (CallMonitorClient.esConexion) {
							metodoRealizoRecarga(false);
							Toast toast1 = Toast.makeText(
									getApplicationContext(),
									"Error de Conexión, intentelo más tarde.",
									Toast.LENGTH_LONG);
							toast1.show();
						}

					} else {
						metodoRealizoRecarga(false);
					}
				} catch (Exception e) {
					// Any exception while choosing the outcome falls back to the failure dialog.
					metodoRealizoRecarga(false);
				}
			}

			// Runs on each path past the destroyed check, closing the progress dialog opened in
			// onPreExecute.
			simpleDialog.dismiss();

		}

		protected void onPreExecute() {
			simpleDialog = new Dialog(contex);
			simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			simpleDialog.setCancelable(false);
			simpleDialog.setContentView(R.layout.custom_progressdialog);
			TextView tv = (TextView) simpleDialog
					.findViewById(R.id.tv_customProgreesDialog);
			tv.setText("Realizando su Recarga. Espere por favor.");

			simpleDialog.show();

		}
	}

	/**
	 * Shows the outcome dialog. Passing true gives the success dialog leading to RecargaResumen;
	 * passing false gives the failure dialog with cancel and retry.
	 */
	public void metodoRealizoRecarga(boolean recargaVar) {
		final Dialog midialog;
		ImageButton btnCancelar, btnReintenta, btnacept;
		LayoutParams lp;
		TextView tv;
		if (recargaVar) {
			midialog = new Dialog(contex);
			midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			midialog.setContentView(R.layout.dialog_layout2);
			midialog.setCancelable(false);

			lp = new WindowManager.LayoutParams();

			lp.copyFrom(midialog.getWindow().getAttributes());
			// Full-width dialog; the copied attributes are applied to the window after show().
			lp.width = LayoutParams.MATCH_PARENT;

			btnacept = (ImageButton) midialog.findViewById(R.id.dialog_aceptar);
			btnacept.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					try {
						intent = new Intent(getApplicationContext(),
								RecargaResumen.class);
						intent.putExtra("monto", monto);
						intent.putExtra("cuenta", cuenta);
						intent.putExtra("numeroTel", numeroTell);

						// The bank authorization and operation number come from the static
						// refillResponse left by the last invokeRefill call. A missing response
						// lands in the catch and shows the error toast.
						intent.putExtra("autorizBanco",
								CallMonitorClient.refillResponse
										.getAuthorizationcode());

						intent.putExtra("aurizTel", String
								.valueOf(CallMonitorClient.refillResponse
										.getOperationNumber()));

						startActivity(intent);
						finish();
					} catch (Exception e) {

						Toast.makeText(
								getApplicationContext(),
								"Ocurrió un error al obtener su información. Inténtelo más tarde, por favor.",
								Toast.LENGTH_SHORT).show();

					}
					// Dismissed on both the success and error paths.
					midialog.dismiss();
				}
			});

			midialog.show();
			midialog.getWindow().setAttributes(lp);

		} else {

			midialog = new Dialog(contex);
			midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			midialog.setCancelable(false);
			midialog.setContentView(R.layout.dialog_layout);

			lp = new WindowManager.LayoutParams();

			lp.copyFrom(midialog.getWindow().getAttributes());
			lp.width = LayoutParams.MATCH_PARENT;

			try {

				// A nonzero payment code takes precedence. A nonzero refill code is shown only
				// when the payment code is 0, with the authorization code appended. When both
				// codes are 0, the text stays whatever respuestaRefill held.
				if (CallMonitorClient.refillResponse.getPaymentResponseCode() != 0) {
					respuestaRefill = CallMonitorClient.refillResponse
							.getPaymentDescription();
				} else if (CallMonitorClient.refillResponse
						.getRefillResponseCode() != 0) {
					respuestaRefill = CallMonitorClient.refillResponse
							.getRefillDescription();
					respuestaRefill = respuestaRefill
							+ " Codigo de cancelación: "
							+ CallMonitorClient.refillResponse
									.getAuthorizationcode();
				}

			} catch (Exception e) {

				// A missing refillResponse leaves the dialog text empty.
				respuestaRefill = "";

			}

			tv = (TextView) midialog.findViewById(R.id.tvResponseRefill);
			tv.setText(respuestaRefill);

			btnCancelar = (ImageButton) midialog.findViewById(R.id.dialog_cancelar);
			btnReintenta = (ImageButton) midialog.findViewById(R.id.dialog_reintentar);

			btnCancelar.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					midialog.dismiss();

				}
			});
			btnReintenta.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					midialog.dismiss();

					// Retry builds a new task instance, since an AsyncTask runs only once. It
					// reuses the same fields and the current contents of the input fields.
					asinkRecarga asink = new asinkRecarga();
					asink.execute();
				}
			});

			midialog.show();
			midialog.getWindow().setAttributes(lp);
		}
	}
}
