/*
 * Lets a user who cannot log in ask the server to send their password to their phone number.
 * onClick checks the typed number against the ten-digit limit through
 * LoginActivity.valdiacionMethod, then starts AsyncSendPwd. The task shows a blocking progress
 * dialog and calls CallMonitorClient.invokeSendPasword off the UI thread. It stores the reply in
 * the shared field checked, and onPostExecute picks a dialog or toast by comparing that reply with
 * fixed strings.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import mx.com.garbelix.conn.CallMonitorClient;

public class RecuperaContraActivity extends Activity implements View.OnClickListener {

	ImageButton btnback, btnObtinePswd;
	EditText editMdn;
	String numero = "";
	final Context context = this;
	/**
	 * Required length of the number; also quoted in the validation toast.
	 */
	final int numMax=10;
	/**
	 * Written by doInBackground and read by onPostExecute; AsyncTask runs the latter after the
	 * former, so the reply is in place when it is read.
	 */
	String checked;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_recupera_contra);

		btnback = (ImageButton) findViewById(R.id.button_backRecuperaContra);
		btnObtinePswd = (ImageButton) findViewById(R.id.btnObtenerPasword);
		editMdn = (EditText) findViewById(R.id.editTxtMdnRec_contra);

		btnback.setOnClickListener(this);
		btnObtinePswd.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backRecuperaContra:
			finish();
			break;

		case R.id.btnObtenerPasword:
			// numero is captured here before the task starts; doInBackground reads this field
			// rather than its unused params.
			numero=editMdn.getText().toString();
			if (!LoginActivity.valdiacionMethod(numero, numMax)) {
				Toast toas = Toast.makeText(getApplicationContext(),
						"Debe ingresar los "
									+ numMax + " dígitos de su número celular.", Toast.LENGTH_SHORT);
				toas.setGravity(Gravity.CENTER, 0, 0);
				toas.show();
				// Breaking here ends the case, so an invalid number never starts the request.
				break;
			}

			AsyncSendPwd asinkTask = new AsyncSendPwd();
			asinkTask.execute();
			

			break;

		}
	}

	
	
	
	
	private class AsyncSendPwd extends AsyncTask<String, Void, Void> {

		/**
		 * The progress dialog is non-cancelable, so the user waits until onPostExecute dismisses
		 * it.
		 */
		Dialog simpleDialog;
		
		@Override
		protected void onPreExecute() {
			simpleDialog = new Dialog(context);
			simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			simpleDialog.setCancelable(false);
			simpleDialog.setContentView(R.layout.custom_progressdialog);
			TextView txtGeneraInvo=(TextView)simpleDialog .findViewById(R.id.tv_customProgreesDialog);
			txtGeneraInvo.setText("Generando su contraseña. Espere por favor.");
			simpleDialog.show();
		}
		
		
		@Override
		protected Void doInBackground(String... params) {

			checked=CallMonitorClient.invokeSendPasword(numero);
			
			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// Dismissed before the destroyed check so the progress dialog does not outlive the
			// request.
			simpleDialog.dismiss();
			// A screen destroyed while the request ran (e.g. rotated) can show no dialog.
			if (isDestroyed()) {
				return;
			}

				// Only the exact reply "exito" counts as success; the daily-limit reply is matched
				// by its full text, and any other reply falls to the error branch.
				if (checked.equals("exito")) {
					final Dialog midialog = new Dialog(context);
					midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					midialog.setContentView(R.layout.popup_confirmacion);
					// Only the success dialog is widened to full screen width: its current
					// attributes are copied, the width is changed, and the copy is applied after
					// show().
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(midialog.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					
					TextView textoConf=(TextView)midialog.findViewById(R.id.tv_PoupConfrimacion);
					textoConf.setText("La contraseña ha sido enviada a su Azteca Móvil.");
					
					ImageButton btnacept=(ImageButton) midialog .findViewById(R.id.btnPopAceptarConfrimacion);
					btnacept.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {		
							midialog.dismiss();
					} });
		
					midialog.show();
					midialog.getWindow().setAttributes(lp);
				

			} else if (checked.equals("Ha superado el número de actualizaciones permitidas por dia.")) {

				final Dialog midialog = new Dialog(context);
				midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				midialog.setContentView(R.layout.popup_confirmacion);
				
				TextView textoConf=(TextView)midialog.findViewById(R.id.tv_PoupConfrimacion);
				textoConf.setText("Ha superado el número de actualizaciones permitidas por dia.");
				
				ImageButton btnacept=(ImageButton) midialog .findViewById(R.id.btnPopAceptarConfrimacion);
				btnacept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {		
						midialog.dismiss();
				} });
	
				midialog.show();
				
				
			}else{
				// For any unrecognised reply, the static esConexion flag on CallMonitorClient
				// chooses between the connection message and the generic send-failure message.
				if(CallMonitorClient.esConexion==true){
					Toast toas = Toast.makeText(getApplicationContext(),
							"Error de Conexión, intentelo más tarde.", Toast.LENGTH_SHORT);
					toas.setGravity(Gravity.CENTER, 0, 0);
					toas.show();
				
				}else{
				Toast toas = Toast.makeText(	getApplicationContext(),
									"Ocurrió un error al enviar su cotraseña. Inténtelo más tarde, por favor.",Toast.LENGTH_SHORT);
				toas.setGravity(Gravity.CENTER, 0, 0);
				toas.show();
				}
			}
		}
		
		
	}

}
