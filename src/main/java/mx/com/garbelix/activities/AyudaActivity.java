/*
 * Help menu that sends the user elsewhere: back to MenuActivity, to the mail form in
 * CorreoActivity, to the issue picker for chat in DataUserActivity, or out to a fresh
 * LoginActivity. Each navigation button starts its target and then finishes this screen, so only
 * one help screen sits in the stack at a time. The two phone-number labels place a call straight
 * to the number shown in their own text. A static field keeps a reference to the live instance.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class AyudaActivity extends Activity{
	
	/**
	 * Assigned in onCreate, so it holds the most recently created instance.
	 */
	public static Activity ayudaActivity; 
	Context context = this;
	Intent intent;
	ImageButton btnMensage, chat, btnBack, btnExit;
	TextView tv_numDF, tv_numRepublica;
	@Override   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_ayuda);
		ayudaActivity = this;
		
		btnBack = (ImageButton) findViewById(R.id.button_backAyuda);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),
						MenuActivity.class));
				finish();				
			}
		});
		
		btnExit = (ImageButton) findViewById(R.id.button_exitAyuda);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Logging out clears the shared session object on LoginActivity. The
				// NEW_TASK|CLEAR_TASK flags empty the whole task, so Back cannot return to any
				// screen of the old session.
				LoginActivity.callMonitorCustomerVO = null;
				intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);								
			}
		});
		
		btnMensage = (ImageButton) findViewById(R.id.imgBtnMensage);
		btnMensage.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {	
					intent = new Intent(getApplicationContext(), CorreoActivity.class);
					startActivity(intent);
					finish();
				}
			});
		
        chat = (ImageButton)findViewById(R.id.chat);
        chat.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				intent = new Intent(getApplicationContext(), DataUserActivity.class);
		    	startActivity(intent);
		    	finish();				
			}
		});
        
        tv_numDF = (TextView) findViewById(R.id.tv_num_DF);
        tv_numDF.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent callIntent2 = new Intent(Intent.ACTION_CALL);
    	        // The label text is trimmed and used as the tel: URI, so whatever number the
    	        // layout shows is the one dialed. ACTION_CALL dials with no confirmation step and
    	        // needs the CALL_PHONE permission.
    	        callIntent2.setData(Uri.parse("tel:"+tv_numDF.getText().toString().trim()));
    	        startActivity(callIntent2);
			}
		});
        
        tv_numRepublica = (TextView) findViewById(R.id.tv_NumRepublica);
        tv_numRepublica.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
    	        callIntent.setData(Uri.parse("tel:"+tv_numRepublica.getText().toString().trim()));
    	        startActivity(callIntent);				
			}
		});        
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	/**
	 * Back finishes this screen and reopens MenuActivity. Other keys go on to their default
	 * handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        finish();
        startActivity(new Intent(this.getApplicationContext(), MenuActivity.class));
        return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
