/*
 * Collects what the user needs to top up their own phone: the line number from the logged-in
 * customer, one of the customer's payment cards and an amount. It then starts DatosCompra with
 * these as extras. onCreate first checks the session held in LoginActivity.callMonitorCustomerVO
 * and sends the user back to login if it is gone. Otherwise fillPaymentCard builds two parallel
 * arrays from the customer's cards, one of bare card numbers and one of masked labels, and loads
 * the labels into the card picker. onClick later reads both pickers by index, maps each index back
 * into those arrays and looks the card up again to attach its holder, type and expiry.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import mx.com.garbelix.vo.PaymentCard;

public class RecargarActiviy extends Activity implements View.OnClickListener {
	
	EditText editNumero;
	ImageButton btnBack, btnExit, btncancelar,btncontinuar;
	Dialog simpleDialog;
	String respuestaServ="";
	/**
	 * montos holds the amounts as plain numbers by picker index; values and valAux are filled in
	 * the same order from the card list, so one picker index selects both the bare card number and
	 * its masked label.
	 */
	String[] montos,values,valAux;
	NumberPicker np,np2;
	String cardNumFinal="";
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static Activity recargarActivity;
	Intent intent;
	final Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_recargar_activiy);
		recargarActivity = this;
		
		// A null customer means the session is gone; the non-cancelable dialog leaves only one way
		// out, which closes the menu screen and restarts at login in a cleared task.
		if(LoginActivity.callMonitorCustomerVO==null){
			final Dialog midialog = new Dialog(context);
			midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			midialog.setContentView(R.layout.popup_confirmacion);
			midialog.setCancelable(false);
			TextView textoConf=(TextView)midialog.findViewById(R.id.tv_PoupConfrimacion);
			textoConf.setText("La sesión ha expirado. Ingrese nuevamente por favor.");
			
			ImageButton btnAceptConfirm = (ImageButton) midialog .findViewById(R.id.btnPopAceptarConfrimacion);
			btnAceptConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v1) {	
					MenuActivity.activitiMenu.finish();
					intent = new Intent(getApplicationContext(), LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					RecargarActiviy.this.finish();
				} });
		midialog.show();	
		}else{
		// With no customer code the method returns before any view is looked up or listener set,
		// leaving the layout without handlers.
		if(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getCustCode()==null||
				LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getCustCode().length()==0){
			return;
		}
		// Both pickers must be looked up before fillPaymentCard runs, because it writes into np.
		np=(NumberPicker)findViewById(R.id.numberCuentass);
		np2 =(NumberPicker)findViewById(R.id.numberpickermontos);
		
		boolean poseeTarjetasAsociadas=fillPaymentCard();
		// The setup below still runs after this dialog is shown, so the screen is built behind it
		// until the user taps accept and the activity finishes.
		if(!poseeTarjetasAsociadas){
			final Dialog midialog = new Dialog(context);
			midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			midialog.setContentView(R.layout.popup_confirmacion);
			midialog.setCancelable(false);
			TextView textoConf=(TextView)midialog.findViewById(R.id.tv_PoupConfrimacion);
			textoConf.setText("Por el momento no podemos accesar a los datos de su tarjeta asociada."
					+ " Si el problema persiste acuda al Chat Azteca Móvil, por favor.");
			ImageButton btnAceptConfirm = (ImageButton) midialog .findViewById(R.id.btnPopAceptarConfrimacion);
			btnAceptConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v1) {	
					RecargarActiviy.this.finish();
				} });
		midialog.show();
		}
		editNumero = (EditText)findViewById(R.id.txt_numeroRecargar);
		editNumero.setText(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getMdn());
		// Removing the key listener keeps the field read-only while it still shows the customer's
		// number.
		editNumero.setKeyListener(null); 
		
		btnBack = (ImageButton)findViewById(R.id.button_backRecargar);
		btnBack.setOnClickListener(this);
		
		btnExit = (ImageButton)findViewById(R.id.button_exitRecargar);
		btnExit.setOnClickListener(this);
		
		btncancelar = (ImageButton)findViewById(R.id.btn_cancel);
		btncancelar.setOnClickListener(this);
		
		btncontinuar = (ImageButton)findViewById(R.id.btn_continue_recarga);
		btncontinuar.setOnClickListener(this);
		
		// Recharge amounts from 10 to 300 in steps of 10
		int monto=10;
		montos = new String[30];
		String [] montostexto=new String[30];
		
		for(int x=0;x<30;x++)
		{
			montos[x]=String.valueOf(monto);
			montostexto[x]=" $ "+montos[x];
			monto+=10;
		}
		
		// Indices run from 0 to 29 and display " $ 10" through " $ 300"; setValue(4) preselects
		// index 4, which is 10 + 4*10 = 50.
		np2.setMaxValue(montos.length-1);
        np2.setMinValue(0);
		np2.setDisplayedValues(montostexto);
		np2.setValue(4);
		np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		
	
	}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_backRecargar:
			finish();
			break;
		case R.id.button_exitRecargar:
			// Clearing the shared customer object ends the session, so a later onCreate here takes
			// the expired-session branch.
			MenuActivity.activitiMenu.finish();
			LoginActivity.callMonitorCustomerVO=null;
	               	intent = new Intent(getApplicationContext(), LoginActivity.class);
	               	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					this.finish();
			
			break;
		case R.id.btn_cancel:
			// Unlike the back button, cancel starts the menu screen again instead of only
			// finishing.
			intent = new Intent(getApplicationContext(), MenuActivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.btn_continue_recarga:
			try{
			// Any failure in this block, such as values never being filled because the customer
			// had no cards, lands in the catch and shows the same toast as a missing card.
			intent = new Intent(getApplicationContext(), DatosCompra.class);
			intent.putExtra("monto", montos[np2.getValue()]);
			intent.putExtra("cuenta", values[np.getValue()]);			
			intent.putExtra("numeroTel", editNumero.getText().toString());
						 
			// Both start empty, so if no card matches, or the match lacks a type or holder, the
			// check below blocks navigation.
			String getIdTipo="";
            String getHolderr="";
            
            
            // Matches by the card number without spaces, as values holds it. If several cards match,
            // the last one's extras win.
            for(PaymentCard payments:  LoginActivity.callMonitorCustomerVO.getPaymentCard()){
            	if(payments.getCardNumber()!=null&&payments.getCardNumber().replaceAll(" ", "").equals(values[np.getValue()]))
            	{
            		if(payments.getIdType()!=null&&payments.getHolder()!=null){
            			
            			 intent.putExtra("idCardType", payments.getIdType());
            			 intent.putExtra("holder", payments.getHolder());
            			 intent.putExtra("tarjetName", payments.getCardDescription());
            			 intent.putExtra("month", payments.getMonth());
            			 intent.putExtra("year", payments.getYear());
            			
            			 getIdTipo=payments.getIdType();
		            	 getHolderr=payments.getHolder();
            			
            			
            		}
            	}
            
            }
            
            if(getIdTipo==null || getHolderr==null || getIdTipo.length()<=0 || getHolderr.length()<=0){
            	Toast.makeText(getApplicationContext(), "Error, verifique sus datos", Toast.LENGTH_LONG).show();
            }else{
            	startActivity(intent);
            }
		}catch(Exception e){
        	Toast.makeText(getApplicationContext(), "Error, verifique sus datos", Toast.LENGTH_LONG).show();
        }
			break;
			
			
		}
	}

	
	
	
	

	/**
	 * Returns true once at least one card has a number. Each card takes the slot of its position
	 * in the list whether or not it has a number, so picker indices line up with the customer's
	 * card list; a card with no number leaves its slots null. With an empty list nothing is set on
	 * the picker and a toast is shown.
	 */
	public boolean fillPaymentCard() {
		boolean tieneTarjetasBol=false;
		if (LoginActivity.callMonitorCustomerVO.getPaymentCard().size() > 0) {
			values = new String[LoginActivity.callMonitorCustomerVO.getPaymentCard().size()];
			valAux = new String[LoginActivity.callMonitorCustomerVO.getPaymentCard().size()];
			int x = 0;
			for (PaymentCard payments : LoginActivity.callMonitorCustomerVO.getPaymentCard()) {
					
					if (payments.getCardNumber()!= null) {
						cardNumFinal = "";
						// Example: "1234 5678 9012 3456" becomes "1234567890123456", shown as
						// "<description> XXXXXXXXXXXX3456"; a 15-digit card shows its last four the
						// same way.
						cardNumFinal = payments.getCardNumber().replaceAll(" ", "");
						values[x] = cardNumFinal;
						// Show only the last four digits of the card
						valAux[x] = payments.getCardDescription()+" "
								 +"XXXXXXXXXXXX"+ cardNumFinal.substring(cardNumFinal.length() - 4);
						tieneTarjetasBol=true;
						
					}
					x++;
			}
			
			// The picker range is sized to the whole card list, not just to the cards that have
			// numbers.
			np.setMaxValue(values.length-1);
            np.setMinValue(0);
			
			np.setDisplayedValues(valAux);
			np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		} else {
			Toast.makeText(getApplicationContext(), "Error, verifique sus datos", Toast.LENGTH_LONG).show();
		}
		return tieneTarjetasBol;
	}
	

}
