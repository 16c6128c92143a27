/*
 * Screen where the user picks an issue type from a list before starting a chat with an advisor.
 * The list comes from the string array tipoProblemasChat, and tapping a row stores its 1-based
 * position as text in idProblema. The contact button will not continue until a row has been
 * chosen. It then opens ChatActivity with that id and an empty comment and closes this screen.
 * Back and the back button return to AyudaActivity, and exit clears the session and restarts
 * login.
 */
package mx.com.garbelix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

public class DataUserActivity extends Activity implements
		View.OnClickListener {

	public static Activity activitiDataUser;
	ImageButton btnBack, btnExit;
	private ImageButton contactar;
	ListView lvIncidencias;
	private Intent intent;
	private String[] problemas;
	/**
	 * Empty until a row is tapped; while it is empty, the contact button shows the selection toast
	 * instead of opening the chat.
	 */
	private String idProblema = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_data_user);
		activitiDataUser = this;

		contactar = (ImageButton) findViewById(R.id.contactarAsesor);
		lvIncidencias = (ListView) findViewById(R.id.listV_incidencia);
		contactar.setOnClickListener(this);
		addItemsToSpinnerIssues();
		
		btnBack = (ImageButton) findViewById(R.id.button_backData_user);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						AyudaActivity.class));
			}
		});
		
		btnExit = (ImageButton) findViewById(R.id.button_exitData_user);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Exit clears the shared session on LoginActivity and starts login in a new,
				// cleared task.
				LoginActivity.callMonitorCustomerVO = null;
				intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);								
			}
		});
	
	}

	public void addItemsToSpinnerIssues() {
		problemas = getResources().getStringArray(R.array.tipoProblemasChat);

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this.getApplicationContext(), R.layout.list_item_nivel,
				problemas);
		lvIncidencias.setAdapter(adapter);
		lvIncidencias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter,
					View v, int position, long l) {
				// The row text is overwritten on the next line, so the stored value is the
				// position plus one; tapping the third row (position 2) stores "3".
				idProblema = problemas[position];
				idProblema = String.valueOf(position + 1);
			}
		});
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Both "0" and "" count as no selection and only show a toast. Any other value is sent as
		// the idProblema extra together with an empty comentario extra.
		case R.id.contactarAsesor:
			intent = new Intent(this, ChatActivity.class);
			if (idProblema.equals("0")) {
				Toast t = Toast.makeText(this,
						"Seleccione el tipo de incidencia que presenta.", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}else {
				if(idProblema.equals(""))
				{	
					Toast t = Toast.makeText(this,
							"Seleccione el tipo de incidencia que presenta.", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}else {
					if (idProblema != null && !idProblema.equals("0")) {
						intent.putExtra("idProblema", idProblema);
					} 
					intent.putExtra("comentario","");					
					startActivity(intent);
					// Finishing after starting the chat keeps this picker off the back stack.
					finish();		
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back finishes this screen and reopens AyudaActivity. Other keys go on to their default
	 * handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        finish();
        startActivity(new Intent(this.getApplicationContext(), AyudaActivity.class));
        return true;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    	finish();
    }
}
