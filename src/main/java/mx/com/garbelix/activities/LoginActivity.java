package mx.com.garbelix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import mx.com.garbelix.conn.CallMonitorClient;
import mx.com.garbelix.util.AlmacenaDatos;
import mx.com.garbelix.util.Constants;
import mx.com.garbelix.util.Utils;
import mx.com.garbelix.vo.CallMonitorCustomerVO;

/**
 *
 * Clase que permite acceder al ingreso del usuario para poder accede a las
 * pantallas de login menu y al menu principal.
 *
 *
 */
public class LoginActivity extends Activity implements OnClickListener {

    public static Activity activitiLogin;

    /** Definimos la constante de la actividad. **/
    Context contextlogin = this;
    final int numMax = 10;
    /** Definimos las etiquetas de la vista. **/
    private TextView obtenerContra, recuperaContra, politicas,tvTelRepublica,tvTelDf;
    /**
     * declaramos los objetos que se utilizan dentro para mostrar los elementos
     * en la actividad.
     **/
    private EditText usr, pwd;
    Intent intentMenu;
    /** Definieron el intent que se utiliza para acceder a la nueva activadad. **/
    Intent goToNextActivity;
    /** Declaramos el dialog de progreso que se muestra durante el login. **/
    Dialog simpleDialog;
    String paymentGetAll = "";

    public static CallMonitorCustomerVO callMonitorCustomerVO = null;
    String cadenaStr = "";
    String mitadAux = "";
    private String user, password;
    private ImageButton btnLogin;
    Toast message;
    final Context contexLogin = this;

    private Utils util = new Utils(this);

    /**Controla el doble click para salir de la aplicacion*/
    boolean doubleBackToExitPressedOnce = false;
    private GestureDetector gestureDetector;

    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms exits. The first press only arms the flag and shows
        // the hint.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Para salir presione nuevamente el boton atras.", Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so a press after that counts as a first press again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Crea la vista de login y registra los controles y sus eventos.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static field keeps this instance reachable without passing a reference. It is
        // replaced each time the activity is created.
        activitiLogin = this;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        gestureDetector = new GestureDetector(new MyGestureDetector());
        View mainview = findViewById(R.id.miloggin);
        mainview.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the main layout goes through the detector, and its result decides
                // whether the touch is consumed.
                return gestureDetector.onTouchEvent(event);
            }

        });
        final AlmacenaDatos datosAlmacen = new AlmacenaDatos(getApplicationContext());
        usr = (EditText) findViewById(R.id.usuario);
        usr.setTransformationMethod(new EstiloPasswordParcial());
        // The field is prefilled only when a previous user was stored.
        if (!datosAlmacen.getUltimoUsuario().equals("")) {
            usr.setText(datosAlmacen.getUltimoUsuario());
        }
        pwd = (EditText) findViewById(R.id.password);
        pwd.setTransformationMethod(new EstiloPasswordaAsterisco());

        /**
         * Declaramos los controles para mostrar en el layout y se declara el OnCLickListener
         */
        tvTelRepublica = (TextView) findViewById(R.id.tv_tel_republica);
        tvTelDf = (TextView) findViewById(R.id.tv_tel_df);
        tvTelRepublica.setOnClickListener(this);
        tvTelDf.setOnClickListener(this);
        btnLogin = (ImageButton) findViewById(R.id.entrar);
        recuperaContra = (TextView) findViewById(R.id.olvide_contra);
        obtenerContra = (TextView) findViewById(R.id.tv_obtenerContra);
        politicas = (TextView) findViewById(R.id.tv_politicas);
        politicas.setOnClickListener(this);
        obtenerContra.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        recuperaContra.setOnClickListener(this);
        // The menu intent is created once here and reused for every login attempt.
        goToNextActivity = new Intent(getApplicationContext(), MenuActivity.class);
        usr.setFocusableInTouchMode(true);
        usr.requestFocus();

        final PackageManager pm = getPackageManager();
        PackageInfo info;

        // If the package info cannot be read, the label shows "N/A" instead of failing onCreate.
        try {
            info = pm.getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.tv_version)).setText("Versión:" + info.versionName);

        } catch (Exception e) {
            ((TextView) findViewById(R.id.tv_version)).setText("Versión:N/A");
        }

    }

    /**
     * Metodo que permite valor los campos para saber si los campos se llenaron
     * correctamente y asi dar acceso para los usuarios correctos.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_tel_republica:{
                // ACTION_CALL places the call directly, without the dialer's confirmation, to
                // whatever text the label shows, trimmed. It requires the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + tvTelRepublica.getText().toString().trim()));
                startActivity(callIntent);
                break;
            }
            case R.id.tv_tel_df:{
                Intent callIntent2 = new Intent(Intent.ACTION_CALL);
                callIntent2.setData(Uri.parse("tel:" + tvTelDf.getText().toString().trim()));
                startActivity(callIntent2);
                break;
            }
            case R.id.entrar:
                // Checks run in this order: user not empty, then exactly 10 characters, then
                // password not empty, then connectivity. The first failing check shows its toast
                // and the login is not started.
                if (usr.getText().toString() != "" && usr.getText().length() != 0) {

                    // Only the length is checked: exactly 10 characters, with no check that they
                    // are digits.
                    if (valdiacionMethod(usr.getText().toString(), numMax)) {

                        if (pwd.getText().length() != 0 && pwd.getText().toString() != "") {
                            user = usr.getText().toString();
                            password = pwd.getText().toString();
                            // The goToNextActivity intent is built once in onCreate. The mdn extra
                            // is overwritten on every attempt, so it always carries the latest
                            // user.
                            goToNextActivity.putExtra("mdn", user);
                            if (util.estasConectado()) {
                                AlmacenaDatos datosAlmacen = new AlmacenaDatos(getApplicationContext());
                                // The user is stored before the service answers, so even a
                                // rejected number is prefilled next time.
                                datosAlmacen.setUltimosuario(usr.getText().toString());
                                AsyncLogin task = new AsyncLogin();
                                task.execute();
                            } else {
                                Toast toas = Toast.makeText(
                                        getApplicationContext(),
                                        "Sin conexión a Internet. Inténtelo más tarde, por favor.",
                                        Toast.LENGTH_SHORT);
                                toas.setGravity(Gravity.CENTER, 0, 0);
                                toas.show();
                            }

                        } else {
                            /**
                             * Toas dice al usuario que debe ingresar un
                             * password si el campo contraseña esta vacio.
                             */

                            message = Toast.makeText(getApplicationContext(),
                                    "Debe ingresar una contraseña.", Toast.LENGTH_LONG);
                            message.setGravity(Gravity.CENTER, 0, 0);
                            message.show();

                        }
                    } else {
                        /**
                         * Toas dice al usuario que debe ingresar 10
                         * digitos si el numero celular no los tiene.
                         */
                        Toast toas = Toast.makeText(getApplicationContext(),
                                "Debe ingresar los 10 dígitos de su número celular.",
                                Toast.LENGTH_SHORT);
                        toas.setGravity(Gravity.CENTER, 0, 0);
                        toas.show();
                    }

                } else {// Toast dice al usuario que debe ingresar 10
                    // digitos si el campo usuario esta vacio.

                    message = Toast.makeText(getApplicationContext(),
                            "Debe ingresar los 10 dígitos de su número celular.",
                            Toast.LENGTH_LONG);
                    message.setGravity(Gravity.CENTER, 0, 0);
                    message.show();
                }

                break;
            /**
             * Cuando el usuario preciona el btn de obtener clave lo manda la otra clase.
             */
            case R.id.tv_obtenerContra:
                // The "get password" link and the "forgot password" link both open
                // RecuperaContraActivity.
                intentMenu = new Intent(getApplicationContext(),
                        RecuperaContraActivity.class);
                startActivity(intentMenu);
                break;
            /**
             * Cuando el usuario preciona politicasle muestra las politicas de administracion.
             */
            case R.id.tv_politicas:
                intentMenu = new Intent(getApplicationContext(),
                        PoliticasActivity.class);
                startActivity(intentMenu);

                break;
            /**
             * Cuando el usuario preciona olvide contraseña lo manda a recuperarla.
             */
            case R.id.olvide_contra:
                intentMenu = new Intent(getApplicationContext(),
                        RecuperaContraActivity.class);
                startActivity(intentMenu);
                break;

            default:
                break;
        }

    }

    /**
     * Metodo que valida los parametros para poder acceder a la plantilla del
     * menu de opciones del sistema de mi.
     *
     * @param cadena es el parametro que viene con el 10 digitos
     * @param maximo nos servira para obtenes el limite para valida a un usuario
     *
     */
    public static boolean valdiacionMethod(String cadena, int maximo) {

        // Returns true only when the length equals maximo exactly; shorter and longer strings both
        // fail. A null cadena throws before any comparison.
        boolean result = true;
        int test = cadena.length();
        if (test != maximo) {
            result = false;
        }

        return result;
    }

    /**
     * LoginService Obtine el servicio que se tiene que conectar y asi valida
     * contraseñas para poder tener acceso a los datos buscados por el usuario.
     */
    private class AsyncLogin extends AsyncTask<String, Void, Void> {
        /**
         * Starts as false, so when the call throws, the result reads as a failed login.
         */
        boolean respuestaServicio = false;

        @Override
        protected Void doInBackground(String... arg0) {

            try {
                respuestaServicio = CallMonitorClient.ivokeLoginWS(user, password);

            } catch (Exception excepcion) {
                // Marks the failure as a connection problem. onPostExecute then shows the
                // connection message instead of invalid credentials.
                CallMonitorClient.esConexion = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (respuestaServicio) {

                try {

                    // This screen is closed before the menu opens, so going back from the menu
                    // does not return to the login.
                    finish();
                    goToNextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToNextActivity);

                } catch (Exception excepcion) {
                    Toast.makeText(getApplicationContext(),
                            "Ocurrió un error al obtener su información. "
                                    + "Inténtelo más tarde, por favor.", Toast.LENGTH_LONG)
                            .show();
                }

            } else {
                if (CallMonitorClient.esConexion) {
                    Toast.makeText(getApplicationContext(),
                            "Error de Conexión, intentelo más tarde.",
                            Toast.LENGTH_SHORT).show();

                } else {

                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Usuario o contraseña inválida.",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
            }
            // Runs for success, rejection and error alike: the progress dialog always closes and
            // the password field is always emptied.
            simpleDialog.dismiss();
            pwd.setText("");
        }

        protected void onPreExecute() {
            // The dialog is built on the UI thread before doInBackground runs. It is not
            // cancelable, so the user cannot dismiss it while the login is pending.
            simpleDialog = new Dialog(contexLogin);
            simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            simpleDialog.setCancelable(false);
            simpleDialog.setContentView(R.layout.custom_progressdialog);
            TextView tv = (TextView) simpleDialog
                    .findViewById(R.id.tv_customProgreesDialog);
            tv.setText("Validando información. Espere por favor.");

            simpleDialog.show();
        }
    }

    /**
     * Clase que valida el evento onFling
     *
     *
     */
    class MyGestureDetector extends SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {

            // Returning true on the down event lets the view keep receiving the rest of the
            // gesture. Without it the detector never sees enough events to report a fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            Intent intent = new Intent(getBaseContext(), LoQueSoyActivity.class);
            // A swipe that drifts more than 250 px vertically is not treated as horizontal, so
            // nothing is opened.
            if (Math.abs(e1.getY() - e2.getY()) > Constants.SWIPE_MAX_OFF_PATH) {
                return false;
            }

            // Only a rightward swipe counts: the end point must be more than 120 px to the right
            // of the start. The speed check uses the absolute value and must exceed 200 px/s. The
            // method always returns false, even after opening LoQueSoyActivity.
            if (e2.getX() - e1.getX() > Constants.SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > Constants.SWIPE_THRESHOLD_VELOCITY) {
                LoginActivity.this.startActivity(intent);
                LoginActivity.this.finish();
                LoginActivity.this.overridePendingTransition(
                        R.anim.slide_in_left, R.anim.slide_out_right);

            }
            return false;
        }
    }

    /**
     * Clase que oculta la contraseña mostrando solo asteriscos.
     */
    public class EstiloPasswordaAsterisco extends PasswordTransformationMethod {
        public CharSequence getTransformation(CharSequence source,
                                              View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            public char charAt(int index) {

                // Every position is shown as '*' whatever the source character. length() still
                // reports the real length, so cursor and selection positions line up with the
                // text.
                return '*';
            }

            public int length() {
                return mSource.length(); // Return default
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }

    /**
     * Clase que oculta el usuario con asteriscos salvo los ultimos 3 caracteres.
     */
    public class EstiloPasswordParcial extends PasswordTransformationMethod {

        public CharSequence getTransformation(CharSequence source,
                                              View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            public char charAt(int index) {
                // Masks every position except the last three. For a 10-character number
                // "5512345678" it shows "*******678". With three or fewer characters, length minus
                // 3 is zero or less, so nothing is masked.
                if (index < mSource.length() - 3)
                    return '*';
                else {
                    return mSource.charAt(index);
                }
            }

            public int length() {
                return mSource.length(); // Return default
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }

}
