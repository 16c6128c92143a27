/*
 * Shows the logged-in customer's name, number, customer code, email, alias and photo, and lets the
 * user edit the alias, email and photo, then save them to the server. Everything is read from the
 * static session object LoginActivity.callMonitorCustomerVO; when it is null the screen only
 * offers a way back to login. Edits live in the on-screen views and in three flags
 * (cambiosProfile, cambiosCustomerSocial, cambiosFoto) that record what differs from the session.
 * Saving validates the email, turns the displayed photo into PNG bytes, and runs AsycSetProfile,
 * which calls CallMonitorClient in the background and leaves the outcome in resSetProf for
 * onPostExecute. Photos come from the camera or gallery through onActivityResult and are scaled by
 * redimensionarImagenMaximo.
 */
package mx.com.garbelix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.com.garbelix.conn.CallMonitorClient;
import mx.com.garbelix.util.Constants;

/**
 * Activity for the profile screen; all its state is in instance fields shared by the listeners,
 * onActivityResult and the background task.
 */
public class MiPerfilActivity extends Activity {
	
	ImageButton btnBack,btnExit,btnClosePopup,btnGuardar;
	Intent i, intent;
	ImageView  ivBtnEditAlias,ivBtnEditEmail,ivBtnEditEmail2,ivBtnFoto, img;
	TextView tvwNombre;
	/**
	 * Set by the photo dialog just before starting the camera or gallery, and read by
	 * onActivityResult to pick the branch; it stays set until the next choice.
	 */
	private String methodOnActivityResult = "";
	RelativeLayout rl;
	final Context context = this;
	private TextView resultAlias, resultCorreo;
	Dialog simpleDialog;
	/**
	 * Text returned by the last server call in doInBackground; "exito" means success, and
	 * onPostExecute reads it to choose the dialog.
	 */
	String resSetProf = "";
	/**
	 * Holds the last picked photo after scaling; the save button overwrites it with the
	 * ImageView's drawing cache.
	 */
	Bitmap bmp;
	/**
	 * PNG bytes of the photo as shown at save time; sent as the avatar and stored in the session
	 * on success.
	 */
	byte[] array;
	final Context contexPerfil = this;
	/**
	 * True when the alias or photo differs from the session; a new photo also sets it, so one
	 * server call covers both.
	 */
	boolean cambiosProfile = false;
	/**
	 * True when the email shown differs from the session's email.
	 */
	boolean cambiosCustomerSocial = false;
	/**
	 * Marks a pending new photo, so reverting the alias does not cancel the photo change.
	 */
	boolean cambiosFoto = false;
	
      @Override
    public void onBackPressed() {
    	// Finishes the MenuActivity held in MenuActivity.activitiMenu and starts a new one before
    	// this screen closes, the same as the back button.
    	MenuActivity.activitiMenu.finish();
       startActivity(new Intent(getApplicationContext(),MenuActivity.class));
        super.onBackPressed();
    } 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mi_perfil);	
		
		// With no session object none of the views or listeners below are set up; the dialog
		// cannot be cancelled and its only button leads to login.
		if(LoginActivity.callMonitorCustomerVO == null){
			
			final Dialog midialog = new Dialog(contexPerfil);
			midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			midialog.setContentView(R.layout.popup_confirmacion);
			midialog.setCancelable(false);
			TextView recargaCompleta = (TextView)midialog.findViewById(R.id.tv_PoupConfrimacion);
			recargaCompleta.setText("La sesión ha expirado. Ingrese nuevamente por favor.");
			ImageButton btnAceptConfirm = (ImageButton)midialog.findViewById(R.id.btnPopAceptarConfrimacion);
			btnAceptConfirm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					MenuActivity.activitiMenu.finish();
					intent = new Intent(getApplicationContext(),LoginActivity.class);
					// NEW_TASK with CLEAR_TASK empties the back stack, so the user cannot return
					// here without logging in.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
			});
			midialog.show();
		
		}else{
		
			if(LoginActivity.callMonitorCustomerVO.getProfile() != null){
					
					// The 15-character filter is set before setText, so a longer stored alias is
					// cut to 15 characters on screen, and that shown text is what is later
					// compared and sent.
					try {
						((TextView) findViewById(R.id.tv_Alias)).setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
						((TextView) findViewById(R.id.tv_Alias))
								.setText(LoginActivity.callMonitorCustomerVO.getProfile().getAlias());
						((TextView) findViewById(R.id.tv_Alias)).setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
						ImageView fotoPerfil = ((ImageView) findViewById(R.id.imageView_fotoperfil));
						if(LoginActivity.callMonitorCustomerVO.getProfile().getAvatar() != null){
							// decodeByteArray returns null when the bytes are not a decodable
							// image, so both a missing and a bad avatar fall back to the bgfoto
							// drawable.
							Bitmap bmp = BitmapFactory.decodeByteArray(LoginActivity.callMonitorCustomerVO.getProfile().getAvatar(), 0, LoginActivity.callMonitorCustomerVO.getProfile().getAvatar().length);
							if(bmp != null){
								fotoPerfil.setImageBitmap(bmp);
							}else{
								fotoPerfil.setImageResource(R.drawable.bgfoto);
							}
						}else{
							fotoPerfil.setImageResource(R.drawable.bgfoto);
						}
						
					} catch (Exception e) {
						// Any failure while loading leaves the profile views partly filled and
						// only shows a toast; the rest of the screen still loads.
						Toast.makeText(getApplicationContext(), "Ocurrió un error al cargar su perfil. Inténtelo más tarde, por favor.", Toast.LENGTH_LONG).show();
					}
				
				
					
			}
		
			// These lookups run whether or not a profile exists; the save button and the dialogs
			// read img, resultAlias and resultCorreo.
			img = (ImageView) findViewById(R.id.imageView_fotoperfil);
			btnGuardar = (ImageButton) findViewById(R.id.button_guardar);
			resultAlias = (TextView) findViewById(R.id.tv_Alias);
			resultCorreo = (TextView) findViewById(R.id.tvwMiPerfilEmail);
			intent = new Intent(getApplicationContext(),MenuActivity.class);
			
			if(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM() != null){
				((TextView) findViewById(R.id.text_nombre_cliente)).setText(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getName()+" "+LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getFirstLastname()+" " +LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getSecondLastname());
				((TextView) findViewById(R.id.text_numero)).setText(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getMdn());
				((TextView) findViewById(R.id.tvwMiPerfilClienteUnico)).setText(String.valueOf(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getCustCode()));
					((TextView) findViewById(R.id.tvwMiPerfilEmail)).setText(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getEmail());
			}
			
			btnBack = (ImageButton) findViewById(R.id.button_backMiperfil);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MenuActivity.activitiMenu.finish();
					startActivity(new Intent(getApplicationContext(),MenuActivity.class));
					finish();
				}
			});
			
			btnExit = (ImageButton) findViewById(R.id.button_exitMiperfil);
			btnExit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent = new Intent(getApplicationContext(),LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					MenuActivity.activitiMenu.finish();
					startActivity(intent);
					finish();
				}
			});
			
			ivBtnEditAlias = (ImageView) findViewById(R.id.btn_editarAlias);
			ivBtnEditAlias.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog cannot be cancelled, so only its two buttons close it; the copied
					// layout params are applied after show() to make it full width.
					final Dialog midialog = new Dialog(contexPerfil);
					midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					midialog.setContentView(R.layout.popup_layout);	
					midialog.setCancelable(false);
					midialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(midialog.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					
					
					final EditText userInput = (EditText)midialog.findViewById(R.id.txt_editaPoup);
					userInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
					TextView tituloPopup = (TextView) midialog.findViewById(R.id.tv_editaPoup);
					tituloPopup.setText(R.string.edita_alias);
					// Pre-filled with the alias currently on screen, with the cursor placed at the
					// end.
					userInput.setText(resultAlias.getText().toString());
					userInput.setSelection(userInput.getText().length());
					final ImageButton btnacept = (ImageButton)midialog.findViewById(R.id.btnPopAceptar);
					ImageButton btnCancel = (ImageButton)midialog.findViewById(R.id.btnPopCancel);	
					
					btnCancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							midialog.dismiss();
						}
					});
					
					btnacept.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							resultAlias.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
							resultAlias.setText(userInput.getText());
							resultAlias.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
							// Compared with the saved alias, so editing the alias back to its
							// original value clears the pending change, unless a new photo is
							// pending.
							if(LoginActivity.callMonitorCustomerVO.getProfile() != null && LoginActivity.callMonitorCustomerVO.getProfile().getAlias().equals(resultAlias.getText().toString())){	
								cambiosProfile = cambiosFoto;
							}else{
								// Also reached when the session has no profile object, so any
								// accepted alias, even an unchanged one, then counts as a change.
								cambiosProfile = true;
							}
							midialog.dismiss();
							
						}
					});
					midialog.show();
					midialog.getWindow().setAttributes(lp);
				}
			});
			
			//Listener para Imagen Editar Email
			ivBtnEditEmail = (ImageView) findViewById(R.id.btn_edit_email);
			ivBtnEditEmail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike the alias dialog, this one can be cancelled and has no length filter
					// on the input.
					final Dialog midialog = new Dialog(contexPerfil);
					midialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					midialog.setContentView(R.layout.popup_layout);

					midialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(midialog.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					
					final EditText userInput = (EditText)midialog.findViewById(R.id.txt_editaPoup);
					TextView tituloPopup = (TextView) midialog.findViewById(R.id.tv_editaPoup);
					tituloPopup.setText(R.string.edita_correo);
					userInput.setText(resultCorreo.getText().toString());
					userInput.setSelection(userInput.getText().length());
					final ImageButton btnacept = (ImageButton)midialog.findViewById(R.id.btnPopAceptar);
					ImageButton btnCancel = (ImageButton)midialog.findViewById(R.id.btnPopCancel);	  
					
					btnCancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							midialog.dismiss();
						}
					});
					btnacept.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getEmail().equals(userInput.getText().toString())){	
								cambiosCustomerSocial = false;
							}else{
								cambiosCustomerSocial = true;
							}
							resultCorreo.setText(userInput.getText());
							midialog.dismiss();
						}
					});
					midialog.show();
					midialog.getWindow().setAttributes(lp);
				}
			});
			
			
			//Listener para Imagen Editar Foto
			ivBtnFoto = (ImageView) findViewById(R.id.btn_editar_foto);
			ivBtnFoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Offers camera or gallery through a radio group; nothing happens until the
					// accept button is pressed.
					final Dialog dialog = new Dialog(contexPerfil);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.popup_img_perfil);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(dialog.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					final ImageButton btnFotoAcep = (ImageButton) dialog.findViewById(R.id.btnFotoAcep);
					final RadioGroup rg = (RadioGroup)dialog.findViewById(R.id.gruporb);
					dialog.show();
					dialog.getWindow().setAttributes(lp);
					
					  btnFotoAcep.setOnClickListener(new OnClickListener() {
						  @Override
						  public void onClick(View v) {
								// get selected radio button from radioGroup
								  int id = rg.getCheckedRadioButtonId();
								  // The chosen option decides which request code and
								  // methodOnActivityResult value onActivityResult will see: 0 with
								  // "tomarFoto" for the camera, SELECT_PICTURE with "seleccionarFoto"
								  // for the gallery.
								  switch(id){
								   case  R.id.radio1:
									   dialog.dismiss();
									   //"Tomar una Nueva Fotografía"
									   i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									   methodOnActivityResult = "tomarFoto";
									   startActivityForResult(i, 0);
									   break;
								   case R.id.radio2:
									    //"Seleccionar una Foto de tu Galería"
									    dialog.dismiss();
									    methodOnActivityResult = "seleccionarFoto";
									    
									    Intent intent = new Intent();
									    intent.setType("image/*");
									    intent.setAction(Intent.ACTION_GET_CONTENT);
									    startActivityForResult(Intent.createChooser(intent, "Select Picture"), Constants.SELECT_PICTURE);
									    break;
								   // getCheckedRadioButtonId returns -1 when no option is checked;
								   // the dialog just closes and no picker starts.
								   case -1:
									    //"Ninguna Opcion Seleccionada"
									   dialog.dismiss();
									    break;
								   default:
									   dialog.dismiss();
								  }
						  }
					  });
				}
			});
			
			
			// Boton de guardar los cambios.
			btnGuardar.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Nothing is sent unless a flag is set; a new photo counts through
					// cambiosProfile.
					if( cambiosProfile || cambiosCustomerSocial){
						boolean valido = false;
						// The shown email is checked on every save, even when only the alias or
						// photo changed.
						valido = validateEmail(resultCorreo.getText().toString());
						if(valido == true){
							
							ByteArrayOutputStream baos = null;
							ImageView fotoPerfil = ((ImageView) findViewById(R.id.imageView_fotoperfil));
							// The bytes are taken from what the ImageView currently draws, so
							// array holds the visible image (saved, default or newly picked) at
							// the view's drawn size.
							fotoPerfil.setDrawingCacheEnabled(true);
					        fotoPerfil.buildDrawingCache();
					        bmp = fotoPerfil.getDrawingCache();
							baos = new ByteArrayOutputStream();
						    bmp.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, baos);
					    	
						    try {
								// Closing a ByteArrayOutputStream has no effect on its buffer, so
								// toByteArray still returns the written PNG.
								baos.flush();
								baos.close();
							    array = baos.toByteArray();
							  
							// Started only after array is filled, because doInBackground sends it.
							AsycSetProfile asickron = new AsycSetProfile();
							asickron.execute();
							    
							  } catch (IOException e) {
									Toast message = Toast.makeText(getApplicationContext(),"Error al enviar, intetelo de nuevo.", Toast.LENGTH_LONG);
									message.setGravity(Gravity.CENTER, 0, 0);
									message.show();
								}
						}else{
							Toast message = Toast.makeText(getApplicationContext(),"La dirección de correo electrónico no es válida. Verifíquela por favor.", Toast.LENGTH_LONG);
							message.setGravity(Gravity.CENTER, 0, 0);
							message.show();
						}
					}else{
				
						// With no pending change the user only gets an informative dialog and no
						// server call is made.
						final Dialog dialog = new Dialog(contexPerfil);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.popup_confirmacion);
						ImageButton btnAceptar = (ImageButton) dialog.findViewById(R.id.btnPopAceptarConfrimacion);
	
						TextView textoPopup = (TextView) dialog.findViewById(R.id.tv_PoupConfrimacion);
						textoPopup.setText("No ha realizado ninguna modificación a su perfil.");
						btnAceptar.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								
								}
							});
						dialog.show();
					}
					
				}
			});
		}
		
	}
	
	//METODO trae el objeto o bitmap de algun activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera branch is chosen by methodOnActivityResult, not by requestCode. Every other
		// result is handled only when requestCode is SELECT_PICTURE.
		if(methodOnActivityResult.equals("tomarFoto")){
			// The superclass handler is called only in the camera branch.
			super.onActivityResult(requestCode, resultCode, data);
		  	if (resultCode == RESULT_OK) {
		  		
		 		// A capture started without an output file returns its bitmap in the "data" extra;
		 		// it is then scaled to Constants.imgAncho by Constants.imgAltura.
		 		Bundle extras = data.getExtras();
		 		bmp = (Bitmap) extras.get("data");
		 		bmp = redimensionarImagenMaximo(bmp, Constants.imgAncho, Constants.imgAltura);
		 		img.setImageBitmap(bmp);
		 		// Both flags are set so a later alias revert still leaves the photo change
		 		// pending.
		 		cambiosProfile = true;
		 		cambiosFoto = true;
		 	}
		}else{
			if (resultCode == RESULT_OK) {
                    if (requestCode == Constants.SELECT_PICTURE) {
                    	try {
                    		// The gallery's content URI is loaded through the content resolver,
                    		// then scaled like the camera image.
                    		Uri selectedImageUri = data.getData();
                    		bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    	    bmp = redimensionarImagenMaximo(bmp, Constants.imgAncho, Constants.imgAltura);
                    	    img.setImageBitmap(bmp);
                    	    cambiosProfile = true;
                    	    cambiosFoto = true;
					} catch (IOException e) {
						Toast.makeText(getApplicationContext(), "Ocurrió un error al obtener la imagen, intentelo más tarde.", Toast.LENGTH_SHORT).show();
						// If loading fails, the previous image stays on screen and any pending
						// change stays pending.
					}
                    }
            }
		}
	}
	
	//Validamos el email del usuario.
	public static boolean validateEmail(String email) {
	    // Compiles the given regular expression into a pattern.
	    Pattern pattern = Pattern.compile("[-+0-9a-zA-Z._]+@[-0-9a-zA-Z.]+");
	    // Match the given input against this pattern
	    Matcher matcher = pattern.matcher(email);
	    return matcher.matches();
	}
	 
	 /**
	  * Returns the DATA column of the first row the media store returns for uri;
	  * getColumnIndexOrThrow throws when that column is absent.
	  */
	 public String getPath(Uri uri) {
			// try to retrieve the image from the media store first
			// this will only work for images selected from gallery
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			
			return cursor.getString(column_index);
		}

		/**
		 * Each axis is scaled on its own, so the aspect ratio is not kept: 640x480 to 300x300 uses
		 * factors 0.46875 and 0.625, giving a 300x300 bitmap.
		 */
		public Bitmap redimensionarImagenMaximo(Bitmap mBitmap, float newWidth, float newHeigth){
		        //Redimensionamos
		        int width = mBitmap.getWidth();
		        int height = mBitmap.getHeight();
		        float scaleWidth = newWidth / width;
		        float scaleHeight = newHeigth / height;
		        // CREAR UNA MATRIZ PARA LA MANIPULACION
		        Matrix matrix = new Matrix();
		        // REDIMENSIONAR IMAGEN
		        matrix.postScale(scaleWidth, scaleHeight);
		        //RECREAR EL NUEVO MAPA DE BITS
		        Bitmap resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, false);
		        return resizedBitmap;
		}
	 
	 /**
	  * Runs the save: a blocking progress dialog on the UI thread, the server calls in the
	  * background, then session update and the outcome dialog back on the UI thread.
	  */
	 private class AsycSetProfile extends AsyncTask<String, Void, Void>{
		 
		 
		 @Override
			protected void onPreExecute() {
				// Kept in a field so onPostExecute can dismiss it at the end on every path.
				simpleDialog = new Dialog(context);
        		simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		simpleDialog.setCancelable(false);
        		simpleDialog.setContentView(R.layout.custom_progressdialog);
        		TextView textoPopup = (TextView) simpleDialog.findViewById(R.id.tv_customProgreesDialog);
        		textoPopup.setText("Actualizando su perfil. Espere por favor.");
        		simpleDialog.show();
			}
		 
		@Override
		protected Void doInBackground(String... params) {
			// If the session was cleared meanwhile, no call is made and onPostExecute sends the
			// user to login.
			if(LoginActivity.callMonitorCustomerVO != null){
				if(cambiosProfile){//Actualizamos profile
					// Sends the number, the PNG bytes from the save button and the alias text,
					// authenticated by the session token.
					resSetProf = CallMonitorClient.invokeSetProfile(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getMdn(), array, resultAlias.getText().toString(), LoginActivity.callMonitorCustomerVO.getTokenVo());	
				}
				// The email goes only when the profile call, if any, succeeded, so its result is
				// not hidden by the email's.
				if(cambiosCustomerSocial && (!cambiosProfile || resSetProf.equals("exito"))){//Actualizamos CustomerSocial					
					// Overwrites resSetProf, so after both calls it reflects the email call; if
					// the profile call failed, this call is skipped and the profile's result
					// remains.
					resSetProf = CallMonitorClient.invokeSetCustomerSocial(LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().getMdn(), "-1", "-1", resultCorreo.getText().toString(), resultCorreo.getText().toString(), LoginActivity.callMonitorCustomerVO.getTokenVo());
				}	
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if(LoginActivity.callMonitorCustomerVO != null){
				// Only the exact text "exito" counts as success; any other text, including an
				// empty one, goes to the error branches.
				if(resSetProf.equals("exito")){
					
					//Se actualiza LoginActivity.callMonitorCustomerVO despues de haber actualizado los datos
					if(LoginActivity.callMonitorCustomerVO.getProfile() != null){
						// Without a profile object only the email is stored in the session.
						LoginActivity.callMonitorCustomerVO.getProfile().setAlias(resultAlias.getText().toString());
						LoginActivity.callMonitorCustomerVO.getProfile().setAvatar(array);
					}
					LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().setEmail(resultCorreo.getText().toString());
					
					// Clearing the flags after the session holds the new values makes a second
					// save with no edits show the no-changes dialog.
					cambiosProfile = false;
					cambiosCustomerSocial = false;
					cambiosFoto = false;
					
					final Dialog dialog = new Dialog(contexPerfil);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.popup_confirmacion);
					dialog.setCancelable(false);
					ImageButton btnAceptar = (ImageButton) dialog.findViewById(R.id.btnPopAceptarConfrimacion);

					TextView textoPopup = (TextView) dialog.findViewById(R.id.tv_PoupConfrimacion);
					textoPopup.setText("Su perfil fue actualizado correctamente.");
					btnAceptar.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							}
						});
					dialog.show();
				}else{
					
					// Checked before the session text, so when CallMonitorClient.esConexion is
					// true the connection dialog is shown whatever resSetProf says.
					if(CallMonitorClient.esConexion){
						final Dialog dialog = new Dialog(contexPerfil);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.popup_confirmacion);	
						dialog.setCancelable(false);
						ImageButton btnAceptar = (ImageButton) dialog.findViewById(R.id.btnPopAceptarConfrimacion);
	
						TextView textoPopup = (TextView) dialog.findViewById(R.id.tv_PoupConfrimacion);
						textoPopup.setText("Error de Conexión, intentelo más tarde.");
						btnAceptar.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								}
							});
						dialog.show();
						
					}else{
						// The session is treated as expired only when the server text equals this
						// message exactly.
						if(resSetProf.equals("La sesión ha expirado. Ingrese nuevamente por favor.")){
							final Dialog dialog = new Dialog(contexPerfil);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.popup_confirmacion);	
							dialog.setCancelable(false);
							ImageButton btnAceptar = (ImageButton) dialog.findViewById(R.id.btnPopAceptarConfrimacion);
						
							TextView textoPopup = (TextView) dialog.findViewById(R.id.tv_PoupConfrimacion);
							textoPopup.setText("La sesión ha expirado. Ingrese nuevamente por favor.");
							btnAceptar.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									MenuActivity.activitiMenu.finish();
									// Clearing the static session makes this screen open with the
									// expired-session dialog until the user logs in again.
									LoginActivity.callMonitorCustomerVO = null;
									MiPerfilActivity.this.startActivity(new Intent(getApplicationContext(),LoginActivity.class));
									dialog.dismiss();
									MiPerfilActivity.this.finish();								
								}
							});
							dialog.show();
						}else{
							final Dialog dialog = new Dialog(contexPerfil);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.popup_confirmacion);	
							dialog.setCancelable(false);
							ImageButton btnAceptar = (ImageButton) dialog.findViewById(R.id.btnPopAceptarConfrimacion);
						
							TextView textoPopup = (TextView) dialog.findViewById(R.id.tv_PoupConfrimacion);
							// On any failure the flags stay set, so pressing save again retries
							// the same changes.
							textoPopup.setText("    Ocurrió un error al actualizar su perfil. Inténtelo más tarde, por favor.    ");
							btnAceptar.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						dialog.show();
					}
					
				}
				}	
			}else{
				// The session disappeared during the call, so the user goes straight to login
				// without a dialog.
				MenuActivity.activitiMenu.finish();
				MiPerfilActivity.this.startActivity(new Intent(getApplicationContext(),LoginActivity.class));
				MiPerfilActivity.this.finish();
			}
			// Runs last on every path, after any outcome dialog has been shown.
			simpleDialog.dismiss();
		} 
	 }
}
