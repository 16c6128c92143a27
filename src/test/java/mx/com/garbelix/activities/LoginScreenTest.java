/*
 * Tests LoginActivity's own checks, run on the click before any service call: field masks, prefill
 * of the last user, length and empty-field toasts, and the policy link.
 */
package mx.com.garbelix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import mx.com.garbelix.util.AlmacenaDatos;
import mx.com.garbelix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screen's own rules, before any call to the service. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	private LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static String shown(TextView field) {
		// Applies the field's transformation method to get the characters shown on screen, not the
		// stored text.
		return new StringBuilder(field.getTransformationMethod().getTransformation(field.getText(), field)).toString();
	}

	@Test
	public void userShowsOnlyItsLastThreeDigitsAndPasswordOnlyStarsAndLastUserIsPrefilled() {
		// Stored before the screen is created, so onCreate finds it and prefills the user field.
		new AlmacenaDatos(RuntimeEnvironment.getApplication()).setUltimosuario("5512345678");
		LoginActivity login = login();
		EditText usuario = login.findViewById(R.id.usuario);
		EditText password = login.findViewById(R.id.password);
		assertEquals("5512345678", usuario.getText().toString());
		// Every digit but the last three becomes a star, so ten digits show as seven stars and
		// "678".
		assertEquals("*******678", shown(usuario));
		password.setText("abc1");
		// Each password character shows as a star, so four characters give four stars.
		assertEquals("****", shown(password));
	}

	private void assertRefused(String user, String password, String toast) {
		LoginActivity login = login();
		((EditText) login.findViewById(R.id.usuario)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.entrar).performClick();
		// Read at once with no waiting, which proves the refusal happens on the click itself.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyOrShortUserAndEmptyPasswordAreRefusedWithTheirToast() {
		assertRefused("", "clave", Constants.MINIMO_10_DIGITOS);
		// Nine digits are refused with the same toast as an empty field, so ten digits is the
		// minimum.
		assertRefused("551234567", "clave", Constants.MINIMO_10_DIGITOS);
		// The password is checked only after the user passes the length check.
		assertRefused("5512345678", "", Constants.PONER_CONTRA);
	}

	@Test
	public void politicasOpensThePolicyText() {
		LoginActivity login = login();
		login.findViewById(R.id.tv_politicas).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(PoliticasActivity.class.getName(), intent.getComponent().getClassName());
		// Starts the policy screen with the captured intent and compares its text with the string
		// resource.
		PoliticasActivity politicas = Robolectric.buildActivity(PoliticasActivity.class, intent).setup().get();
		assertEquals(politicas.getString(R.string.politicas),
				((TextView) politicas.findViewById(R.id.tv_politicas_texto)).getText().toString());
	}
}
