/*
 * Robolectric helpers for the tests: start screens, take the next started intent, and wait for the
 * app's worker threads by pumping the main looper. login chains them: it types the credentials,
 * waits for the login screen to finish, starts the menu with the intent the login started, and
 * waits for its total.
 */
package mx.com.garbelix.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: waiting for the app's background calls, and a login as a customer makes it. */
final class App {

	/**
	 * Mdn values shared by the tests; each test logs in as one of them with the password it uses.
	 */
	static final String ANA = "5512345678", BETO = "5587654321", CARLA = "5511112222", DORA = "5533334444";

	/** Runs the main looper until the condition holds (the app's AsyncTasks run on real threads). */
	static void until(BooleanSupplier condition) {
		// A condition that never holds fails after twenty seconds instead of hanging the build.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			// idle runs what the workers posted to the main thread, such as onPostExecute; the
			// sleep gives the worker threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs anything posted right as the condition turned true, so the screen is settled when
		// this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> screen) {
		// setup drives create, start, resume and visible, so onCreate's background task has
		// already started.
		return Robolectric.buildActivity(screen).setup().get();
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent next(Activity activity) {
		// Each call takes one intent from the queue, so a second call gives the next one, or null
		// once none are left.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Types the user and password on the login screen and taps Entrar. */
	static LoginActivity typeLogin(String mdn, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.usuario)).setText(mdn);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.entrar).performClick();
		return login;
	}

	/** Logs in and opens the menu that the login starts, once it shows the customer's total. */
	static MenuActivity login(String mdn, String password) {
		final LoginActivity login = typeLogin(mdn, password);
		// The login screen finishes itself only after a successful login, so this waits for the
		// service call to end.
		until(login::isFinishing);
		final MenuActivity menu = start(MenuActivity.class, next(login));
		// The menu loads the total in its own task, so an empty total means it is not ready yet.
		until(() -> text(menu, R.id.mi_saldo_total).length() > 0);
		return menu;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the newest dialog that shows a confirmation popup, or "" while none shows. */
	static String popup() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog, or one without the confirmation text view, counts as no popup.
		TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_PoupConfrimacion);
		return text == null ? "" : text.getText().toString();
	}

	/** Taps the popup's accept button. */
	static void acceptPopup() {
		// Assumes the newest dialog is the popup; if no dialog exists, this throws.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPopAceptarConfrimacion).performClick();
	}
}
