/*
 * Start screen offering three choices: log in, acquire a chip, or open another app. The first two
 * choices start their screen and close this one, while the third leaves it on the stack. Back also
 * opens login before the screen closes.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

public class LoQueSoyActivity extends Activity implements OnClickListener{

	Intent intent;
	/**
	 * Static handle to the most recently created instance of this screen.
	 */
	public static Activity loquesoyActivity;

	@Override
	public void onBackPressed() {
		// Login is started before the default back handling finishes this screen.
		startActivity(new Intent(getApplicationContext(), LoginActivity.class));

		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lo_que_soy);
		loquesoyActivity = this;
		ImageButton btnSoyCliente = (ImageButton) findViewById(R.id.imgSoyCliente);
		btnSoyCliente.setOnClickListener(this);

		ImageButton btnChip = (ImageButton) findViewById(R.id.imgQuieroChip);
		btnChip.setOnClickListener(this);

		ImageButton btnSerBaz = (ImageButton) findViewById(R.id.imgQuieroSerBAZ);
		btnSerBaz.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgSoyCliente:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.imgQuieroChip:

			startActivity(new Intent(this, AdquirirChipActivity.class));
			finish();
			break;
		case R.id.imgQuieroSerBAZ:
			// Launch the installed app, otherwise open its store page
			PackageManager packageManager = this.getPackageManager();
			try {
				// A null launch intent means the package isn't installed. Throwing
				// NameNotFoundException reuses the store fallback below.
				intent = packageManager.getLaunchIntentForPackage("com.baz.rma");
				if (intent == null){
					throw new NameNotFoundException();
				}

				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				startActivity( intent );


			} catch (NameNotFoundException e) {
				String url = "https://play.google.com/store/apps/details?id=com.baz.rma";
				intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				// NEW_TASK opens the store page in its own task rather than on top of this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
			break;
		default:
			break;
		}

	}

}
