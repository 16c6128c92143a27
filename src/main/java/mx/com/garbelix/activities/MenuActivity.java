/*
 * Side-menu screen that shows the signed-in user's alias, avatar, level tier and summed balance,
 * above a list whose taps open other screens. onCreate picks one of two paths. Without an "mdn"
 * extra it fills the screen at once from the shared LoginActivity.callMonitorCustomerVO. With the
 * extra it runs AsyncGetData, which fetches fresh data through CallMonitorClient, recomputes
 * SplashActivity.semanasUsuario, stores the new customer detail in the shared object, calls
 * initePantalla and then clears CallMonitorClient's static results. Exiting by Back or the exit
 * button nulls the shared customer object and restarts LoginActivity in a cleared task.
 */
package mx.com.garbelix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import mx.com.garbelix.conn.CallMonitorClient;
import mx.com.garbelix.util.ImageTextAdapter;
import mx.com.garbelix.vo.AdditionalServiceCM;

/**
 * Activity para el Menu lateral del App
 * 
 */

public class MenuActivity extends ListActivity {
	/**
	 * Holds the running menu instance, assigned in onCreate.
	 */
	public static Activity activitiMenu;
	Context context;
	TextView tvName;
	TextView tvMiSaldoTotal;
	Intent intent;
	ImageButton btnProfile, btnExit;
	ImageView iVPerfil;
	Bitmap bitMenuFoto;
	Dialog simpleDialog;
	/**
	 * The pattern "0" prints the balance with no decimal digits.
	 */
	DecimalFormat df = new DecimalFormat("0");
	/**
	 * Written on the background thread by doInBackground and read in onPostExecute.
	 */
	String respGetData = "";
	/**
	 * Phone number (mdn) used for the data request, taken from the launching intent or from the
	 * shared customer detail.
	 */
	String user = "";
	Float miSaldoTotal = 0f;

	/**
	 * Finishes the menu, opens login in a new cleared task and drops the shared customer object,
	 * so no cached session survives going back.
	 */
	public void onBackPressed() {
		finish();
		intent = new Intent(getApplicationContext(), LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		LoginActivity.callMonitorCustomerVO = null;
		super.onBackPressed();

	}

	/**
	 * Inflates the menu and builds the list from two parallel resource arrays, labels and icons,
	 * matched by index. When the intent has no "mdn" extra, the screen is filled from data already
	 * held by LoginActivity. Otherwise the data is reloaded asynchronously first.
	 */
	@SuppressLint("Recycle")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		activitiMenu = this;

		context = this;
		tvName = (TextView) findViewById(R.id.tvwMiPerfilNombre);
		iVPerfil = (ImageView) findViewById(R.id.imagen_perfil);

		intent = getIntent();

		user = intent.getStringExtra("mdn");

		// Si el dato user es nulo se sabe que es la primera ocasión en que se
		// ingresa a la pantalla
		if (user == null) {
			user = LoginActivity.callMonitorCustomerVO.getCustomerDetailCM()
					.getMdn();
			initePantalla();
		} else {
			AsyncGetData asinkData = new AsyncGetData();
			asinkData.execute();
		}

		btnExit = (ImageButton) findViewById(R.id.button_exitMenu);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				LoginActivity.callMonitorCustomerVO = null;
				intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});

		Context ctx = getApplicationContext();
		Resources res = ctx.getResources();
		String[] arrayElementsLista = res
				.getStringArray(R.array.text_menu_elements);
		TypedArray arrayIconsLista = res
				.obtainTypedArray(R.array.icon_menu_elements);
		setListAdapter(new ImageTextAdapter(ctx, R.layout.list_items,
				arrayElementsLista, arrayIconsLista));
		registerClickCallback(arrayElementsLista);

	}

	/**
	 * Fills the header from LoginActivity.callMonitorCustomerVO and SplashActivity.semanasUsuario,
	 * so both must be set before it runs. In the async path, semanasUsuario is updated just before
	 * this call.
	 */
	@SuppressLint("Recycle")
	public void initePantalla() {
		// Optiene la informacion del usuario
		if (LoginActivity.callMonitorCustomerVO.getProfile() != null) {

			if (LoginActivity.callMonitorCustomerVO.getProfile().getAlias() != null) {
				// A length filter set before setText also applies to the text being set, so at
				// most 15 characters of the alias are shown.
				tvName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						15) });
				tvName.setText(LoginActivity.callMonitorCustomerVO.getProfile()
						.getAlias());
				tvName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						15) });
				// The size choice uses the full alias length. For example, an alias of 12
				// characters gets 18sp.
				if (LoginActivity.callMonitorCustomerVO.getProfile().getAlias()
						.length() <= 10)
					tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
				else
					tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			}
			if (LoginActivity.callMonitorCustomerVO.getProfile().getAvatar() != null) {
				// decodeByteArray returns null for bytes it cannot decode, which falls back to the
				// placeholder image.
				bitMenuFoto = BitmapFactory.decodeByteArray(
						LoginActivity.callMonitorCustomerVO.getProfile()
								.getAvatar(),
						0,
						LoginActivity.callMonitorCustomerVO.getProfile()
								.getAvatar().length);
				if (bitMenuFoto != null) {
					iVPerfil.setImageBitmap(bitMenuFoto);
				} else
					iVPerfil.setImageResource(R.drawable.bgfoto);
			} else
				iVPerfil.setImageResource(R.drawable.bgfoto);
		}

		// Each branch's bound is inclusive except the first. For example, 45 weeks fails "< 30",
		// passes "<= 60" and shows the club tier. Anything above 150 falls to the last branch.
		if (SplashActivity.semanasUsuario < 30) {
			((LinearLayout) findViewById(R.id.linearMenuNivel))
					.setBackgroundResource(R.drawable.nivel_azteca_m);
		} else if (SplashActivity.semanasUsuario <= 60) {
			((LinearLayout) findViewById(R.id.linearMenuNivel))
					.setBackgroundResource(R.drawable.nivel_club);
			((TextView) findViewById(R.id.tv_nivelMenu)).setText(R.string.club);
			((ImageView) findViewById(R.id.imgv_piedraNivel))
					.setBackgroundResource(R.drawable.piedra_club);
		} else if (SplashActivity.semanasUsuario <= 90) {
			((LinearLayout) findViewById(R.id.linearMenuNivel))
					.setBackgroundResource(R.drawable.nivel_plata);
			((TextView) findViewById(R.id.tv_nivelMenu)).setText(R.string.plata);
			((ImageView) findViewById(R.id.imgv_piedraNivel))
					.setBackgroundResource(R.drawable.piedra_plata);
		} else if (SplashActivity.semanasUsuario <= 120) {
			((LinearLayout) findViewById(R.id.linearMenuNivel))
					.setBackgroundResource(R.drawable.nivel_oro);
			((TextView) findViewById(R.id.tv_nivelMenu)).setText(R.string.oro);
			((ImageView) findViewById(R.id.imgv_piedraNivel))
					.setBackgroundResource(R.drawable.piedra_oro);
		} else if (SplashActivity.semanasUsuario <= 150) {
			((LinearLayout) findViewById(R.id.linearMenuNivel))
					.setBackgroundResource(R.drawable.nivel_platino);
			((TextView) findViewById(R.id.tv_nivelMenu))
					.setText(R.string.platino);
			((ImageView) findViewById(R.id.imgv_piedraNivel))
					.setBackgroundResource(R.drawable.piedra_platino);
		} else {
			((LinearLayout) findViewById(R.id.linearMenuNivel))
					.setBackgroundResource(R.drawable.nivel_diamante);
			((TextView) findViewById(R.id.tv_nivelMenu))
					.setText(R.string.diamante);
			((ImageView) findViewById(R.id.imgv_piedraNivel))
					.setBackgroundResource(R.drawable.piedra_diamante);
		}

		tvMiSaldoTotal = (TextView) findViewById(R.id.mi_saldo_total);
		// Suma el saldo de los servicios 1 y 2
		try {
			// Only service ids 1 and 2 count. For example, amounts 100.4 and 50.7 give 151.1,
			// displayed as "$ 151".
			for (AdditionalServiceCM additionalserviceCM : LoginActivity.callMonitorCustomerVO
					.getCustomerBalanceListCM()) {
				if (additionalserviceCM.getIdService() == 1
						|| additionalserviceCM.getIdService() == 2)
					miSaldoTotal += additionalserviceCM.getAmount();
			}
		} catch (Exception e) {
			// Any exception here, such as a null balance list, shows a total of 0.
			miSaldoTotal = 0f;
		}
		tvMiSaldoTotal.setText("$ " + df.format(miSaldoTotal));
		// The length counts the "$ " prefix. With 8 digits the text has 10 characters and gets
		// 19sp; with 11 digits it has 13 characters and gets 18sp.
		if ((tvMiSaldoTotal.getText()).length() > 12) {
			tvMiSaldoTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		} else if ((tvMiSaldoTotal.getText()).length() > 9) {
			tvMiSaldoTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		}

		btnProfile = (ImageButton) findViewById(R.id.imagen_modificar_perfil);
		btnProfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(),
						MiPerfilActivity.class);
				startActivity(intent);
			}
		});

		tvName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(),
						MiPerfilActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Dispatches by comparing the tapped label text, not by position. Renaming an entry in
	 * text_menu_elements stops its branch from matching.
	 */
	private void registerClickCallback(final String[] menuElements) {
		ListView list = (ListView) findViewById(android.R.id.list);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View viewClicked,
					int position, long id) {

				if ("Mi Nivel".equals(menuElements[position])) {
					intent = new Intent(MenuActivity.this, MiNivelActivity.class);
					startActivity(intent);

				} else if ("Mi Saldo".equals(menuElements[position])) {
					intent = new Intent(MenuActivity.this,
							MiSaldoActivity.class);
					startActivity(intent);
				} else if ("Recarga".equals(menuElements[position])) {
					intent = new Intent(MenuActivity.this,
							RecargarActiviy.class);
					startActivity(intent);
				} else if ("Personaliza tu Plan".equals(menuElements[position])) {
					intent = new Intent(MenuActivity.this,PersonalizaActivity.class);
					startActivity(intent);
				} else if ("Banco Azteca M\u00f3vil".equals(menuElements[position])) {

					// getLaunchIntentForPackage returns null when the package is not installed.
					// Throwing NameNotFoundException sends that case to the same store-page
					// fallback as a lookup failure.
					final String appPackageName = "com.baz.rma";
					PackageManager mPackage = getPackageManager();
					try {
						intent = mPackage
								.getLaunchIntentForPackage(appPackageName);
						if (intent == null) {
							throw new PackageManager.NameNotFoundException();
						}
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						startActivity(intent);
					} catch (PackageManager.NameNotFoundException e) {
						// Si la app no esta instalada se abre su pagina en la tienda
						String url = "https://play.google.com/store/apps/details?id="
								+ appPackageName;
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(intent);
					}
				} else if ("Ayuda".equals(menuElements[position])) {
					// Unlike the other entries, help finishes the menu before opening its screen.
					finish();
					intent = new Intent(MenuActivity.this,
							AyudaActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Cuenta los pagos realizados a tiempo
	 */
	public int getSemanas() {
		// Returns the total number of payment entries whose getOnTime() is true, in any order. A
		// null or empty list returns 0.
		int cont = 0;
		if (LoginActivity.callMonitorCustomerVO.getPaymentDetailCM() != null
				&& (LoginActivity.callMonitorCustomerVO.getPaymentDetailCM().size() != 0)) {
			int[] cuentaPagosPuntuales = new int[LoginActivity.callMonitorCustomerVO
					.getPaymentDetailCM().size()];
			int index = LoginActivity.callMonitorCustomerVO
					.getPaymentDetailCM().size() - 1;

			for (int i = 0; i < LoginActivity.callMonitorCustomerVO
					.getPaymentDetailCM().size(); i++) {
				if (LoginActivity.callMonitorCustomerVO
						.getPaymentDetailCM().get(i).getOnTime()) {
					cont++;
					// Entries are written from the end of the array backward, so the first
					// payment's running count lands in the last slot.
					cuentaPagosPuntuales[index] = cont;
				} else
					cuentaPagosPuntuales[index] = 0;
				index--;
			}
		}
		return cont;
	}

	/**
	 * Shows a non-cancelable progress dialog, calls CallMonitorClient.invokeGetData off the UI
	 * thread, then branches on the returned string: "exito", the session-expired message, or any
	 * other error.
	 */
	private class AsyncGetData extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			simpleDialog = new Dialog(context);
			simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			simpleDialog.setCancelable(false);
			simpleDialog.setContentView(R.layout.custom_progressdialog);
			TextView tv = (TextView) simpleDialog
					.findViewById(R.id.tv_customProgreesDialog);
			tv.setText("Cargando informaci\u00f3n. Espere por favor.");
			simpleDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Uses the token held by the shared customer object, so that object must be non-null
			// when the task starts.
			respGetData = CallMonitorClient.invokeGetData(user,
					LoginActivity.callMonitorCustomerVO.getTokenVo());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (respGetData.equals("exito")) {
				try {
					int cont = getSemanas();
					// Weeks equal the on-time count times a term multiplier: type 1 gives 1, type
					// 2 gives 2, type 3 gives 4, and any other type keeps 1. For example, 10
					// on-time payments with type 2 give 20.
					int multi = 1;
					if (LoginActivity.callMonitorCustomerVO
							.getCustomerDetailCM().getIdTermType() == 1)
						multi = 1;
					else if (LoginActivity.callMonitorCustomerVO
							.getCustomerDetailCM().getIdTermType() == 2)
						multi = 2;
					else if (LoginActivity.callMonitorCustomerVO
							.getCustomerDetailCM().getIdTermType() == 3)
						multi = 4;
					SplashActivity.semanasUsuario = multi * cont;

				} catch (Exception e) {
					// On failure the user is sent back to login. The dialog is dismissed here
					// because the return skips the dismiss at the end.
					e.printStackTrace();
					Toast.makeText(
							getApplicationContext(),
							"Ocurri\u00f3 un error al obtener su informaci\u00f3n. Int\u00e9ntelo m\u00e1s tarde, por favor.",
							Toast.LENGTH_LONG).show();

					startActivity(new Intent(getApplicationContext(),
							LoginActivity.class));
					finish();
					// The finishing menu is not redrawn.
					simpleDialog.dismiss();
					return;
				}
				// The newly fetched customer detail replaces the cached one before initePantalla
				// reads it. Afterwards the client's static results are cleared.
				LoginActivity.callMonitorCustomerVO
						.setCustomerDetailCM(CallMonitorClient.customerDetailCM);

				initePantalla();
				CallMonitorClient.customerDetailCM = null;
				CallMonitorClient.balanceListCM = null;
				CallMonitorClient.paymentOrder = null;
				CallMonitorClient.paymentsDetail = null;
			} else if (respGetData.equals("La sesi\u00f3n ha expirado. Ingrese nuevamente por favor.")) {
				intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				LoginActivity.callMonitorCustomerVO = null;
				finish();
			} else {
				String errorCnx = "";
				// esConexion chooses between the connection-error text and the generic error text.
				// Both cases then return to login.
				if (CallMonitorClient.esConexion) {
					errorCnx = "Error de Conexi\u00f3n, intentelo m\u00e1s tarde.";
					Toast.makeText(getApplicationContext(), errorCnx,
							Toast.LENGTH_SHORT).show();
				} else {
					errorCnx = "Ocurri\u00f3 un error al obtener su informaci\u00f3n. Int\u00e9ntelo m\u00e1s tarde, por favor.";
					Toast.makeText(getApplicationContext(), errorCnx,
							Toast.LENGTH_SHORT).show();
				}
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
				finish();
			}
			// Reached by every branch except the caught exception above, which dismisses and
			// returns early.
			simpleDialog.dismiss();
		}
	}
}
