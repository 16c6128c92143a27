/*
 * Points callmonitor.url at a closed local port before Constants is loaded in this test's own
 * sandbox, then logs in and expects the connection error toast and no next screen. The finally
 * block restores the property for later tests in the same JVM.
 */
package mx.com.garbelix.activities;

import static mx.com.garbelix.activities.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import mx.com.garbelix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The login with the service down. Its own sandbox (the instrumentedPackages setting differs from
 * the other tests') loads Constants anew, so the service URL it reads can point at a closed port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "mx.com.garbelix.conn")
public class ServiceDownTest {

	@Test
	public void loginWithTheServiceDownShowsTheConnectionErrorToast() {
		String url = System.getProperty("callmonitor.url");
		System.setProperty("callmonitor.url", "http://127.0.0.1:9/CallMonitor");
		try {
			// Confirms that Constants was read after the property changed; had it kept the earlier
			// URL, the login would have reached the running service.
			assertEquals("http://127.0.0.1:9/CallMonitor", Constants.URL_CALLMONITOR);
			final LoginActivity login = typeLogin(ANA, "clave123");
			until(() -> ShadowToast.getLatestToast() != null);
			assertEquals(Constants.ERROR_CONEXION, ShadowToast.getTextOfLatestToast());
			assertNull(next(login));
		} finally {
			System.setProperty("callmonitor.url", url);
		}
	}
}
