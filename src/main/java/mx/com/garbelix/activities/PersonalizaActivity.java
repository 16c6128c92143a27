/*
 * Lets a logged-in customer split the paid or gift balance between money and megabytes with one
 * seek bar, then sends that split through CallMonitorClient. onCreate checks the session cached in
 * LoginActivity.callMonitorCustomerVO. If it is present, onCreate wires the buttons and calls
 * initSeekSaldos, which picks paid or gift mode from seekBoll and runs initSaldoPagado or
 * initSaldoRegalo. Each of those reads the mode's balance and MB entries as hundredths, sizes the
 * bar, and installs a listener that keeps saldoReal and megas in step with the thumb and raises
 * modificacion. The accept button runs AsynckSeekbar only when modificacion is set, and a
 * successful reply writes the new amounts back into the cached session entries.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import mx.com.garbelix.conn.CallMonitorClient;
import mx.com.garbelix.vo.AdditionalServiceCM;

public class PersonalizaActivity extends Activity implements OnClickListener
{
	ImageButton btn_back,btn_salir,btn_aceptar;	
	ImageView btnPagado,btnRegalo;
	String saldo, megas;
	TextView tvwMB = null;
	Intent intent;
	final Context context = this;
	String respuestaService = "";
	/**
	 * Both flags are static, so every instance of this activity shares them and they outlive it
	 * being finished. esRegalo picks the service ids the update task sends and updates, and
	 * modificacion gates the accept button.
	 */
	static boolean esRegalo,modificacion = false;
	/**
	 * Balance chosen on the bar as a decimal string with two places, such as "25.50", or "0" when
	 * the starting balance is zero; it is parsed as a float when sent and when cached.
	 */
	String saldoReal = "0";
	float saldoInicio = 0, maxvar = 0;
	/**
	 * All of these are in hundredths except maxVar and maxVarReal: saldoInicioI is the balance,
	 * mbInicioI the MB and ratingI the current rate. maxVar is the bar's maximum in whole MB, and
	 * maxVarReal is the leftover cents the rate cannot buy.
	 */
	int mbInicioI = 0,saldoInicioI = 0,ratingI = 0,maxVar = 0,maxVarReal = 0;
	/**
	 * Both fields end up pointing to the same seekBarPersonaliza widget; the field for the
	 * inactive mode is set to null.
	 */
	SeekBar verticalSeekBar, verticalSeekbar2;
	TextView tvwSaldo;
	Dialog dialog;
	RelativeLayout realtivBody,realtiveBody2;
	FrameLayout realtiveContenedor;
	ViewGroup.LayoutParams params,params2;
	RelativeLayout rSeekbar1, rSeekbar2;
	/**
	 * false selects paid mode and true selects gift mode; it is read only by initSeekSaldos.
	 */
	boolean seekBoll = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personaliza);
		
		// Without a cached customer there are no amounts to load, so only a non-cancelable
		// expired-session dialog is shown and no views are wired.
		if(LoginActivity.callMonitorCustomerVO == null)
		{
			final Dialog midialog = new Dialog(context);
			midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			midialog.setContentView(R.layout.popup_confirmacion);
			midialog.setCancelable(false);
			TextView tvInformacion = (TextView) midialog.findViewById(R.id.tv_PoupConfrimacion);
			tvInformacion.setText("La sesión ha expirado. Ingrese nuevamente por favor.");
			ImageButton btnAceptConfirm = (ImageButton) midialog.findViewById(R.id.btnPopAceptarConfrimacion);
			btnAceptConfirm.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// MenuActivity.activitiMenu is reached through the class, and it is finished
					// first so the menu does not stay behind the login screen.
					MenuActivity.activitiMenu.finish();
					intent = new Intent(getApplicationContext(),LoginActivity.class);
					// These flags start login in a new task and clear the existing one, so Back
					// cannot return to this screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
			});
			midialog.show();
		}
		else
		{
			tvwMB = (TextView) findViewById(R.id.reverse_sb_progresstext);
			tvwSaldo = (TextView) findViewById(R.id.vertical_sb_progresstext);
			
			btn_salir = (ImageButton)findViewById(R.id.button_exitPersonaliza);
			btn_salir.setOnClickListener(this);
			
			btn_back = (ImageButton)findViewById(R.id.button_backPersonaliza);
			btn_back.setOnClickListener(this);
			
			btnPagado = (ImageView)findViewById(R.id.btn_SaldoPagado);
			btnPagado.setOnClickListener(this);
			
			btnRegalo = (ImageView)findViewById(R.id.btn_saldoRegalo);
			btnRegalo.setOnClickListener(this);
			
			btn_aceptar = (ImageButton)findViewById(R.id.btnAceptar_personaliza);
			btn_aceptar.setOnClickListener(this);
			
			// The screen always opens in paid mode because seekBoll starts as false.
			initSeekSaldos();		
		}
	}
	
	/**
	 * Starts paid mode or gift mode depending on seekBoll, and then resets the pending-change flag
	 * that setting up the shared seek bar can raise.
	 */
	public void initSeekSaldos()
	{
		if (!seekBoll) 
		{
			((ImageView) findViewById(R.id.btn_SaldoPagado)).setImageResource(R.drawable.img_saldo_pagado_onn);
			((ImageView) findViewById(R.id.btn_saldoRegalo)).setImageResource(R.drawable.img_saldo_de_regalo_off);
			verticalSeekBar = (SeekBar) findViewById(R.id.seekBarPersonaliza);
			verticalSeekbar2 = null;
			initSaldoPagado();
		}
		else
		{
			((ImageView) findViewById(R.id.btn_SaldoPagado)).setImageResource(R.drawable.img_saldo_pagado_off);
			((ImageView) findViewById(R.id.btn_saldoRegalo)).setImageResource(R.drawable.img_saldo_de_regalo_on);
			verticalSeekbar2 = (SeekBar) findViewById(R.id.seekBarPersonaliza);
			verticalSeekBar = null;
			initSaldoRegalo();
		}
		// The previous mode's listener is still attached to the shared bar while setMax and
		// setProgress move the thumb, which is why the reset must come after the init call.
		modificacion = false;
	}
	
	public void initSaldoPagado()
	{
		// Set first so that the update task sends service ids 1 and 5 and writes its result back
		// to those entries.
		esRegalo = false;
		tvwMB.setText("");
		tvwSaldo.setText("");
		// Reset so that a missing entry counts as 0 instead of keeping the amount loaded for the
		// other mode.
		saldoInicioI = 0;
		mbInicioI = 0;
		try
		{
			// Los montos se convierten a enteros con dos decimales (sin punto)
			for(AdditionalServiceCM additionalService: LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getAdditionalServicesCM())
			{
				// Entry 1 supplies the paid balance and entry 5 the paid MB. Entries that are not
				// found count 0.
				if(additionalService.getIdService() == 1)
				{
					saldoInicio = additionalService.getAmount();
					int posPunto = additionalService.getAmountS().indexOf(".");
					// Appending "00" guarantees two digits after the point before the cut: "12.5"
					// becomes "12.500", is cut at index 2+3 to "12.50", and ends as 1250. Digits
					// beyond the second decimal are dropped, so "3.456" gives 345.
					String sinPunto = (additionalService.getAmountS()+"00").substring(0, posPunto + 3).replace(".", "");
					saldoInicioI = Integer.valueOf(sinPunto);
				}
				if(additionalService.getIdService() == 5)
				{
					int posPunto = additionalService.getAmountS().indexOf(".");
					String sinPunto = (additionalService.getAmountS()+"00").substring(0, posPunto + 3).replace(".", "");
					mbInicioI = Integer.valueOf(sinPunto);
				}
			}
			// The current rate is converted the same way; it is the price, in hundredths, of one
			// MB step of the bar.
			int posPunto = LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getRatingCurrentS().indexOf(".");
			String sinPunto = (LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getRatingCurrentS()+"00").substring(0, posPunto + 3).replace(".", "");
			ratingI = Integer.valueOf(sinPunto);
			// Worked example: balance 2550, rate 100 and MB 1000 give maxVar 25 + 10 = 35 and
			// maxVarReal 2550 - 2500 = 50, so the bar runs from 0 to 35 and starts at 10. A rate
			// of 0 throws ArithmeticException here, which the catch below handles.
			maxVar = (saldoInicioI/ratingI) + (mbInicioI/100);
			maxVarReal = saldoInicioI - ((saldoInicioI/ratingI)*ratingI);
			verticalSeekBar.setMax(maxVar);
			// Progress is the current MB in whole units, so the thumb starts at the customer's
			// present split.
			verticalSeekBar.setProgress(mbInicioI/100);
			saldo = String.valueOf(saldoInicioI);
			// A zero balance skips the formatting below and sets saldoReal to "0" directly.
			if(saldo.equals("0"))
			{
				tvwSaldo.setText("$ 0");
				saldoReal = "0";
			}
			else
			{
				saldo = String.valueOf(saldoInicioI);
				// Left-pads to at least three digits so there is always a whole part before the
				// two cents digits: 5 becomes "005" and then "0.05".
				if(saldo.length() < 3 && saldo.length() > 1)
					saldo = "0"+saldo;
				else if(saldo.length() < 3)
					saldo = "00"+saldo;
				String saldoTv = saldo.substring(0, saldo.length()-2)+"."+saldo.substring(saldo.length()-2, saldo.length());
				saldoReal = saldoTv;
				// The label shows only whole money units, while saldoReal keeps the cents for the
				// request.
				saldoTv = saldoTv.substring(0, saldoTv.indexOf("."));
				tvwSaldo.setText("$ "+saldoTv);
			}
			megas = String.valueOf(mbInicioI/100);
			tvwMB.setText(mbInicioI/100+" MB");
			// The listener is attached after setProgress, so the starting position does not mark
			// the plan as modified.
			verticalSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() 
			  {
				  @Override
				  public void onStopTrackingTouch(SeekBar seekBar) 
				  {
				  }
				  @Override
				  public void onStartTrackingTouch(SeekBar seekBar) 
				  {
				  }
				  @Override
				  public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) 
				  {
					  // Each MB taken moves ratingI cents out of the balance. With the example
					  // above, progress 10 gives (35-10)*100+50 = 2550, shown as "$ 25". Progress
					  // 35 gives 50, shown as "$ 0" with saldoReal "0.50".
					  saldo = String.valueOf(((maxVar-progress)*ratingI)+maxVarReal);
					  if(saldo.length() < 3 && saldo.length() > 1)
							saldo = "0"+saldo;
					  else if(saldo.length() < 3)
							saldo = "00"+saldo;
					  
					  String saldoTv = saldo.substring(0, saldo.length()-2)+"."+saldo.substring(saldo.length()-2, saldo.length());
					  saldoReal = saldoTv;
					  saldoTv = saldoTv.substring(0, saldoTv.indexOf("."));
					  tvwSaldo.setText("$ "+saldoTv);
					  // megas holds the whole MB count as text; it is parsed as a float when sent
					  // and cached.
					  megas = String.valueOf(progress);
					  tvwMB.setText(progress+" MB");
					 // This flag enables the accept button's request and stays true until a
					 // request is started or the mode is set up again.
					 modificacion = true;
				  }
			 });
		}
		catch(Exception e)
		{
			// Any failure while reading or converting the amounts, such as a missing field or a
			// zero rate, closes the screen and shows a load error.
			finish();
			Toast.makeText(getApplicationContext(), "Ocurrió un error al cargar los datos de su plan. Inténtelo más tarde, por favor.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Works like initSaldoPagado but for the gift amounts, taken from entries 2 (balance) and 7
	 * (MB), and it does not set up the bar when both are zero.
	 */
	public void initSaldoRegalo()
	{
		tvwMB.setText("");
		tvwSaldo.setText("");
		esRegalo = true;
		saldoInicioI = 0;
		mbInicioI = 0;
		try
		{
			for(AdditionalServiceCM additionalService: LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getAdditionalServicesCM())
			{
				if(additionalService.getIdService() == 2)
				{
					saldoInicio = additionalService.getAmount();
					int posPunto = additionalService.getAmountS().indexOf(".");
					String sinPunto = (additionalService.getAmountS()+"00").substring(0, posPunto + 3).replace(".", "");
					saldoInicioI = Integer.valueOf(sinPunto);
				}
				if(additionalService.getIdService() == 7)
				{
					int posPunto = additionalService.getAmountS().indexOf(".");
					String sinPunto = (additionalService.getAmountS()+"00").substring(0, posPunto + 3).replace(".", "");
					mbInicioI = Integer.valueOf(sinPunto);
				}
			}
			// With nothing to redistribute, the bar keeps its previous range and listener and a
			// dialog is shown instead. initSeekSaldos clears modificacion when this method
			// returns, before the dialog is answered.
			if(saldoInicioI == 0 && mbInicioI == 0)
			{
				final Dialog midialog = new Dialog(context);
				midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				midialog.setContentView(R.layout.popup_confirmacion);
				midialog.setCancelable(false);
				TextView tvInformacion = (TextView) midialog.findViewById(R.id.tv_PoupConfrimacion);
				tvInformacion.setText("No cuenta con Tiempo Aire o MB de regalo para personalizar.");
				ImageButton btnAceptConfirm = (ImageButton) midialog.findViewById(R.id.btnPopAceptarConfrimacion);
				btnAceptConfirm.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						midialog.dismiss();
						// Accepting the dialog falls back to paid mode, which repaints both
						// toggles and reloads the paid amounts.
						seekBoll = false;
						initSeekSaldos();
						verticalSeekbar2 = null;
					}
				});
				midialog.show();
			}
			else
			{
				int posPunto = LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getRatingCurrentS().indexOf(".");
				String sinPunto = (LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getRatingCurrentS()+"00").substring(0, posPunto + 3).replace(".", "");
				ratingI = Integer.valueOf(sinPunto);
				maxVar = (saldoInicioI/ratingI) + (mbInicioI/100);
				maxVarReal = saldoInicioI - ((saldoInicioI/ratingI)*ratingI);
				verticalSeekbar2.setMax(maxVar);
				verticalSeekbar2.setProgress(mbInicioI/100);
				saldo = String.valueOf(saldoInicioI);
				if(saldo.equals("0"))
				{
					tvwSaldo.setText("$ 0");
					saldoReal = "0";
				}
				else
				{
					saldo = String.valueOf(saldoInicioI);
					if(saldo.length() < 3 && saldo.length() > 1)
						saldo = "0"+saldo;
					else if(saldo.length() < 3)
						saldo = "00"+saldo;
					String saldoTv = saldo.substring(0, saldo.length()-2)+"."+saldo.substring(saldo.length()-2, saldo.length());
					saldoReal = saldoTv;
					saldoTv = saldoTv.substring(0, saldoTv.indexOf("."));
					tvwSaldo.setText("$ "+saldoTv);
				}
				megas = String.valueOf(mbInicioI/100);
				tvwMB.setText(mbInicioI/100+" MB");
				verticalSeekbar2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() 
				  {
					  @Override
					  public void onStopTrackingTouch(SeekBar seekBar) 
					  {
					  }
					  @Override
					  public void onStartTrackingTouch(SeekBar seekBar) 
					  {
					  }
					  @Override
					  public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) 
					  {
						  saldo = String.valueOf(((maxVar-progress)*ratingI)+maxVarReal);
						  if(saldo.length() < 3 && saldo.length() > 1)
								saldo = "0"+saldo;
						  else if(saldo.length() < 3)
								saldo = "00"+saldo;
						  
						  String saldoTv = saldo.substring(0, saldo.length()-2)+"."+saldo.substring(saldo.length()-2, saldo.length());
						  saldoReal = saldoTv;
						  saldoTv = saldoTv.substring(0, saldoTv.indexOf("."));
						  tvwSaldo.setText("$ "+saldoTv);
						  megas = String.valueOf(progress);
						  tvwMB.setText(progress+" MB");
						  modificacion = true;
					  }
				 });
			}
		}
		catch(Exception e)
		{
			finish();
			Toast.makeText(getApplicationContext(), "Ocurrió un error al cargar los datos de su plan. Inténtelo más tarde, por favor.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.button_exitPersonaliza:
			{
				// Exit also drops the cached session, so any screen that checks
				// LoginActivity.callMonitorCustomerVO treats the user as logged out.
				MenuActivity.activitiMenu.finish();
				LoginActivity.callMonitorCustomerVO = null;
			    intent = new Intent(getApplicationContext(),LoginActivity.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
				break;
			}
			
			case R.id.button_backPersonaliza:
			{
				finish();
				break;
			}
			
			case R.id.btn_SaldoPagado:
			{
				// Switching modes reloads the amounts from the cached session and discards any
				// unsent move of the bar.
				seekBoll = false;
				initSeekSaldos();
				verticalSeekbar2 = null;
				break;
			}
			
			case R.id.btn_saldoRegalo:
			{
				seekBoll = true;
				initSeekSaldos();
				verticalSeekBar = null;
				break;
			}
						
			case R.id.btnAceptar_personaliza:
			{
				// If the bar has not moved since the last setup or request there is nothing to
				// send, so only a centred notice is shown.
				if(modificacion)
				{
					AsynckSeekbar asinc = new AsynckSeekbar();
					asinc.execute();
					// Cleared right after the task starts, so a second tap cannot send the same
					// change again while it runs. If the request fails, the bar must be moved
					// again before another send.
					modificacion = false;
				}
				else
				{
					Toast t=Toast.makeText(getApplicationContext(), "No ha realizado ninguna modificación al plan.",Toast.LENGTH_SHORT);
		            t.setGravity(Gravity.CENTER,0,0);
		            t.show();
				}
				break;
			}
		}
	}
	
	/**
	 * Sends the chosen split on a background thread, with a blocking progress dialog while it runs
	 * and a result dialog afterwards.
	 */
	private class AsynckSeekbar extends AsyncTask<String, Void, Void>
	{
		Dialog simpleDialog;
		/**
		 * Shadows the activity's field of the same name; only this field receives the service
		 * reply.
		 */
		String respuestaService = "";
		
	    @Override
	    protected void onPreExecute() 
	    {
	    	if(LoginActivity.callMonitorCustomerVO != null)
	    	{
		        simpleDialog = new Dialog(context);
		        simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        simpleDialog.setCancelable(false);
				simpleDialog.setContentView(R.layout.custom_progressdialog);
				TextView tvwMensaje = (TextView) simpleDialog.findViewById(R.id.tv_customProgreesDialog);
				tvwMensaje.setText("Actualizando su plan. Espere por favor.");
		        simpleDialog.show();
	    	}
	    }
	    
		@Override
		protected Void doInBackground(String... params) 
		{
			if(LoginActivity.callMonitorCustomerVO != null)
        	{
				if(esRegalo)
				{
					// Balance and MB go to service ids 2 and 7 in gift mode and to 1 and 5 in paid
					// mode, the same ids the init methods read. A saldoReal such as "25.50" parses
					// to 25.5.
					respuestaService = CallMonitorClient.invokeSetAdjustedBalanceCM(Float.parseFloat(saldoReal), Float.parseFloat(megas), 2, 7, LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getMdn(), LoginActivity.callMonitorCustomerVO.getTokenVo());
				}
				else
				{
					respuestaService = CallMonitorClient.invokeSetAdjustedBalanceCM(Float.parseFloat(saldoReal), Float.parseFloat(megas), 1, 5, LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getMdn(), LoginActivity.callMonitorCustomerVO.getTokenVo());
				}
        	}
			// With no session nothing is sent and respuestaService stays empty; onPostExecute
			// checks the session again before reading it.
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if(LoginActivity.callMonitorCustomerVO != null)
        	{
				// Only the exact reply "exito" counts as success. One exact expired-session text
				// gets its own dialog, and any other reply shows a generic error.
				if(respuestaService.equals("exito"))
		    	{
		    		final Dialog midialog = new Dialog(context);
		        	midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        	midialog.setContentView(R.layout.popup_confirmacion);
		        	midialog.setCancelable(false);
		        	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		        	lp.copyFrom(midialog.getWindow().getAttributes());
		        	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		        	TextView tvInformacion = (TextView) midialog.findViewById(R.id.tv_PoupConfrimacion);
		        	tvInformacion.setText("Su plan se ha actualizado correctamente.");
		        	ImageButton btnAcept = (ImageButton) midialog.findViewById(R.id.btnPopAceptarConfrimacion);
		        	btnAcept.setOnClickListener(new OnClickListener() 
		        	{
						@Override
						public void onClick(View v) 
						{
							midialog.dismiss();
						}
					});
					midialog.show();
					// The cached entries are set to the values just sent, so switching modes or
					// reopening the screen starts from the new split without a new login.
					if(esRegalo)
					{
						for(AdditionalServiceCM additionalService: LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getAdditionalServicesCM())
						{
							if(additionalService.getIdService() == 2)
							{
								additionalService.setAmount(Float.parseFloat(saldoReal));
								additionalService.setAmountS(saldoReal);
							}
							if(additionalService.getIdService() == 7)
							{
								additionalService.setAmount(Float.parseFloat(megas));
								// MB is cached as a float string such as "12.0", which the init
								// methods read back as 1200 hundredths.
								additionalService.setAmountS(String.valueOf(Float.parseFloat(megas)));
							}
						}
					}
					else
					{
						for(AdditionalServiceCM additionalService: LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getAdditionalServicesCM())
						{
							if(additionalService.getIdService() == 1)
							{
								additionalService.setAmount(Float.parseFloat(saldoReal));
								additionalService.setAmountS(saldoReal);
							}
							if(additionalService.getIdService() == 5)
							{
								additionalService.setAmount(Float.parseFloat(megas));
								additionalService.setAmountS(String.valueOf(Float.parseFloat(megas)));
							}
						}
					}
		    	}
		    	else if(respuestaService.equals("La sesión ha expirado. Ingrese nuevamente por favor."))
		    	{
		    		final Dialog midialog = new Dialog(context);
					midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					midialog.setContentView(R.layout.popup_confirmacion);
					midialog.setCancelable(false);
					TextView tvInformacion = (TextView) midialog.findViewById(R.id.tv_PoupConfrimacion);
					tvInformacion.setText("La sesión ha expirado. Ingrese nuevamente por favor.");
					ImageButton btnAceptConfirm = (ImageButton) midialog.findViewById(R.id.btnPopAceptarConfrimacion);
					btnAceptConfirm.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							MenuActivity.activitiMenu.finish();
							// The cached session is dropped before returning to login, so the next
							// screen cannot reuse the expired token.
							LoginActivity.callMonitorCustomerVO = null;
					    	midialog.dismiss();
							startActivity(new Intent(getApplicationContext(),LoginActivity.class));
							finish();
						}
					});
					midialog.show();
		    	}
		    	else
		    	{
		    		final Dialog midialog = new Dialog(context);
					midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					midialog.setContentView(R.layout.popup_confirmacion);
					midialog.setCancelable(false);
					TextView tvInformacion = (TextView) midialog.findViewById(R.id.tv_PoupConfrimacion);
					tvInformacion.setText("Ocurrió un error al personalizar su plan. Inténtelo más tarde, por favor.");
					ImageButton btnAceptConfirm = (ImageButton) midialog.findViewById(R.id.btnPopAceptarConfrimacion);
					btnAceptConfirm.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							midialog.dismiss();
						}
					});
					midialog.show();
		    	}
			}
			else
			{
				// The session was gone when the task finished, so the same expired-session dialog
				// as in onCreate is shown.
				final Dialog midialog = new Dialog(context);
				midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				midialog.setContentView(R.layout.popup_confirmacion);
				midialog.setCancelable(false);
				TextView tvInformacion = (TextView) midialog.findViewById(R.id.tv_PoupConfrimacion);
				tvInformacion.setText("La sesión ha expirado. Ingrese nuevamente por favor.");
				ImageButton btnAceptConfirm = (ImageButton) midialog.findViewById(R.id.btnPopAceptarConfrimacion);
				btnAceptConfirm.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						MenuActivity.activitiMenu.finish();
						intent = new Intent(getApplicationContext(),LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				});
				midialog.show();
			}
			// El diálogo de progreso solo se crea si había sesión al iniciar
			if(simpleDialog != null)
	    		simpleDialog.dismiss();
		}
	}
}
