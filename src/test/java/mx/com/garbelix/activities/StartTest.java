/*
 * Starts SplashActivity and follows where it goes. On the first start it opens the chooser
 * LoQueSoyActivity and writes garbelix_config.txt; on later starts it opens LoginActivity. The
 * other tests click each chooser button, and the chip screen's accept and back. startSplash idles
 * the main looper for SPLASH_TIME_OUT so the delayed start runs, then returns the intent the
 * splash started.
 */
package mx.com.garbelix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ImageButton;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import mx.com.garbelix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher and the chooser: what the app opens on its first and later starts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Intent startSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Idling for less than the timeout would leave the splash running, and the isFinishing
		// assertion would fail.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_TIME_OUT));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsChooserAndWritesMarkerThenLoginOpens() throws Exception {
		// The first call writes the marker file, so the second call in the same test finds it and
		// opens login; the two calls must stay in this order.
		assertEquals(LoQueSoyActivity.class.getName(), startSplash().getComponent().getClassName());
		BufferedReader marker = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().openFileInput("garbelix_config.txt")));
		assertEquals("Esto es una prueba!", marker.readLine());
		marker.close();

		assertEquals(LoginActivity.class.getName(), startSplash().getComponent().getClassName());
	}

	private Intent click(LoQueSoyActivity chooser, int id) {
		((ImageButton) chooser.findViewById(id)).performClick();
		// getNextStartedActivity takes the intent off the queue, so each click reads only the
		// intent it caused.
		return shadowOf(chooser).getNextStartedActivity();
	}

	@Test
	public void chooserOpensLoginAndChipScreens() {
		LoQueSoyActivity chooser = Robolectric.buildActivity(LoQueSoyActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), click(chooser, R.id.imgSoyCliente).getComponent().getClassName());
		assertEquals(AdquirirChipActivity.class.getName(), click(chooser, R.id.imgQuieroChip).getComponent().getClassName());

		AdquirirChipActivity chip = Robolectric.buildActivity(AdquirirChipActivity.class).setup().get();
		chip.findViewById(R.id.btn_aceptarAdquirirChip).performClick();
		assertEquals(LoQueSoyActivity.class.getName(), shadowOf(chip).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chip.isFinishing());

		chip = Robolectric.buildActivity(AdquirirChipActivity.class).setup().get();
		// Back from the chip screen opens login, whereas accept returns to the chooser and
		// finishes the screen.
		chip.onBackPressed();
		assertEquals(LoginActivity.class.getName(), shadowOf(chip).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thirdChoiceOpensStorePageUnlessTheOtherAppIsInstalled() {
		LoQueSoyActivity chooser = Robolectric.buildActivity(LoQueSoyActivity.class).setup().get();
		// Without the other app installed, the third button opens LINK_BAE with ACTION_VIEW.
		Intent store = click(chooser, R.id.imgQuieroSerBAZ);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Constants.LINK_BAE, store.getDataString());

		ComponentName launcher = new ComponentName(Constants.PACKAGE_BAE, Constants.PACKAGE_BAE + ".Main");
		// A launcher activity with a MAIN and LAUNCHER filter registered for PACKAGE_BAE makes the
		// package manager find the app. The button then launches it directly, with no data URI.
		shadowOf(chooser.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(chooser.getPackageManager()).addIntentFilterForActivity(launcher, filter);

		Intent app = click(chooser, R.id.imgQuieroSerBAZ);
		assertEquals(launcher, app.getComponent());
		assertNull(app.getData());
	}
}
