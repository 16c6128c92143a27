/*
 * Shows the splash layout for Constants.SPLASH_TIME_OUT milliseconds, then opens either the login
 * screen or the LoQueSoyActivity intro depending on a marker file in private app storage. The
 * first run writes the marker, so runs after a successful write go to login.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import mx.com.garbelix.util.Constants;

public class SplashActivity extends Activity {

	Intent i;
	public static int semanasUsuario=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		
		new Handler().postDelayed(new Runnable() {
			
			/*
			 * A marker file tells whether the app was started before:
			 * if present go to login, otherwise create it and show the intro.
			 */
			@Override
			public void run() {
				try{
					try {
						@SuppressWarnings("resource")
						BufferedReader fout = new BufferedReader(
						new InputStreamReader(
						openFileInput("garbelix_config.txt")));
						String texto ="";
						int contador =0;
						// The loop runs once, so only the first line of the file is compared.
						while(contador<1){
						texto = fout.readLine();contador++;
						}
						fout.close();
						// An empty file makes readLine return null and this call throw; the inner
						// catch then rewrites the marker and opens the intro, the same as for a
						// missing file.
						if(texto.equals("Esto es una prueba!")){
							i = new Intent(SplashActivity.this, LoginActivity.class);
						}else{
							try {
								OutputStreamWriter fout2 = 
								new OutputStreamWriter(openFileOutput("garbelix_config.txt", Context.MODE_PRIVATE));
								fout2.write("Esto es una prueba!");
								fout2.close();
								i = new Intent(SplashActivity.this, LoQueSoyActivity.class);
								} catch (Exception ex) {
								i = new Intent(SplashActivity.this, LoQueSoyActivity.class);
								}
							}
						} catch (Exception ex) {
						try {
							OutputStreamWriter fout2 = 
							new OutputStreamWriter(openFileOutput("garbelix_config.txt", Context.MODE_PRIVATE));
							fout2.write("Esto es una prueba!");
							fout2.close();
							i = new Intent(SplashActivity.this, LoQueSoyActivity.class);
							} catch (Exception ex1) {
							i = new Intent(SplashActivity.this, LoQueSoyActivity.class);
							} 
						}
							startActivity(i);
							finish();

		
				}catch(Exception e){
							i = new Intent(SplashActivity.this, LoQueSoyActivity.class);
							startActivity(i);
							finish();
				} 
			}
		}, Constants.SPLASH_TIME_OUT);
	}


	@Override
	public void onBackPressed() {
		// Do nothing
	}

	
	
}
