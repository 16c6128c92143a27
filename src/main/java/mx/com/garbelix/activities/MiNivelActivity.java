/*
 * Shows the customer's loyalty-level screen. onCreate first checks the static session object held
 * by LoginActivity. It then works out the on-time payment figure and the level artwork from the
 * customer data and SplashActivity.semanasUsuario, and wires four collapsible panels. onClick
 * opens or closes each panel by adding or removing a body view that was inflated in advance,
 * tracked by the btn1..btn4 flags. The recent-activity panel calls fillArrayGrid, which flattens
 * the on-time payments into a four-column string array that CustomGridActiv displays. When the
 * session object is null, only an expiry dialog is shown and no panel is wired.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mx.com.garbelix.vo.PaymentDetailCM;

public class MiNivelActivity extends Activity implements View.OnClickListener {
	
	LinearLayout linearLayBtn1,linearLayBtn2,linearLayBtn3,linearLayBtn4;
	LinearLayout linearContenedor,linearContenedor2,linearContenedor3,linearContenedor4;
	LinearLayout linearBody1,linearBody2,linearBody3,linearBody4;
	
	/**
	 * Each flag is true while the matching body view is attached to its container. Every click
	 * flips it, which keeps addView and removeView alternating, since adding a view that already
	 * has a parent throws.
	 */
	boolean btn1=false;
	boolean btn2=false;
	boolean btn3=false;
	boolean btn4=false;
	
	// para grid
	GridView GviewNivel;
	/**
	 * Flattened grid cells for the activity panel: four header cells, then date, activity, amount
	 * and multiplier for each on-time payment. It is rebuilt on every open and set to null on
	 * close.
	 */
	String[] datosGv_Actividad;
	String[] datosGv_MisNiveles;
	String[] datosGvSaldo;
	String[] datosGvPagos;
	int []imgNiveles;
	
	/**
	 * Label for the activity column, chosen from the term type in onCreate. It stays empty for
	 * term types other than 1, 2 and 3.
	 */
	String actv="";
	
	/**
	 * Weight of one on-time payment for the term type: 1 for type 1, 2 for type 2, 4 for type 3,
	 * and 0 otherwise.
	 */
	int multi = 0;
	
	/**
	 * Kept as a field so the anonymous dialog listener and the Dialog constructor can use the
	 * activity as their context.
	 */
	final Context contexMinNivel = this;
	
	Intent intent;
	
	//cuenta acumulada de pagos puntuales, en orden inverso a la lista de pagos.
	int [] cuentaPagosPuntuales;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mi_nivel);
 
			// With no session object the customer data cannot be read, so only the expiry dialog
			// is built and the rest of onCreate is skipped. The panel buttons then stay unwired.
			if(LoginActivity.callMonitorCustomerVO == null)
			{

			final Dialog midialog = new Dialog(contexMinNivel);

			midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			midialog.setContentView(R.layout.popup_confirmacion);
			midialog.setCancelable(false);
			TextView tv_msg = (TextView) midialog.findViewById(R.id.tv_PoupConfrimacion);
			tv_msg.setText("La sesi\u00f3n ha expirado. Ingrese nuevamente por favor.");

			ImageButton btnAceptConfirm = (ImageButton) midialog.findViewById(R.id.btnPopAceptarConfrimacion);
			btnAceptConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					midialog.dismiss();
					// Closes the menu screen through its static reference, so that going back
					// after a new login does not return to a screen from the expired session.
					MenuActivity.activitiMenu.finish();
					finish();
					 intent = new Intent(getApplicationContext(),LoginActivity.class) ;
						//no compruebe pila actual cerrar todo antes de start
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
				}
			});
			midialog.show();
		}else{

			if(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM() != null)
			{
				// The displayed figure is multi times this count. For example, term type 3 with 5
				// on-time payments shows 20. Any other term type leaves multi at 0, so the screen
				// shows 0.
				int numPagosPuntuales = fillPagosPuntuales();
				
				if(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getIdTermType() == 1)
				{
					actv = "pago semanal puntual";
					multi = 1;
				}
				else if(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getIdTermType() == 2)
				{
					actv = "pago quincenal puntual";	
					multi = 2;
				}
				else if(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getIdTermType() == 3)
				{
					actv = "pago mensual puntual";		
					multi = 4;
				}
				
				// The text view expects a String; passing the int product directly would make
				// setText treat it as a resource id.
				TextView tv_pagsPunt = (TextView)findViewById(R.id.tv_pagosPuntuales);
				tv_pagsPunt.setText(String.valueOf(multi * numPagosPuntuales));
			}
			else
			{
				TextView tv_pagsPunt = (TextView)findViewById(R.id.tv_pagosPuntuales);
				tv_pagsPunt.setText("0");
			}
			
			// Poner el icono fijo por semana
			if(SplashActivity.semanasUsuario < 30)
			{
				LinearLayout li = (LinearLayout) findViewById(R.id.LinearMiNivel_nivel);
				li.setBackgroundResource(R.drawable.nivel_azteca_m);
			}
			
			else if(SplashActivity.semanasUsuario <= 60)
			{
				LinearLayout li = (LinearLayout) findViewById(R.id.LinearMiNivel_nivel);
				li.setBackgroundResource(R.drawable.nivel_club);
				
				 TextView nivel = (TextView) findViewById(R.id.tv_nivelMiNivel);
				 nivel.setText(R.string.club);
				 
				 ImageView img_dentro =(ImageView) findViewById(R.id.imgvNivelMiNivel);
				 img_dentro.setBackgroundResource(R.drawable.piedra_club);
			}
			
			else if(SplashActivity.semanasUsuario <= 90)
			{
				LinearLayout li = (LinearLayout) findViewById(R.id.LinearMiNivel_nivel);
				li.setBackgroundResource(R.drawable.nivel_plata);
				
				 TextView nivel = (TextView) findViewById(R.id.tv_nivelMiNivel);
				 nivel.setText(R.string.plata);
				 
				 ImageView img_dentro =(ImageView) findViewById(R.id.imgvNivelMiNivel);
				 img_dentro.setBackgroundResource(R.drawable.piedra_plata);
			}
			
			else if(SplashActivity.semanasUsuario <= 120)
			{
				
				LinearLayout li = (LinearLayout) findViewById(R.id.LinearMiNivel_nivel);
				li.setBackgroundResource(R.drawable.nivel_oro);
				
				 TextView nivel = (TextView) findViewById(R.id.tv_nivelMiNivel);
				 nivel.setText(R.string.oro);
				 
				 ImageView img_dentro =(ImageView) findViewById(R.id.imgvNivelMiNivel);
				 img_dentro.setBackgroundResource(R.drawable.piedra_oro);
			}
			
			else if(SplashActivity.semanasUsuario <= 150)
			{
				LinearLayout li = (LinearLayout) findViewById(R.id.LinearMiNivel_nivel);
				li.setBackgroundResource(R.drawable.nivel_platino);
				
				 TextView nivel = (TextView) findViewById(R.id.tv_nivelMiNivel);
				 nivel.setText(R.string.platino);
				 
				 ImageView img_dentro =(ImageView) findViewById(R.id.imgvNivelMiNivel);
				 img_dentro.setBackgroundResource(R.drawable.piedra_platino);
			}
			else
			{
				LinearLayout li = (LinearLayout) findViewById(R.id.LinearMiNivel_nivel);
				li.setBackgroundResource(R.drawable.nivel_diamante);
				TextView nivel = (TextView) findViewById(R.id.tv_nivelMiNivel);
				 nivel.setText(R.string.diamante);
				 
				 ImageView img_dentro =(ImageView) findViewById(R.id.imgvNivelMiNivel);
				 img_dentro.setBackgroundResource(R.drawable.piedra_diamante);
			}
			
			ImageButton btncerrrar = (ImageButton) findViewById(R.id.button_exitMinivel);
			btncerrrar.setOnClickListener(this);
			ImageView btnregresar = (ImageView) findViewById(R.id.btn_backMinivel);
			btnregresar.setOnClickListener(this);
			
			
			linearLayBtn1=(LinearLayout)findViewById(R.id.llBtnSig_nivel);
			linearLayBtn1.setOnClickListener(this);
			
			// Each body is inflated once with no parent and reused on every toggle, so any text
			// set in it survives closing and reopening.
			linearBody1 = (LinearLayout) View.inflate(this,R.layout.siguiente_nivel, null);
			linearContenedor =(LinearLayout)findViewById(R.id.llcontenedor_uno);
			
			linearLayBtn2=(LinearLayout)findViewById(R.id.llBtnActividad);
			linearLayBtn2.setOnClickListener(this);
			
			linearBody2 = (LinearLayout) View.inflate(this,R.layout.reciente_actividad, null);
			linearContenedor2 =(LinearLayout)findViewById(R.id.llcontenedor_dos);
			
			linearLayBtn3=(LinearLayout)findViewById(R.id.llBtnMisNiveles);
			linearLayBtn3.setOnClickListener(this);
			linearBody3 = (LinearLayout) View.inflate(this,R.layout.mi_nivel_lista_niveles, null);
			linearContenedor3 =(LinearLayout)findViewById(R.id.ll_contenedor3);
			
			linearLayBtn4=(LinearLayout)findViewById(R.id.llBtnTerminosYcondiciones);
			linearLayBtn4.setOnClickListener(this);
			linearBody4 = (LinearLayout) View.inflate(this,R.layout.terminos_y_condiciones, null);
			linearContenedor4 =(LinearLayout)findViewById(R.id.ll_contenedor4);
			
		}
	}

	@Override
	public void onClick(View v) {
		 
		switch (v.getId()) {
		case R.id.button_exitMinivel:
			// Clearing the static session makes any later check of it treat the session as
			// expired.
			LoginActivity.callMonitorCustomerVO = null;
			MenuActivity.activitiMenu.finish();
			finish();
			 intent = new Intent(getApplicationContext(),LoginActivity.class) ;
				//no compruebe pila actual cerrar todo antes de start
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			break;
		case R.id.btn_backMinivel:
			finish();
			break;	
		case R.id.llBtnSig_nivel:
		{
			if(!btn1)
			{
				linearLayBtn1.setBackgroundResource(R.drawable.btnnivelon);
				// The body must be attached before the findViewById calls below, because the
				// activity only searches views inside its own hierarchy.
				linearContenedor.addView(linearBody1);
				// This looks up the same id as txt_porcenRecibe, so the final text is the
				// percentage plus the suffix. For example, under 30 weeks it reads "10% mas de
				// saldo".
				TextView txt_porcentaje = (TextView)findViewById(R.id.porcentajeRecibe);
				
				if(SplashActivity.semanasUsuario < 30){
					TextView txt_porcenRecibe = (TextView)findViewById(R.id.porcentajeRecibe);
					txt_porcenRecibe.setText("10%");
					LinearLayout li= (LinearLayout)findViewById(R.id.Cartel_nivel);
					li.setBackgroundResource(R.drawable.nivel_club);
					TextView txt_proximoNivel = (TextView)findViewById(R.id.txt_deNivel);
					txt_proximoNivel.setText(R.string.club);
					ImageView img_dentro =(ImageView) findViewById(R.id.img_dentroCartel);
					img_dentro.setImageResource(R.drawable.piedra_club);
					
					// Payments still needed for the next level. For example, 25 weeks gives 30 -
					// 25 = 5, shown as "5 pagos".
					int semanasFaltantes = 30-(SplashActivity.semanasUsuario);
					TextView semanasObtienes =(TextView) findViewById(R.id.tv_semanasObtienes);
					semanasObtienes.setText(semanasFaltantes+" pagos");
					
					txt_porcentaje.setText(txt_porcenRecibe.getText()+" mas de saldo");
				}
				
				else if(SplashActivity.semanasUsuario <= 60){
					LinearLayout li= (LinearLayout)findViewById(R.id.Cartel_nivel);
					li.setBackgroundResource(R.drawable.nivel_plata);
					TextView txt_proximoNivel = (TextView)findViewById(R.id.txt_deNivel);
					txt_proximoNivel.setText(R.string.plata);
					txt_proximoNivel.setTextColor(Color.parseColor("#A0A5A8"));
					ImageView img_dentro =(ImageView) findViewById(R.id.img_dentroCartel);
					img_dentro.setImageResource(R.drawable.piedra_plata);
					
					int semanasFaltantes = 60-(SplashActivity.semanasUsuario);
					TextView semanasObtienes =(TextView) findViewById(R.id.tv_semanasObtienes);
					semanasObtienes.setText(semanasFaltantes+" pagos");
					
					TextView txt_porcenRecibe = (TextView)findViewById(R.id.porcentajeRecibe);
					txt_porcenRecibe.setText("20%");
					txt_porcentaje.setText(txt_porcenRecibe.getText()+" mas de saldo");
				}
				else if(SplashActivity.semanasUsuario <= 90){
					LinearLayout li= (LinearLayout)findViewById(R.id.Cartel_nivel);
					li.setBackgroundResource(R.drawable.nivel_oro);
					TextView txt_proximoNivel = (TextView)findViewById(R.id.txt_deNivel);
					txt_proximoNivel.setText(R.string.oro);
					txt_proximoNivel.setTextColor(Color.parseColor("#9D912F"));
					
					ImageView img_dentro =(ImageView) findViewById(R.id.img_dentroCartel);
					img_dentro.setImageResource(R.drawable.piedra_oro);

					int semanasFaltantes = 90-(SplashActivity.semanasUsuario);
					TextView semanasObtienes =(TextView) findViewById(R.id.tv_semanasObtienes);
					semanasObtienes.setText(semanasFaltantes+" pagos");
					
					TextView txt_porcenRecibe = (TextView)findViewById(R.id.porcentajeRecibe);
					txt_porcenRecibe.setText("30%");
					txt_porcentaje.setText(txt_porcenRecibe.getText()+" mas de saldo");
				}
				else if(SplashActivity.semanasUsuario <= 120){
					LinearLayout li= (LinearLayout)findViewById(R.id.Cartel_nivel);
					li.setBackgroundResource(R.drawable.nivel_platino);
					TextView txt_proximoNivel = (TextView)findViewById(R.id.txt_deNivel);
					txt_proximoNivel.setText(R.string.platino);
					txt_proximoNivel.setTextColor(Color.parseColor("#55669C"));
					
					ImageView img_dentro =(ImageView) findViewById(R.id.img_dentroCartel);
					img_dentro.setImageResource(R.drawable.piedra_platino);
					
					int semanasFaltantes = 120-(SplashActivity.semanasUsuario);
					TextView semanasObtienes =(TextView) findViewById(R.id.tv_semanasObtienes);
					semanasObtienes.setText(semanasFaltantes+" pagos");
					
					TextView txt_porcenRecibe = (TextView)findViewById(R.id.porcentajeRecibe);
					txt_porcenRecibe.setText("40%");
					txt_porcentaje.setText(txt_porcenRecibe.getText()+" mas de saldo");
				}
				else if(SplashActivity.semanasUsuario <= 150){
					LinearLayout li= (LinearLayout)findViewById(R.id.Cartel_nivel);
					li.setBackgroundResource(R.drawable.nivel_diamante);
					TextView txt_proximoNivel = (TextView)findViewById(R.id.txt_deNivel);
					txt_proximoNivel.setText(R.string.diamante);
					txt_proximoNivel.setTextColor(Color.parseColor("#5695BB"));
					
					ImageView img_dentro =(ImageView) findViewById(R.id.img_dentroCartel);
					img_dentro.setImageResource(R.drawable.piedra_diamante);

					int semanasFaltantes = 150-(SplashActivity.semanasUsuario);
					TextView semanasObtienes =(TextView) findViewById(R.id.tv_semanasObtienes);
					semanasObtienes.setText(semanasFaltantes+" pagos");
					
					TextView txt_porcenRecibe = (TextView)findViewById(R.id.porcentajeRecibe);
					txt_porcenRecibe.setText("50%");
					txt_porcentaje.setText(txt_porcenRecibe.getText()+" mas de saldo");
				}
			
				ImageView imgmontos = (ImageView)findViewById(R.id.imgMenuMiNivel);
				imgmontos.setImageResource(R.drawable.imagen0);
				
				TextView txt_siguiente=(TextView)findViewById(R.id.tv_siguienteNivel);
				txt_siguiente.setTextColor(Color.parseColor("#ffffff"));
				
				btn1=true;	
				break;
			}
			// Closing path: it clears the percentage text before detaching, so a reopened panel is
			// refilled from scratch.
			TextView txt_porcenRecibe = (TextView)findViewById(R.id.porcentajeRecibe);
			txt_porcenRecibe.setText("");
			linearContenedor.removeView(linearBody1);
			linearLayBtn1.setBackgroundResource(R.drawable.btnnivel);
			TextView txt_siguiente=(TextView)findViewById(R.id.tv_siguienteNivel);
			txt_siguiente.setTextColor(Color.parseColor("#000000"));
			ImageView imgmontos = (ImageView)findViewById(R.id.imgMenuMiNivel);
			imgmontos.setImageResource(R.drawable.image0);
			btn1=false;
			break;
		}
			
		case R.id.llBtnActividad:
		{
			if(!btn2)
			{
				linearContenedor2.addView(linearBody2);
				// Layout height is in pixels. The container is fixed at 320 while open and set
				// back to 0 when closed.
				linearContenedor2.getLayoutParams().height = 320;
				ImageView imgmontos = (ImageView)findViewById(R.id.imgMenuActividad);
				imgmontos.setImageResource(R.drawable.imagen1);
				
				TextView txt_siguiente=(TextView)findViewById(R.id.tv_actividadReciente);
				txt_siguiente.setTextColor(Color.parseColor("#ffffff"));
				
				btn2=true;
				// fillArrayGrid runs after the body is attached so that gvActividad can be found.
				// It rebuilds the grid data on every open.
				linearLayBtn2.setBackgroundResource(R.drawable.btnnivelon);
				//datos para el GridView
				fillArrayGrid();
				
				break;
			}
			
			
			linearContenedor2.removeView(linearBody2);
			btn2=false;
			linearLayBtn2.setBackgroundResource(R.drawable.btnnivel);
			ViewGroup.LayoutParams params = linearContenedor2.getLayoutParams();
			params.height = 0;
			ImageView imgmontos2 = (ImageView)findViewById(R.id.imgMenuActividad);
			imgmontos2.setImageResource(R.drawable.image1);
			
			TextView txt_siguiente2=(TextView)findViewById(R.id.tv_actividadReciente);
			txt_siguiente2.setTextColor(Color.parseColor("#000000"));
			// Dropped on close, since fillArrayGrid replaces it on the next open.
			datosGv_Actividad = null;
			
			break;
		}
		case R.id.llBtnMisNiveles:
		{
			if(!btn3)
			{
				linearContenedor3.addView(linearBody3);
				linearLayBtn3.setBackgroundResource(R.drawable.btnnivelon);
				ImageView imgmontos = (ImageView)findViewById(R.id.imgMenuMisNiveles);
				imgmontos.setImageResource(R.drawable.imagen2);
				
				TextView txt_mis_niveles=(TextView)findViewById(R.id.tv_misNiveles);
				txt_mis_niveles.setTextColor(Color.parseColor("#ffffff"));
				btn3=true;
				break;
			}
			linearContenedor3.removeView(linearBody3);
			linearLayBtn3.setBackgroundResource(R.drawable.btnnivel);
			ImageView imgmontos2 = (ImageView)findViewById(R.id.imgMenuMisNiveles);
			imgmontos2.setImageResource(R.drawable.image2);
			TextView txt_mis_niveles=(TextView)findViewById(R.id.tv_misNiveles);
			txt_mis_niveles.setTextColor(Color.parseColor("#000000"));
			btn3=false;		
			break;
		}
		case R.id.llBtnTerminosYcondiciones:
		{
			if(!btn4)
			{
				linearContenedor4.addView(linearBody4);
				linearLayBtn4.setBackgroundResource(R.drawable.btnnivelon);
				ImageView imgmontos = (ImageView)findViewById(R.id.imgMenuTerminos);
				imgmontos.setImageResource(R.drawable.imagen3);
				
				TextView txt_siguiente=(TextView)findViewById(R.id.tv_terminos);
				txt_siguiente.setTextColor(Color.parseColor("#ffffff"));
				TextView txtterminos=(TextView)findViewById(R.id.txtTerminosYcondiciones);
				// The terms text comes from a string resource parsed as HTML and is set again on
				// each open.
				txtterminos.setText(Html.fromHtml(getString(R.string.ss)));
				btn4=true;
				break;
			}
			linearContenedor4.removeView(linearBody4);
			linearLayBtn4.setBackgroundResource(R.drawable.btnnivel);
			ImageView imgmontos2 = (ImageView)findViewById(R.id.imgMenuTerminos);
			imgmontos2.setImageResource(R.drawable.image3);
			TextView txt_siguiente2=(TextView)findViewById(R.id.tv_terminos);
			txt_siguiente2.setTextColor(Color.parseColor("#000000"));
			btn4=false;
			
			break;
		}
		default:
			break;
		}	
	}

//DENTRO DE ESTA FUNCION SE LLENA ESTE VECTOR DE CADENAS PARA HACER EL GRID VIEW
    public void fillArrayGrid(){
	    // Builds the activity grid in two passes over the payment list. The first pass counts
	    // on-time payments to size the array, and the second fills four cells per on-time payment
	    // after the four headers. A null list, an empty list or a list with no on-time payment
	    // each shows a single one-column message instead.
	    int i=0;
	    int maxim=0;

	    //chequea que no sea nulo los pagos puntuales
	    if(LoginActivity.callMonitorCustomerVO.getPaymentDetailCM() != null)
	    {
			// An empty list skips the counting and goes straight to the one-column message.
			if(LoginActivity.callMonitorCustomerVO.getPaymentDetailCM().size() != 0)
			{
				// se cuentan los pagos puntuales para dimensionar el arreglo
				for(PaymentDetailCM payment : LoginActivity.callMonitorCustomerVO.getPaymentDetailCM()){
					if(payment.getOnTime())
					{
						maxim++;
					}
				}
				
				// para obtener el arreglo de actividad para la grid: encabezados y 4 celdas por pago
				datosGv_Actividad = new String[maxim * 4 + 4];
				// The array holds four headers plus four cells per on-time payment. For example, 3
				// on-time payments give 3 * 4 + 4 = 16 cells, filled in order by i.
				datosGv_Actividad[i] = "Fecha";
				i++;
				datosGv_Actividad[i] = "Actividad";
				i++;
				datosGv_Actividad[i] = "Importe";
				i++;
				datosGv_Actividad[i] = "Pago puntual";
				i++;
				
				for(PaymentDetailCM payment : LoginActivity.callMonitorCustomerVO.getPaymentDetailCM()){
					if(payment.getOnTime())
					{
						try {
							Date fecha = payment.getApplyBenefitsDate();
							String datef;
							
							if(fecha !=null){
								datef = myFormateDate(fecha);
							}
							else
							{
								datef = "-";
							}
							
							// A payment flagged by getDateSeteado shows "-" even when it has a
							// benefits date.
							if(payment.getDateSeteado())
							{
								datef = "-";
							}
							
							datosGv_Actividad[i] = datef;
							i++;
							datosGv_Actividad[i] = actv;
							i++;
							
							datosGv_Actividad[i] = String.valueOf(payment.getCost());
							i++;
							
							// Only on-time payments reach this point, so the fourth cell holds
							// multi.
							if(payment.getOnTime())
							{
								datosGv_Actividad[i] = String.valueOf(multi);
								i++;
							}
							else{
								datosGv_Actividad[i] = "";
								i++;
							}
						}catch (Exception e) {
							datosGv_Actividad[i] = "";
							i++;
						}
					}
				}
				
				// A length of 4 means only the headers fit, so the list had no on-time payment.
				if(datosGv_Actividad.length == 4)
				{
					datosGv_Actividad = new String[]{"Todav\u00eda no efect\u00faa alg\u00fan pago puntual."};
					GridView gv_actividades = (GridView) findViewById(R.id.gvActividad);
					
					// A single column lets the message span the grid instead of filling the first
					// of several cells.
					gv_actividades.setNumColumns(1);
					CustomGridActiv customAdapter = new CustomGridActiv(this,datosGv_Actividad);
					gv_actividades.setAdapter(customAdapter);
				}
				else
				{
			    	GridView gv_actividades = (GridView) findViewById(R.id.gvActividad);
				    
				    CustomGridActiv customAdapter = new CustomGridActiv(this,datosGv_Actividad);
					gv_actividades.setAdapter(customAdapter);
					
					// While a finger is down, the grid's fourth ancestor is told not to intercept
					// touches, so the grid scrolls on its own; on release, interception is allowed
					// again.
					gv_actividades.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
						    int action = event.getAction();
						    switch (action) 
						    {
						       case MotionEvent.ACTION_DOWN:
							          // Disallow ScrollView to intercept touch events.
							          v.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
							          break;

						       case MotionEvent.ACTION_UP:
							          // Allow ScrollView to intercept touch events.
							          v.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
							          break;
						    }
					    // The event is passed on to the grid itself and then reported as consumed,
					    // so the grid still scrolls and nothing else handles the touch.
					    v.onTouchEvent(event);
					    return true;
					}
					
					});
				}
			}
			else
			{
				datosGv_Actividad = new String[]{"Todav\u00eda no efect\u00faa alg\u00fan pago puntual."};
				GridView gv_actividades = (GridView) findViewById(R.id.gvActividad);
				
				gv_actividades.setNumColumns(1);
				CustomGridActiv customAdapter = new CustomGridActiv(this,datosGv_Actividad);
				gv_actividades.setAdapter(customAdapter);
			}
	    }
	    else
	    {
			datosGv_Actividad = new String[]{"Todav\u00eda no efect\u00faa alg\u00fan pago puntual."};
			GridView gv_actividades = (GridView) findViewById(R.id.gvActividad);
			
			gv_actividades.setNumColumns(1);
			CustomGridActiv customAdapter = new CustomGridActiv(this,datosGv_Actividad);
			gv_actividades.setAdapter(customAdapter);
	    }
  }
    
    
    /**
     * Adapter that shows one string per cell. The GridView's column count turns the flat array
     * into rows.
     */
    public class CustomGridActiv extends BaseAdapter
    {
    private Context mContext;
    private final String[] celdas;
		    public CustomGridActiv(Context mContext,String[] celdas) 
		    {
		        this.mContext = mContext;
		        this.celdas= celdas;
		    }
			@Override
			public int getCount() {
				return celdas.length;
			}
			@Override
			public Object getItem(int position) {
				// Returns null and a fixed id of 0. Only getCount and getView are used to draw the
				// cells.
				return null;
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				LayoutInflater inflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View grid;
				   // Reuses a recycled cell when one is offered, so every style set below is
				   // applied again on each call.
				   if(convertView==null)
				   {
						grid = inflater.inflate(R.layout.list_item, null);
		
				   } 
				   else 
				   {
				        grid = convertView;
				   }
				
							TextView txtview = (TextView)grid.findViewById(R.id.lblListNumero);
							txtview.setText(celdas[position]);
							txtview.setTextColor(Color.parseColor("#000000"));
							txtview.setBackgroundColor(Color.parseColor("#ffffff"));
				
								// The first four positions hold the header cells and get header
								// colors. In the single-message case the message sits at position
								// 0 and gets them too.
								if(position==0 || position==1 || position==2 || position==3)
								{
									txtview.setTextColor(Color.parseColor("#048245"));
									txtview.setBackgroundColor(Color.parseColor("#A4D071"));
								}
								// These strings must match the actv values set in onCreate, or the
								// activity cells keep the default size.
								if(celdas[position].equals("pago semanal puntual") || celdas[position].equals("pago quincenal puntual") || celdas[position].equals("pago mensual puntual"))
								{
									txtview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
								}
								else
								{
									// A recycled cell gets list_item's own size back.
									txtview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								}
								return grid;
		
				}
		  }
    
	
	/**
	 * SimpleDateFormat keeps internal state between calls, so myFormateDate locks on the shared
	 * instance. It gives a two-digit day and month and a four-digit year, separated by dashes.
	 */
	private SimpleDateFormat fdate = new SimpleDateFormat("dd-MM-yyyy");
	private String myFormateDate(Date date){
			synchronized (fdate) {
			return fdate.format(date);
		}
	}
	
	/**
	 * Counts on-time payments and fills cuentaPagosPuntuales with a running count that restarts at
	 * 0 after every late payment. The array is written from the last slot backwards. For example,
	 * [on, on, late, on] produces [3, 0, 2, 1] and returns 3. The return value is the total number
	 * of on-time payments, not the current streak. A missing payment list counts 0.
	 */
	public int fillPagosPuntuales()
	{
		int cont=0;
		if(LoginActivity.callMonitorCustomerVO.getPaymentDetailCM() == null)
		{
			return cont;
		}
		
		// The array has one slot per payment. cont2 starts at the last index and moves down by one
		// per payment, so the first payment lands in the last slot.
		cuentaPagosPuntuales = new int[LoginActivity.callMonitorCustomerVO.getPaymentDetailCM().size()];	
		int cont2=LoginActivity.callMonitorCustomerVO.getPaymentDetailCM().size()-1;
	
			for(int i=0;i<LoginActivity.callMonitorCustomerVO.getPaymentDetailCM().size();i++)
			{
				if(LoginActivity.callMonitorCustomerVO.getPaymentDetailCM().get(i).getOnTime())
				{
					// cont is never reset: every on-time slot holds the total of on-time payments
					// counted so far.
					cuentaPagosPuntuales[cont2] = ++cont;
				}
				else
				{
					// A late payment only writes 0 into its own slot; the next on-time payment
					// continues from the previous total.
					cuentaPagosPuntuales[cont2] = 0;
				}
			
			cont2--;
		}
			
		return cont;
	}
     
    
}//fin de la clase MiNivelActivity
