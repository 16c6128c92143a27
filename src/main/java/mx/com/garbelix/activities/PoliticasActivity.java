/*
 * Shows the privacy policy text from its layout, with a back button that closes the screen.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Shows the privacy policies; its back button returns to the login.
 */
public class PoliticasActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_politicas);

		// finish returns to whatever started this screen; the login is the one that does.
		findViewById(R.id.button_backPoliticas).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
