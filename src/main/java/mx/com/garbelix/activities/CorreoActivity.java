/*
 * Contact form that sends the user's email, subject and comment to the back end through
 * CallMonitorClient. onCreate first checks the shared session in
 * LoginActivity.callMonitorCustomerVO; if it is null, only an expiry dialog is shown and the form
 * is never wired. Otherwise the email field is prefilled from the session, and the send button
 * checks the fields before running AsyncEnviaMensaje. That task shows a progress dialog and sends
 * the mailbox request. When the reply is "exito" it also updates the customer's social email, then
 * reports the outcome with a dialog or a toast.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.com.garbelix.conn.CallMonitorClient;

public class CorreoActivity extends Activity {
	EditText textCorreo;
	Intent intent;
	/**
	 * Progress dialog created in onPreExecute and dismissed at the end of onPostExecute.
	 */
	Dialog simpleDialog;
    /**
     * Shared between doInBackground, which stores the service reply, and onPostExecute, which
     * branches on it.
     */
    String response="";
    final Context context = this;	
    
    @Override
    public void onBackPressed() {			
        // Reopens AyudaActivity before the default Back handling finishes this screen.
        startActivity(new Intent(getApplicationContext(), AyudaActivity.class));
	     super.onBackPressed();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_correo);
		
		// A null session means the user must log in again. The dialog cannot be cancelled, so its
		// button is the only way out, and that button clears the task before starting
		// LoginActivity.
		if (LoginActivity.callMonitorCustomerVO == null) {
			final Dialog midialog = new Dialog(context); 
			midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			midialog.setContentView(R.layout.popup_confirmacion);
			midialog.setCancelable(false);	
			TextView textConfirmacion = (TextView) midialog.findViewById(R.id.tv_PoupConfrimacion);
			textConfirmacion.setText("La sesión ha expirado. Ingrese nuevamente por favor.");
			ImageButton btnAceptConfirm = (ImageButton) midialog.findViewById(R.id.btnPopAceptarConfrimacion);
			btnAceptConfirm.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View arg0) {						
					midialog.dismiss();							
					finish();
					intent = new Intent(getApplicationContext(), LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);								
				}
			});
			midialog.show();	
		} else 
		{
			textCorreo = (EditText) findViewById(R.id.txt_ayudaCorreo);
			// Prefills the email field with the address stored in the session's customer details.
			textCorreo.setText(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getEmail());
		
			ImageButton btnEnviaMsg = (ImageButton) findViewById(R.id.btnEnviarMsg);
			btnEnviaMsg.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {						
						EditText txtCorreo = (EditText) findViewById(R.id.txt_ayudaCorreo);
						EditText txtAsunto = (EditText) findViewById(R.id.txt_ayudaAsunto);
						EditText txtComentario = (EditText) findViewById(R.id.txt_ayudaComentario);
						Toast toast;
						// All three fields must be non-empty. Whitespace-only text counts as
						// filled because the lengths are not trimmed.
						if (txtCorreo.getText().toString().length() == 0 || txtAsunto.getText().toString().length()== 0 || txtComentario.getText().toString().length() == 0){
							toast = Toast.makeText(getApplicationContext(),
									"Debe llenar todos los campos de texto.", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,0);	
							toast.show();
						}else
						{
							// Only a well-formed address starts the send task; otherwise a
							// centered toast asks the user to check it.
							if(validateEmail(txtCorreo.getText().toString()))
							{  
								AsyncEnviaMensaje enviaMensaje = new AsyncEnviaMensaje(); 
							    enviaMensaje.execute();
							}else{	
									   toast = Toast.makeText(getApplicationContext(),
											   "La dirección de correo electrónico no es válida. Verifíquela por favor.",Toast.LENGTH_SHORT);
									   toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,0);	
									   toast.show();
								}
						}	
					}
		    	});
			
			ImageButton btnCerrar = (ImageButton) findViewById(R.id.button_exitCorreo);
			btnCerrar.setOnClickListener(new View.OnClickListener() {						
					@Override						
					public void onClick(View arg0) {	
						finish();																		
					    // Exit clears the shared session and restarts login in a fresh task.
					    LoginActivity.callMonitorCustomerVO = null;
						intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				});
			
			ImageButton btnAtras = (ImageButton) findViewById(R.id.button_backCorreo);
			btnAtras.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(getApplicationContext(), AyudaActivity.class));						
						finish();
					}
				});
		}
	}

	  /**
	   * Sends the form off the UI thread. The steps run in this order: onPreExecute shows the
	   * progress dialog, doInBackground makes the service calls, and onPostExecute shows the
	   * result and dismisses the progress dialog.
	   */
	  private class AsyncEnviaMensaje extends AsyncTask<String, Void, Void> {
		  @Override
	        protected Void doInBackground(String... params) {
			  // The session is checked again because the exit buttons can clear it. If it is null,
			  // nothing is sent and response keeps its previous value.
			  if (LoginActivity.callMonitorCustomerVO != null) { 
				  EditText txtCorreo = (EditText) findViewById(R.id.txt_ayudaCorreo);
				  EditText txtAsunto = (EditText) findViewById(R.id.txt_ayudaAsunto);
				  EditText txtComentario = (EditText) findViewById(R.id.txt_ayudaComentario);
				  response = CallMonitorClient.invokeSetCustomerMailBox(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getMdn(),
						     txtCorreo.getText().toString(),txtAsunto.getText().toString(), txtComentario.getText().toString(),
						     LoginActivity.callMonitorCustomerVO.getTokenVo());  
				  
				  // Only a successful mail send triggers this second call. It passes the typed
				  // email and "-1" for the other three fields.
				  if (response.equals("exito")) {
					 CallMonitorClient.invokeSetCustomerSocial(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getMdn(),"-1","-1",txtCorreo.getText().toString(), "-1",LoginActivity.callMonitorCustomerVO.getTokenVo());		
				  }				  
			  }			  			
	        return null;
	    }
		  
	    @Override
	    protected void onPostExecute(Void result) {  	
        	// Results are matched by exact text. "exito" shows the success dialog, and the
        	// session-expiry message shows a logout dialog. Any other reply uses the esConexion
        	// flag on CallMonitorClient to choose between a connection-error toast and a generic
        	// send-error toast.
        	if (LoginActivity.callMonitorCustomerVO != null) {        		
    	    	if (response.equals("exito")) {    	    						    	 		                                   
                     final Dialog midialog = new Dialog(context); 
                     midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                     midialog.setContentView(R.layout.pop_up_correo);
                     midialog.setCancelable(false);
                     ImageButton btnAceptConfirm = (ImageButton) midialog.findViewById(R.id.btn_confirmacion_correo);
               		 btnAceptConfirm.setOnClickListener(new View.OnClickListener() {						
         					@Override
         					public void onClick(View arg0) {						
         						midialog.dismiss();							
         						// After a successful send, closing the dialog returns to
         						// AyudaActivity.
         						finish();
         						startActivity(new Intent(getApplicationContext(), AyudaActivity.class));								
         					}
         				});
               		 midialog.show();	
                } else  if (response.equals("La sesión ha expirado. Ingrese nuevamente por favor.")) {    
                	final Dialog midialog = new Dialog(context); 
            		midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            		midialog.setContentView(R.layout.popup_confirmacion);
            		midialog.setCancelable(false);	
            		TextView textConfirmacion = (TextView) midialog.findViewById(R.id.tv_PoupConfrimacion);
            		textConfirmacion.setText("La sesión ha expirado. Ingrese nuevamente por favor.");
            		ImageButton btnAceptConfirm = (ImageButton) midialog.findViewById(R.id.btnPopAceptarConfrimacion);
            		btnAceptConfirm.setOnClickListener(new View.OnClickListener() {						
            			@Override
            			public void onClick(View arg0) {
            					midialog.dismiss();
            					// On expiry the session is cleared before LoginActivity opens; no
            					// task-clearing flags are added on this path.
            					LoginActivity.callMonitorCustomerVO = null;
            					finish();
            					startActivity(new Intent(getApplicationContext(), LoginActivity.class));								
            			}
            		});
            		midialog.show();
                   } else if (CallMonitorClient.esConexion) {
                	 	Toast t = Toast.makeText(getApplicationContext(),
          				      "Error de Conexión, intentelo más tarde.", Toast.LENGTH_LONG);
        			    t.setGravity(Gravity.CENTER, 0, 0);	
        			    t.show();
               }else
               {
            	 Toast t = Toast.makeText(getApplicationContext(),
            	  		 "Ocurrió un error al enviar su comentario. Inténtelo más tarde, por favor.", Toast.LENGTH_LONG);
		         t.setGravity(Gravity.CENTER, 0, 0);
		         t.show(); 
               }
        	} else
        	{   
        		// Reached when the session was null during sending; the same non-cancelable expiry
        		// dialog as in onCreate is shown.
        		final Dialog midialog = new Dialog(context); 
        		midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		midialog.setContentView(R.layout.popup_confirmacion);
        		midialog.setCancelable(false);	
        		TextView textConfirmacion = (TextView) midialog.findViewById(R.id.tv_PoupConfrimacion);
        		textConfirmacion.setText("La sesión ha expirado. Ingrese nuevamente por favor.");
        		ImageButton btnAceptConfirm = (ImageButton) midialog.findViewById(R.id.btnPopAceptarConfrimacion);
        		btnAceptConfirm.setOnClickListener(new View.OnClickListener() {						
        			@Override
        			public void onClick(View arg0) {						
        					midialog.dismiss();							
        					finish();
        					intent = new Intent(getApplicationContext(), LoginActivity.class);
        					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        					startActivity(intent);								
        			}
        		});
        		midialog.show();	
        	}
        	// Runs after every branch, so the progress dialog from onPreExecute is closed once the
        	// result is handled.
        	simpleDialog.dismiss();        	        
	    }
	    
	    @Override
	    protected void onPreExecute() {
	    	// Non-cancelable, so the user cannot use the form until onPostExecute dismisses it.
	    	simpleDialog = new Dialog(context);	                                    
            simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);     
            simpleDialog.setCancelable(false);
            simpleDialog.setContentView(R.layout.custom_progressdialog);        
            TextView text = (TextView) simpleDialog.findViewById(R.id.tv_customProgreesDialog);
            text.setText("Enviando comentario. Espere por favor."); 
            simpleDialog.show();
	    }
	}	
	   
	  public static boolean validateEmail(String email) {		 		 	
			Pattern emailPattern;
			Matcher emailMatcher;
			emailPattern = Pattern.compile("[-+0-9a-zA-Z._]+@[-0-9a-zA-Z.]+");
			emailMatcher = emailPattern.matcher(email);
			
		    return emailMatcher.matches();	  
	  }
}
