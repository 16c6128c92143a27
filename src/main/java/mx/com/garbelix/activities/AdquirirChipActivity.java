/*
 * Screen with a single accept button: tapping it opens LoQueSoyActivity and closes this screen.
 * Back closes it and returns to LoginActivity.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class AdquirirChipActivity extends Activity {
	ImageButton btn_aceptar;

	@Override
    public void onBackPressed() {			
		// finish() runs before LoginActivity starts, and super.onBackPressed() then finishes
		// again, so this screen does not stay on the back stack.
		finish();
		startActivity(new Intent(getApplicationContext(), LoginActivity.class));   
	     super.onBackPressed();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adquirir_chip);
				
		btn_aceptar = (ImageButton) findViewById(R.id.btn_aceptarAdquirirChip);
		btn_aceptar.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(), LoQueSoyActivity.class));
						finish();												
					}
				});
	}
}
