/*
 * Wraps the call-monitor SOAP service for the Android client: the service methods build a ksoap2
 * request, post it to Constants.URL_CALLMONITOR and turn the reply into a Spanish status string or
 * a boolean. Authentication runs on a token. getToken trades a string encrypted locally with
 * CifradoAES for a service token. ivokeLoginWS then creates the shared
 * LoginActivity.callMonitorCustomerVO and stores the reply token in it, and most later calls send
 * a token and store any fresh one the reply returns. Parsed data goes into static fields of this
 * class and into that VO, so readers see whatever the last finished call left there. The static
 * esConexion flag is written by most calls: true on most transport or parse exceptions, false when
 * the server answered.
 */
package mx.com.garbelix.conn;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mx.com.garbelix.activities.LoginActivity;
import mx.com.garbelix.token.CifradoAES;
import mx.com.garbelix.util.Constants;
import mx.com.garbelix.vo.AdditionalServiceCM;
import mx.com.garbelix.vo.CallMonitorCustomerVO;
import mx.com.garbelix.vo.ConsumptionDetail;
import mx.com.garbelix.vo.CustomerDetailCM;
import mx.com.garbelix.vo.PaymentCard;
import mx.com.garbelix.vo.PaymentDetailCM;
import mx.com.garbelix.vo.Profile;
import mx.com.garbelix.vo.RefillResponse;
import mx.com.garbelix.vo.T360CallMonitorResponse;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every method is static and blocks until the HTTP exchange ends or times out. Android refuses
 * network access on the main thread, so these calls have to run in the background. Only the static
 * fields below carry state between calls.
 */
public class CallMonitorClient {
	/*###############################################################
	  #####																	#####
	  #####				CALL MONITOR     SERVICES						#####
	  #####																	#####
	  ###############################################################*/
	
	public static List<PaymentDetailCM> paymentsDetail = new ArrayList();
	/**
	 * paymentOrder holds the on-time payments from the last invokeGetData that reached the
	 * customer element, sorted newest first. paymentsDetail, above, holds every payment in reply
	 * order. Both are replaced with new lists rather than cleared.
	 */
	public static List<PaymentDetailCM> paymentOrder = new ArrayList();
	public static RefillResponse refillResponse = new RefillResponse(); 
	/**
	 * Consumption moves published by invokeGetBalanceAndConsuption. That call empties this list as
	 * soon as a return element arrives and fills it again only when the reply code is 0.
	 */
	public static List<ConsumptionDetail> listConsumptionDetailMoves = new ArrayList<ConsumptionDetail>();
	/**
	 * Rebuilt by invokeGetData for each CustomerDetailCM element, with its mdn taken from the
	 * caller's user argument, and then handed to the shared VO.
	 */
	public static CustomerDetailCM customerDetailCM = new CustomerDetailCM();
	/**
	 * Customer balances. invokeGetData replaces this list, and so does
	 * invokeGetBalanceAndConsuption, which empties it before it checks the reply code.
	 */
	public static List<AdditionalServiceCM> balanceListCM = new ArrayList<AdditionalServiceCM>();
	/**
	 * Written after a call ends. In most methods it is true when the exchange failed with a
	 * transport or parse exception and false when the server answered, even with an error code.
	 * pushCustomer and endAttention never change it, and some success paths leave it as it was.
	 */
	public static boolean esConexion;
	Bundle values;

	/**
	 * CifradoAES encrypts the pair, and tokenArrayToString turns the bytes into text. If
	 * encryption throws, the empty string comes back, and getToken sends that unchanged as
	 * encryptedString.
	 */
	public static String getTokenLocal(String method, String mdn) {
		String result = "";
		byte[] token = null;
		try {
			token = CifradoAES.encrypt(method, mdn);
		} catch (Exception e) {
			return result;
		}
		result = CifradoAES.tokenArrayToString(token);
		return result;
	}

	public static String getToken(String mdn, String mdnAndroid) {
		T360CallMonitorResponse callmonitorgetToken = new T360CallMonitorResponse();
		String token = "";
		// The arguments are swapped on purpose: mdnAndroid becomes getTokenLocal's method argument
		// and mdn its second argument.
		String metodoEncriptado = getTokenLocal(mdnAndroid, mdn);

		SoapObject requestTK       = new SoapObject(
					"http://callmonitor.example",
					"getToken");

		PropertyInfo mdnPI = new PropertyInfo();
		PropertyInfo metodoEncriptadoPI = new PropertyInfo();

		mdnPI.setName("user");
		mdnPI.setValue(mdn);
		mdnPI.setType(String.class);

		metodoEncriptadoPI.setName("encryptedString");
		metodoEncriptadoPI.setValue(metodoEncriptado);
		metodoEncriptadoPI.setType(String.class);
		
		// ksoap2 writes the elements in the order they are added, under the names set above (user,
		// then encryptedString).
		requestTK.addProperty(mdnPI);
		requestTK.addProperty(metodoEncriptadoPI);

		SoapSerializationEnvelope envelopeTK = new SoapSerializationEnvelope(
				120);
		envelopeTK.setOutputSoapObject(requestTK);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				Constants.URL_CALLMONITOR, Constants.timeService);
		try {

			// Blocks until the reply arrives or Constants.timeService passes. A timeout or dropped
			// connection comes up as an IOException and lands in the catch below.
			androidHttpTransport.call("urn:getTokengetToken", envelopeTK);
			SoapObject response = (SoapObject)envelopeTK.bodyIn;
			if (response != null) {
				// Each field is read only when present. A missing responseCode leaves whatever
				// value T360CallMonitorResponse starts with, and the decision below uses that
				// value.
				if(response.getProperty("return") != null)
				{
					SoapObject objeto = (SoapObject) response.getProperty("return"); 
					if (objeto.getProperty("responseCode") != null) { 
						callmonitorgetToken.setResponseCode(Integer.parseInt(objeto.getProperty("responseCode").toString()));
					}

					// With code 0 but no token element, token stays empty and the empty string is
					// returned. Callers only test for the error text, so they carry on with an
					// empty token.
					if (objeto.getProperty("token") != null) {
						callmonitorgetToken.setResponseToken(objeto.getPropertyAsString("token"));
						token = callmonitorgetToken.getResponseToken();
					}
					if (objeto.getProperty("responseMessage") != null) {
						callmonitorgetToken.setResponseMessage(objeto.getPropertyAsString("responseMessage"));
					}
					
				}
				
				// Any non-zero code turns into the error text and drops a token the reply may have
				// carried.
				if (callmonitorgetToken.getResponseCode() != 0 ) { 
					esConexion=false;
					token = "Usuario o contraseña ivalido";
					return token;
				}
				else{
					esConexion=false;
					return token;
				}
				
			}else{
				esConexion=false;
				token = "Usuario o contraseña ivalido";
			    return token;					
			}

		} catch (XmlPullParserException e) {
			// Exceptions set esConexion true, while a server rejection sets it false. Both return
			// the same error text, so the flag is the only thing that tells them apart.
			esConexion=true;
			token = "Usuario o contraseña ivalido";
		} catch (IOException e) {
			esConexion=true;
			token = "Usuario o contraseña ivalido";
		} catch (Exception e) {
			esConexion=true;
			token = "Usuario o contraseña ivalido";
		}

		return token;
	}
	
	
	/**
	 * Logs in with two round trips: getToken first, then login with username, password and that
	 * token. The method returns the reply's login flag. It returns false when the token step
	 * fails, when the flag is missing, or on a parse or I/O exception. A new CallMonitorCustomerVO
	 * is created only when the reply code is 0, and the other methods later write tokens and data
	 * into that object.
	 */
	public static boolean ivokeLoginWS(String mdn,String pwd) {
		boolean respuesta = false;
		T360CallMonitorResponse callmonitorLogin = new T360CallMonitorResponse();
		String token="";
		token = getToken(mdn,mdn+"@MobileAndroid");
		
		// The exact error text from getToken is the only failure signal here; an empty token
		// passes the test.
		if(token.equals("Usuario o contraseña ivalido")){
			return respuesta;
		}
		
		SoapObject request = new SoapObject(
				"http://callmonitor.example",
				"login");

		PropertyInfo loginUserPI = new PropertyInfo();
		PropertyInfo loginPwdPI = new PropertyInfo();
		PropertyInfo loginToken = new PropertyInfo();

		loginUserPI.name = "username";
		loginUserPI.setValue(mdn);
		loginUserPI.setType(String.class);

		loginPwdPI.name = "password";
		loginPwdPI.setValue(pwd);
		loginPwdPI.setType(String.class);

		loginToken.name = "token";
		loginToken.setValue(token);
		loginToken.setType(String.class);

		request.addProperty(loginUserPI);
		request.addProperty(loginPwdPI);
		request.addProperty(loginToken);

		SoapSerializationEnvelope env = new SoapSerializationEnvelope(
				120);
		env.setOutputSoapObject(request);
		HttpTransportSE se = new HttpTransportSE(Constants.URL_CALLMONITOR,
				Constants.timeService);
		try {
			se.call("loginlogin", env);
			
			SoapObject response = (SoapObject)env.bodyIn;
			if (response != null && response.getProperty("return") != null) {
				SoapObject objeto = (SoapObject) response.getProperty("return");
				if (objeto.getProperty("responseMessage") != null){
					String msjR = objeto.getProperty("responseMessage").toString();
					callmonitorLogin.setResponseMessage(msjR);
					
				}
				if (objeto.getProperty("responseCode") != null){
					int i = Integer.parseInt(objeto.getProperty("responseCode").toString());
					callmonitorLogin.setResponseCode(i);
				}
				if (objeto.getProperty("login") != null){
					// Boolean.valueOf gives true only for the text "true", in any letter case; any
					// other value gives false.
					respuesta = Boolean.valueOf(objeto.getPropertyAsString("login"));
				}
				if (objeto.getProperty("token") != null){
					String tokenEncriptado= objeto.getPropertyAsString("token");
					callmonitorLogin.setResponseToken(tokenEncriptado);
				} 
			}
			// On a non-zero code the existing LoginActivity.callMonitorCustomerVO is left as it
			// was.
			if (callmonitorLogin.getResponseCode() != 0 ) {
				esConexion=false;

			} else {
				// Replaces the whole shared VO, dropping profile, balances and payments from any
				// earlier session. Until invokeGetData fills it, the new VO holds only the login
				// token.
				LoginActivity.callMonitorCustomerVO = new CallMonitorCustomerVO();
				String tokenRespuesta= callmonitorLogin.getResponseToken();
				LoginActivity.callMonitorCustomerVO.setTokenVo(tokenRespuesta);
				esConexion=false;
			}

		} catch (XmlPullParserException e) {
			 esConexion=true;
			 respuesta = false;
		} catch (IOException e) {
			 esConexion=true;
			 respuesta = false;
		} catch (Exception e) {
			 // Unlike the two catches above, this one does not reset respuesta, so it keeps
			 // whatever value it already had.
			 esConexion=true;
		}
		return respuesta;
	}

	/**
	 * Asks the service to send the password for mdn, using a token fetched through getToken. Code
	 * 0 gives "exito", code 301 gives the daily-limit message, and any other code gives "fallo"
	 * with esConexion false. Codes 0 and 301 leave esConexion unchanged. A missing body, return
	 * element or code, and every exception, give "fallo" with esConexion true.
	 */
	public static String invokeSendPasword(String mdn) {
		String token="";
		String resul="fallo";
		int recibido;
		token = getToken(mdn,mdn+"@MobileAndroid");
		
		if(token.equals("Usuario o contraseña ivalido")){
			// On token failure this returns the token error text itself, not "fallo".
			return resul="Usuario o contraseña ivalido";
		}
		
		SoapObject request = new SoapObject(
				"http://callmonitor.example",
				"sendPassword");

		PropertyInfo MdnPI = new PropertyInfo();
		PropertyInfo tokenPI = new PropertyInfo();

		MdnPI.name = "mdn";
		MdnPI.setValue(mdn);
		MdnPI.setType(String.class);

		tokenPI.name = "token";
		tokenPI.setValue(token);
		tokenPI.setType(String.class);

		request.addProperty(MdnPI);
		request.addProperty(tokenPI);

		SoapSerializationEnvelope env = new SoapSerializationEnvelope(
				120);

		env.setOutputSoapObject(request);

		
		HttpTransportSE se = new HttpTransportSE(Constants.URL_CALLMONITOR, Constants.timeService);

		try {

			se.call("urn:sendPasswordsendPassword", env);
			SoapObject response = (SoapObject) env.bodyIn;

			if (response != null) 
			{
			if (response.getProperty("return") != null) 
			{
				SoapObject objeto = (SoapObject) response.getProperty("return");
				if (objeto.getProperty("responseCode") != null) {
					recibido = Integer.parseInt(objeto.getProperty("responseCode").toString());
				    if (recibido == 0)
				    {
				    	resul = "exito";
				    }
				    else if (recibido==301) {
				    	resul = "Ha superado el número de actualizaciones permitidas por dia.";
					}else{
						esConexion=false;
						resul = "fallo"; 
					}
				}
				else
				{
					esConexion=true;
					resul = "fallo";
				}

			} 
			else
			{
				esConexion=true;
				resul="fallo"; 				 
			}
		} 
		else 
		{
			 esConexion=true;
			resul = "fallo";      
		}
			
	} catch (SoapFault e) {
		e.printStackTrace();
		 esConexion=true;
		resul = "fallo";  
	} catch (XmlPullParserException e) {
		e.printStackTrace();
		 esConexion=true;
		resul = "fallo"; 
	} catch (IOException e) {
		e.printStackTrace();
		 esConexion=true;
		resul = "fallo"; 
	} catch (Exception e) {
		e.printStackTrace();
		 esConexion=true;
		resul = "fallo"; 
	}
		return resul;
}
	
	
	
	/**
	 * Uploads the alias and the avatar image, Base64 encoded, with a token supplied by the caller.
	 * Code 201 gives the session-expired message. A non-zero code without a token in the reply
	 * also gives that message, and with a token gives "fallo". Code 0 gives "exito". Any token in
	 * the reply is stored in the shared VO before the code is judged.
	 */
	public static String invokeSetProfile(String mdn, byte[] avatar ,String
			alias, String token)
    {
	
		String resul="fallo";
	
		// ########### Instancia de la Respuesta del WS ###########
		T360CallMonitorResponse callmonitorSetProfile = new T360CallMonitorResponse();
		// ########### EndPoint WS SetProfile ###########
		SoapObject request = new SoapObject(
                    "http://callmonitor.example",
                    "setProfile");
		PropertyInfo mdnPI = new PropertyInfo();
		PropertyInfo aliasPI = new PropertyInfo();
		PropertyInfo tokenPI = new PropertyInfo();
		PropertyInfo avatarPI = new PropertyInfo();
	
		// Base64.DEFAULT wraps the output with line breaks. The encoding runs before the try, so a
		// null avatar throws to the caller instead of returning "fallo".
		String strBase64 = Base64.encodeToString(avatar, Base64.DEFAULT);
		
		mdnPI.setName("user");
		mdnPI.setValue(mdn);
		mdnPI.setType(String.class);
		
		aliasPI.setName("alias");
		aliasPI.setValue(alias);
		aliasPI.setType(String.class);
	
		tokenPI.name = "token";
		tokenPI.setValue(token);
		tokenPI.setType(String.class);
		
		avatarPI.setName("avatar");
		avatarPI.setValue(strBase64);
		avatarPI.setType(String.class);
		
		// Elements go out in the order they are added: user, avatar, alias, token.
		request.addProperty(mdnPI);
		request.addProperty(avatarPI);
		request.addProperty(aliasPI);
		request.addProperty(tokenPI);
	
	
		SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                    120);
		env.setOutputSoapObject(request);
	
			HttpTransportSE se = new HttpTransportSE(Constants.URL_CALLMONITOR,
                    Constants.timeService);
	
		try
			{
				se.call("urn:setProfilesetProfile", env);
	
				SoapObject response = (SoapObject) env.bodyIn;
			
				if (response != null && response.getProperty("return") != null) {
						SoapObject objeto = (SoapObject) response.getProperty("return"); 
						
						if (objeto.getProperty("responseMessage") != null) {
							callmonitorSetProfile.setResponseMessage(objeto.getProperty("responseMessage").toString());
						}
							
						if (objeto.getProperty("responseCode") != null) {
							int i = Integer.parseInt(objeto.getProperty("responseCode").toString());
							callmonitorSetProfile.setResponseCode(i);
						}
						// The token is stored whatever the code is. Its presence also decides
						// below between the session-expired message and "fallo".
						if (objeto.getProperty("token") != null) {
							LoginActivity.callMonitorCustomerVO.setTokenVo((objeto.getProperty("token").toString()));	
						   callmonitorSetProfile.setResponseToken(objeto.getProperty("token").toString());
					    } 
					}
					// Example: code 201 gives the session-expired text even when a token came
					// back. Code 5 with a token gives "fallo", and code 5 without one gives the
					// session-expired text.
					if (callmonitorSetProfile.getResponseCode() == 201 ) {
						resul = "La sesión ha expirado. Ingrese nuevamente por favor.";
						esConexion=false;
						
					}
					else if ( callmonitorSetProfile.getResponseCode() != 0 ) {
						if (callmonitorSetProfile.getResponseToken() == null) {
							resul = "La sesión ha expirado. Ingrese nuevamente por favor.";
							esConexion=false;
						}else{
							resul = "fallo";
							esConexion=false;
						}
					}
					else{
						resul = "exito" ;
						esConexion=false;
					 }
	
			} 
	
		catch (XmlPullParserException e) {
			esConexion=true;
			resul = "fallo";
	
			} 
		catch (IOException e) {
			esConexion=true;
			resul = "fallo";
			} 
		catch (Exception e) {
			esConexion=true;
			resul = "fallo";
	
			} 
	return resul;
}


	/**
	 * Sends a customer message with a subject, comments and a contact email. Reply codes map as in
	 * invokeSetProfile, and any reply token is stored in the VO. Exceptions map differently: a
	 * SOAP fault or any unexpected exception returns "Intentelo mas tarde", while parse and I/O
	 * errors return "fallo". Every exception sets esConexion true.
	 */
	public static String invokeSetCustomerMailBox(String mdn, String email, 
			String asunto, String comentario, String token) {
		//###########instancia para obtener la respuesta###########
		T360CallMonitorResponse callmonitorMailBox = new T360CallMonitorResponse();
		SoapObject request = new SoapObject(
				"http://callmonitor.example",
				"setCustomerMailbox");

		PropertyInfo mdnPI = new PropertyInfo();
		PropertyInfo emailPI = new PropertyInfo();
		PropertyInfo asuntoPI = new PropertyInfo();
		PropertyInfo comentarioPI = new PropertyInfo();
		PropertyInfo tokenPI = new PropertyInfo();
		String resul ="fallo";

		mdnPI.setName("mdn");
		mdnPI.setValue(mdn);
		mdnPI.setType(String.class);
		
		emailPI.setName("email");
		emailPI.setValue(email);
		emailPI.setType(String.class);

		asuntoPI.setName("asunto");
		asuntoPI.setValue(asunto);
		asuntoPI.setType(String.class);

		comentarioPI.setName("comentarios");
		comentarioPI.setValue(comentario);
		comentarioPI.setType(String.class);

		tokenPI.name = "token";
		tokenPI.setValue(token);
		tokenPI.setType(String.class);

		request.addProperty(mdnPI);
		request.addProperty(emailPI);
		request.addProperty(asuntoPI);
		request.addProperty(comentarioPI);
		request.addProperty(tokenPI);

		SoapSerializationEnvelope env = new SoapSerializationEnvelope(
				120);
		env.setOutputSoapObject(request);
		HttpTransportSE se = new HttpTransportSE(Constants.URL_CALLMONITOR, Constants.timeService);

		try {
			se.call("urn:setCustomerMailboxsetCustomerMailbox", env);
			SoapObject response = (SoapObject)env.bodyIn;

			if (response != null && response.getProperty("return") != null) 
			{
				SoapObject objeto = (SoapObject) response.getProperty("return"); 
				
				if (objeto.getProperty("responseMessage") != null) {
					callmonitorMailBox.setResponseMessage(objeto.getProperty("responseMessage").toString());
				
				}
				if (objeto.getProperty("responseCode") != null) {
					int i = Integer.parseInt(objeto.getProperty("responseCode").toString());
					callmonitorMailBox.setResponseCode(i);
				}
				// The token goes into the VO before the code check, the same as in
				// invokeSetProfile.
				if (objeto.getProperty("token") != null) {
					callmonitorMailBox.setResponseToken(objeto.getProperty("token").toString());
					LoginActivity.callMonitorCustomerVO.setTokenVo(objeto.getProperty("token").toString());
				}
			}
			if ((  callmonitorMailBox.getResponseCode() == 201)) 
			{
				resul = "La sesión ha expirado. Ingrese nuevamente por favor.";
				esConexion=false;
			}
			else if ((  callmonitorMailBox.getResponseCode() != 0))
			{
				if ( callmonitorMailBox.getResponseToken()== null) 
				{
					resul = "La sesión ha expirado. Ingrese nuevamente por favor.";
					esConexion=false;
				}
				else
				{
					resul ="fallo" ;
					esConexion=false;
				}
			  }
				else 
				{
					resul = "exito";
					esConexion=false;
				}
			
		} 
		catch (SoapFault e) {
			 esConexion=true;
			 resul = "Intentelo mas tarde";
		} catch (XmlPullParserException e) {
			esConexion=true;
			 resul = "fallo";
		} catch (IOException e) {
			esConexion=true;
			resul = "fallo";
		} catch (Exception e) {
			esConexion=true;
			resul = "Intentelo mas tarde";
		}
		return resul;
	}

	


	
    /**
     * Files an incident for the customer and returns the folio the service assigns. A SOAP fault,
     * a non-zero code or any exception returns "error". A null body, or a reply with code 0 and no
     * folio, returns the empty string. This method never touches esConexion.
     */
    public static String pushCustomer(String customer, String mdn, String name, String mail,String idIncidentType, String comments, String resource, String token){
            String resul="";
            SoapObject request = new SoapObject("http://callmonitor.example","pushCustomer");

            // addProperty(name, value) lets ksoap2 type each element from its Java value; every
            // value here is a String.
            request.addProperty("customer", customer);
            request.addProperty("mdn", mdn);
            request.addProperty("name", name);
            request.addProperty("mail", mail);

            request.addProperty("idIncidentType", idIncidentType);

            request.addProperty("comments", comments);
            request.addProperty("resource", resource);
            request.addProperty("token", token);

            // Log.i takes the tag first, so these calls log each value as the tag and the field
            // name as the message.
            Log.i(customer, "customer");
            Log.i(mdn, "mdn");
            Log.i(name, "name");
            Log.i(mail, "mail");
            Log.i(idIncidentType,"idIncidentType");
            Log.i(comments,"comments");
            Log.i(resource,"resource");
            
            Log.i("*********", "*********");

            SoapSerializationEnvelope env = new SoapSerializationEnvelope(110);

            env.setOutputSoapObject(request);

            HttpTransportSE se = new HttpTransportSE(Constants.URL_CALLMONITOR, Constants.timeService);

                    try {

                        se.call("urn:pushCustomerpushCustomer",env);

                        // A fault reply can sit in bodyIn as a SoapFault, which cannot be cast to
                        // SoapObject, so it is tested before the cast.
                        if(env.bodyIn instanceof SoapFault)
                        {
                            resul="error";

                        }
                        else {
                                SoapObject resultsRequestSOAP =(SoapObject) env.bodyIn;
                                if(resultsRequestSOAP!=null){
                                        SoapObject retorno= (SoapObject) resultsRequestSOAP.getProperty("return");
                                        Log.i(retorno.toString(), "este ess el retorno------>");
                                        // The folio is read first and replaced by "error" when the
                                        // code is non-zero. A folio is therefore returned only
                                        // with code 0 or with no code at all.
                                        if (retorno.getProperty("folio")!=null){
                                                resul=retorno.getProperty("folio").toString();
                                        }
                                        if (retorno.getProperty("responseCode") != null) 
                                        {
                                                if ((retorno.getProperty("responseMessage")!=null)){
					                                Log.i(retorno.getProperty("responseMessage").toString(), "------>");  
                                                }

                                                if (Integer.parseInt(retorno.getProperty("responseCode").toString())!=0)
                                                { 
                                                        resul = "error";
                                                }      
                                        }

                                        // A refreshed token is stored whatever the result is.
                                        if (retorno.getProperty("token") != null) {
                                                LoginActivity.callMonitorCustomerVO.setTokenVo((retorno.getProperty("token").toString()));		
                                        }
                          }

                        }

                } catch (Exception e) {

                        resul = "error";
                }

            return resul;
}

	

	
	
/**
 * Closes an attention folio with a resolution flag, a status id and advisor comments. It uses a
 * fresh token from getToken instead of the one in the VO. It returns true only when the reply's
 * endAttention element reads exactly "true". Token failure, a SOAP fault, missing data or any
 * exception give false. esConexion is never changed here.
 */
public static boolean endAttention(String mdn, int idFolio, boolean isResolved, int idStatusAttended, 
		String comments  ) {
		boolean resul = false;
		String resp = "";
		String token = getToken(mdn,mdn+"@MobileAndroid");
		
		if(token.equals("Usuario o contraseña ivalido")){
			return resul=false;
		}

		// WS. ENDATTENTION
		SoapObject request = new SoapObject(
				"http://callmonitor.example",
				"endAttention");

		request.addProperty("mdn",mdn);
		// idFolio and idStatusAttended go out as int values and isResolved as a boolean; ksoap2
		// types them from the Java values.
		request.addProperty("idFolio",idFolio);
		request.addProperty("isResolved",isResolved);
		request.addProperty("idStatusAttended",idStatusAttended);
		request.addProperty("commentsAsessor",comments);
		request.addProperty("token",token);

		SoapSerializationEnvelope env = new SoapSerializationEnvelope(
				110);

		env.setOutputSoapObject(request);

		HttpTransportSE se = new HttpTransportSE(Constants.URL_CALLMONITOR, Constants.timeService);

		try {
			se.call("urn:endAttentionendAttention",env);

			if (env.bodyIn instanceof SoapFault) {
				resul = false;
			} else {
				SoapObject resultsRequestSOAP = (SoapObject) env.bodyIn;

				if (resultsRequestSOAP != null) {
						SoapObject retorno = (SoapObject) resultsRequestSOAP
								.getProperty("return");
						if (retorno != null) {

							if (retorno.getProperty("endAttention") != null) {
								resp = retorno.getProperty("endAttention").toString();
							}
							retorno.getProperty("responseCode");
							retorno.getProperty("responseMessage");
							
							if (retorno.getProperty("token") != null) {
								LoginActivity.callMonitorCustomerVO.setTokenVo(retorno.getPropertyAsString("token"));
							}

						}

                  // resp starts empty, so a reply without a return element or without the
                  // endAttention element gives false.
                  if (resp.equals("true"))
                  {
						resul = true;
                  }
                  else
                  {
						resul = false;
                  }


				}

			}

		} 
		catch (Exception e)
		{	resul = false;
		}

		return resul;
	}

	
	/**
	 * Results are written into the shared static refillResponse. Each call starts it afresh and
	 * then updates it field by field; "exito" needs a reply that holds the payment block.
	 */
	public static String invokeRefill(String mdn, int idCardType,
			String cardNumber, String expiryDate, String cvv, String holder,
			int amount, String token) {
		String res,resp="";
		boolean pagoLeido = false;
		refillResponse = new RefillResponse();
		SoapObject request = new SoapObject(
				"http://callmonitor.example",
				"refill");

		// This method fixes resource and promotionCode itself; only the card data, amount and
		// token come from the caller.
		request.addProperty("resource", "0C");
		request.addProperty("mdn", mdn);
		request.addProperty("idCardType", idCardType);
		request.addProperty("cardNumber", cardNumber);
		request.addProperty("expiryDate", expiryDate);
		request.addProperty("cvv", cvv);
		request.addProperty("holder", holder);
		request.addProperty("amount", amount);
		request.addProperty("promotionCode", 0);
		request.addProperty("token", token);
         

		SoapSerializationEnvelope env = new SoapSerializationEnvelope(110);
		env.setOutputSoapObject(request);
		// Refill uses a fixed 60000 ms timeout instead of Constants.timeService.
		HttpTransportSE se = new HttpTransportSE(Constants.URL_CALLMONITOR, 60000);

		try {
			se.call("urn:refillrefill", env);

			// A fault body returns the retry message and sets esConexion false, since the server
			// did answer.
			if (env.bodyIn instanceof SoapFault) {
				esConexion=false;
				res = "Intentelo mas tarde";
			} else {
				SoapObject response = (SoapObject) env.bodyIn;

				if (response != null) 
				{
					SoapObject retorno = (SoapObject) response.getProperty("return");
					// The payment block is parsed before the reply code is checked. refillResponse
					// therefore holds the payment results even when the method returns a session
					// message or "fallo".
					if (retorno.getProperty("paymentRefillResponse") != null) {
						SoapObject refillResp = (SoapObject) retorno
								.getProperty("paymentRefillResponse");
						pagoLeido = true;
						
						// Only authorizationCode is tested with getPropertyAsString; the other
						// fields use getPrimitiveProperty. The numeric fields go through
						// Integer.parseInt or Long.parseLong, and a non-numeric value throws into
						// the generic catch, which returns "fallo".
						if (refillResp.getPropertyAsString("authorizationCode") != null) {
							refillResponse.setAuthorizationcode(Integer.parseInt(refillResp.getPropertyAsString("authorizationCode")));
						}

						if (refillResp.getPrimitiveProperty("folio") != null) {
							refillResponse.setFolio(Integer.parseInt(refillResp.getPropertyAsString("folio")));
						}

						if (refillResp.getPrimitiveProperty("idCharge") != null) {
							refillResponse.setIdCharge(Long.parseLong(refillResp.getPropertyAsString("idCharge")));
						}

						if (refillResp.getPrimitiveProperty("idRefill") != null) {
							refillResponse.setIdRefill(Long.parseLong(refillResp.getPropertyAsString("idRefill"))); 
						}

						if (refillResp.getPrimitiveProperty("operationNumber") != null) {
							refillResponse.setOperationNumber(refillResp.getPropertyAsString("operationNumber"));
						}

						if (refillResp.getPrimitiveProperty("paymentDescription") != null) {
							refillResponse.setPaymentDescription(refillResp.getPropertyAsString("paymentDescription"));
						}

						if (refillResp.getPrimitiveProperty("paymentResponseCode") != null) {
							refillResponse.setPaymentResponseCode(Integer.parseInt(refillResp.getPropertyAsString("paymentResponseCode")));
						}
						 

						if (refillResp.getPrimitiveProperty("referenceNumber") != null) {
							refillResponse.setReferencenumber(Long.parseLong( (refillResp.getPropertyAsString("referenceNumber" ) )));
						}

						if (refillResp.getPrimitiveProperty("refillDescription") != null) {
							refillResponse.setRefillDescription(refillResp.getPropertyAsString("refillDescription"));
						}

						if (refillResp.getPrimitiveProperty("refillResponseCode") != null) {
							refillResponse.setRefillResponseCode(Integer.parseInt(refillResp.getPropertyAsString("refillResponseCode")));
						}

						
					}

					// Non-zero codes return early, so a token in such a reply is never stored.
					// Code 201 always means the session expired. Other codes depend on whether a
					// token came back.
					if (retorno.getProperty("responseCode") != null) {
						if (Integer.parseInt(retorno.getProperty("responseCode").toString())== 201) 
						{
							esConexion=false;
							return resp = "La sesión ha expirado. Ingrese nuevamente por favor.";
						}
	
						if (Integer.parseInt(retorno.getProperty("responseCode").toString())!=0)
						{
							if (retorno.getProperty("token") == null) {
								esConexion=false;
								return resp = "La sesión ha expirado. Ingrese nuevamente por favor.";
							}
							else
							{
								esConexion=false;
								return resp = "fallo";
							}
						}

					}

					if (retorno.getProperty("token") != null) {
						LoginActivity.callMonitorCustomerVO.setTokenVo((retorno.getProperty("token").toString()));		
					}
					
				}

				// A reply without the payment block is a failure. Both codes must be 0 for
				// "exito". Otherwise the payment description wins when the payment code is
				// non-zero; only a failed refill with an accepted payment reports the refill
				// description.
				if(!pagoLeido){
					esConexion=false;
					resp= "fallo";
				}else if(refillResponse.getPaymentResponseCode()==0 && refillResponse.getRefillResponseCode()==0){
					esConexion=false;
					resp= "exito";
				}else{
					// Example: payment code 0 with refill code 3 returns the refill description.
					// Payment code 2 returns the payment description whatever the refill code is.
					if(refillResponse.getPaymentResponseCode()!=0){
		                resp= refillResponse.getPaymentDescription();
					}else{
						resp= refillResponse.getRefillDescription();
					}
				}
				res = resp;
			}

		} catch (XmlPullParserException e) {
			esConexion=true;
			res = "fallo";

		} catch (IOException e) {
			esConexion=true;
			res = "fallo";
		} catch (Exception e) {
			// Unlike parse and I/O errors, any other exception here leaves esConexion false. A
			// non-numeric field that fails to parse is one such case.
			esConexion=false;
			res = "fallo";
		}
		return res;
	}

	/**
	 * Loads the customer's full data into LoginActivity.callMonitorCustomerVO and the static
	 * fields. Each child of callMonitorCustomer is handled by its element name: balances, customer
	 * detail with its add-on services, payment cards, payment details and profile. Reply codes are
	 * checked only after all that, so the VO is updated even when the call then returns the
	 * session-expired message or "fallo". A failed customer-detail parse returns "", and a null
	 * body or any other exception returns "fallo". All other paths return "exito".
	 */
	@SuppressLint("SimpleDateFormat") public static String invokeGetData(String user,
			String token) {
		String res;
		/*** Web Service.  **/
		SoapObject request = new SoapObject("http://callmonitor.example", "getData");
		request.addProperty("user",user);
		request.addProperty("token", token);

		SoapSerializationEnvelope env = new SoapSerializationEnvelope(110);

		env.setOutputSoapObject(request);

		// Uses the same fixed 60000 ms timeout as invokeRefill.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.URL_CALLMONITOR, 60000);

		try 
		{
			androidHttpTransport.call("urn:getDatagetData",env);
			SoapObject response = (SoapObject) env.bodyIn;
          if (response == null) 
          {
        	esConexion=false;
  			return res = "fallo";
          }

			List<AdditionalServiceCM> ListaAddonsBalances = new ArrayList();
			List<PaymentCard> misPaymentCards 				= new ArrayList();

			if (response.getProperty("return") != null) 
			{
				SoapObject objeto = (SoapObject) response.getProperty("return");

				if (objeto.getProperty("callMonitorCustomer") != null) 
				{
					List<AdditionalServiceCM> ListaAddons  = null;
					SoapObject objcallMonitorCustomer = (SoapObject) objeto.getProperty("callMonitorCustomer");
					List<PaymentDetailCM> mispaymentsDetail= new ArrayList();
					
					// balanceListCM is emptied here and reassigned after the loop. A failure in
					// between leaves it empty.
					balanceListCM=new ArrayList<AdditionalServiceCM>(); 
					
					for (int i = 0; i < objcallMonitorCustomer.getPropertyCount(); i++) 
					{
						// Primitive children are skipped; only SoapObject children are matched by
						// name.
						Object elemento = objcallMonitorCustomer.getProperty(i);
						if (elemento == null) {
							continue;
						}				

						if (elemento instanceof SoapObject) 
						{
							// ListaAddons starts over for each child element; only the
							// CustomerDetailCM branch fills it and reads it.
							ListaAddons = new ArrayList<AdditionalServiceCM>();

							SoapObject elm = (SoapObject) elemento;
							String NombrePropiedad = elm.getName();
							// CustomerBalanceCM children collect in ListaAddonsBalances, which is
							// published after the loop as balanceListCM.
							if (NombrePropiedad.equals("CustomerBalanceCM"))
							{
								AdditionalServiceCM ads = new AdditionalServiceCM();
								if (elm.getProperty("amount")!=null) {
									ads.setAmount(Float.parseFloat(elm.getProperty("amount").toString()));
									ads.setAmountS(elm.getProperty("amount").toString());	
								}
								if (elm.getProperty("cost")!=null) {
									ads.setCost(Float.parseFloat(elm.getProperty("cost").toString()));
								}
								if (elm.getProperty("description")!=null) {
									ads.setDescription(elm.getProperty("description").toString());
								}
								if (elm.getProperty("idService")!=null) {
									ads.setIdService(Integer.parseInt(elm.getProperty("idService").toString()));
								}
								if (elm.getProperty("unit")!=null) {
									ads.setUnit(elm.getProperty("unit").toString());
								}
								ListaAddonsBalances.add(ads);
							}

							if (NombrePropiedad.equals("CustomerDetailCM")) 
							{
								customerDetailCM= new CustomerDetailCM();
								// The mdn comes from the user argument, not from the reply.
								customerDetailCM.setMdn(user);

								try 
								{
									SoapObject elem2 = (SoapObject) elemento;
									if (elem2.getProperty("contactPhone") != null) {
										customerDetailCM.setContactPhone(elem2.getPropertyAsString("contactPhone"));
									}

									if (elem2.getProperty("cost")!=null) {
										customerDetailCM.setCost(Float.parseFloat(elem2.getPropertyAsString("cost")));
									}

									if (elem2.getPropertyAsString("custCode")!= null) {
										customerDetailCM.setCustCode(elem2.getPropertyAsString("custCode"));
									}

									// Email, first last name and name fall back to the empty
									// string when reading them throws. The other fields have no
									// such guard, and an error in them ends the method through the
									// catch below.
									try {
										if (elem2.getPropertyAsString("email")!= null) {
											customerDetailCM.setEmail(elem2.getPropertyAsString("email"));
										}
									}catch (NullPointerException e) {
										customerDetailCM.setEmail("");
									}

									try {
										if (elem2.getPropertyAsString("firstLastname")!= null) {
											customerDetailCM.setFirstLastname(elem2.getPropertyAsString("firstLastname"));
										}
									}catch (NullPointerException e) {
										customerDetailCM.setFirstLastname("");
									}

									if (elem2.getPropertyAsString("idTelco")!= null) {
										customerDetailCM.setIdTelco(Integer.parseInt(elem2.getPropertyAsString("idTelco")));
									}

									if (elem2.getPropertyAsString("idTermType")!= null) {
										customerDetailCM.setIdTermType(Integer.parseInt(elem2.getPropertyAsString("idTermType")));
									}

									try {
										if (elem2.getPropertyAsString("name")!= null) {
											customerDetailCM.setName(elem2.getPropertyAsString("name"));
										}
									}catch (Exception e) {
										customerDetailCM.setName("");
									}

									if (elem2.getPropertyAsString("ratingCurrent")!= null) {
										customerDetailCM.setRatingCurrent(Float.parseFloat(elem2.getPropertyAsString("ratingCurrent")));
										customerDetailCM.setRatingCurrentS(elem2.getPropertyAsString("ratingCurrent"));
									}

									if (elem2.getPropertyAsString("secondLastname")!= null) {
										try {
											customerDetailCM.setSecondLastname(elem2.getPropertyAsString("secondLastname"));
										}catch (Exception e) {
											customerDetailCM.setSecondLastname("");
										}
									}

									// Only the first 10 characters of startPlan are kept and
									// parsed as yyyy-MM-dd. A shorter value or a different layout
									// throws, and the method returns "".
									if (elem2.getPropertyAsString("startPlan")!= null) {
										String fechaString = elm.getPropertyAsString("startPlan");
										fechaString = fechaString.substring(0, 10);
										String pattern = "yyyy-MM-dd";
										SimpleDateFormat formato = new SimpleDateFormat(pattern);
										Date date = formato.parse(fechaString);
										Calendar calendar = Calendar.getInstance();
										calendar.setTime(date);
										customerDetailCM.setStartPlan(calendar);
									}


								}
								catch (Exception e)
								{
									// Returns the empty string, not "fallo", and stops reading the
									// reply. The lists collected so far are never published, and
									// balanceListCM stays empty.
									esConexion=false;
									return "";
								}
								// Add-on services are nested children named AdditionalServiceCM;
								// other nested names are ignored. This loop is outside the guarded
								// block above, so an error here goes to the outer catch and
								// returns "fallo".
								for (int j = 0; j < elm.getPropertyCount(); j++) 
								{
									if (elm.getProperty(j) instanceof SoapObject) 
									{
										SoapObject detail = (SoapObject) elm.getProperty(j);
										if (detail != null) 
										{
											String nombreDetail = detail.getName();
											if (nombreDetail.equals("AdditionalServiceCM")) 
											{
												AdditionalServiceCM ads = new AdditionalServiceCM();
												if (detail.getProperty("amount")!=null) {
													ads.setAmount(Float.parseFloat(detail.getPropertyAsString("amount")));
													ads.setAmountS(detail.getPropertyAsString("amount").toString());
												}
												// contractDate follows the same rule as startPlan:
												// its first 10 characters are parsed as yyyy-MM-dd.
												if (detail.getProperty("contractDate")!=null) {
													String fechaString = detail.getProperty("contractDate").toString();
													fechaString = fechaString.substring(0, 10);
													String pattern = "yyyy-MM-dd";
													SimpleDateFormat formato = new SimpleDateFormat(pattern);
													Date date = formato.parse(fechaString);
													Calendar calendar = Calendar.getInstance();
													calendar.setTime(date);
													ads.setContractDate(calendar);
												}
												if (detail.getProperty("cost")!=null) {
													ads.setCost(Float.parseFloat(detail.getProperty("cost").toString()));
												}
												if (detail.getProperty("description")!=null) {
													ads.setDescription(detail.getProperty("description").toString());
												}
												if (detail.getProperty("idService")!=null) {
													ads.setIdService(Integer.parseInt(detail.getProperty("idService").toString()));
												}
												if (detail.getProperty("unit")!=null) {
													ads.setUnit(detail.getProperty("unit").toString());
												}
												ListaAddons.add(ads);

											}

										}

									}

								}
								
								// agrega con saldo cero los servicios 1, 2, 5 y 7 que no vengan en la respuesta
								boolean hay1 = false;
								boolean hay2 = false;
								boolean hay5 = false;
								boolean hay7 = false;
								// Example: if the reply lists services 2 and 7, zero-amount
								// entries for 1 and 5 are appended after them. After this step the
								// array holds ids 1, 2, 5 and 7 in every case.
								for (AdditionalServiceCM additionalService : ListaAddons) 
								{
									if (additionalService.getIdService()==1) {
										hay1 = true;
									}
									
									if (additionalService.getIdService()==2) {
										hay2 = true;
									}					
									
									if (additionalService.getIdService()==5) {
										hay5 = true;
									}
									
									if (additionalService.getIdService()==7) {
										hay7 = true;
									}
								}
								
								if (!hay1) {
									AdditionalServiceCM ads= new AdditionalServiceCM();
									ads.setAmount(0);
									ads.setAmountS("0");
									ads.setIdService(1);
									
									ListaAddons.add(ads);
								}
								
								if (!hay2) {
									AdditionalServiceCM ads = new AdditionalServiceCM();
									ads.setAmount(0);
									ads.setAmountS("0");
									ads.setIdService(2);
									
									ListaAddons.add(ads);
								}
								
								if (!hay5) {
									AdditionalServiceCM ads = new AdditionalServiceCM();
									ads.setAmount(0);
									ads.setAmountS("0");
									ads.setIdService(5);
									
									ListaAddons.add(ads);
								}
								
								if (!hay7) {
									AdditionalServiceCM ads = new AdditionalServiceCM();
									ads.setAmount(0);
									ads.setAmountS("0");
									ads.setIdService(7);
									
									ListaAddons.add(ads);
								}
								
								// The list becomes an array for CustomerDetailCM, and the detail
								// is registered in the VO while the loop is still running.
								customerDetailCM.setAdditionalServicesCM(ListaAddons.toArray(new AdditionalServiceCM[ListaAddons.size()]));
								LoginActivity.callMonitorCustomerVO.setCustomerDetailCM(customerDetailCM);

							}
							
							
							// Each PaymentCard child adds one card. Only a failure reading
							// cardDescription is tolerated, by falling back to the empty string.
							if (NombrePropiedad.equals("PaymentCard"))
							{
								SoapObject objCards = (SoapObject) elemento;
								PaymentCard paymentcard= new PaymentCard();
								if (objCards.getProperty("account")!=null) {
									paymentcard.setAccount(objCards.getProperty("account").toString());
								}
								try {
									if (objCards.getProperty("cardDescription")!=null) {
										paymentcard.setCardDescription(objCards.getProperty("cardDescription").toString());
									}				
								}catch (Exception e) {
									paymentcard.setCardDescription("");
								}
								if (objCards.getProperty("cardNumber")!=null) {
									paymentcard.setCardNumber(objCards.getProperty("cardNumber").toString());
								}

								if (objCards.getProperty("holder")!=null) {
									paymentcard.setHolder(objCards.getProperty("holder").toString());
								}
								if (objCards.getProperty("idBank")!=null) {
									paymentcard.setIdBank(objCards.getProperty("idBank").toString());
								}
								if (objCards.getProperty("idPaymentType")!=null) {
									paymentcard.setIdPaymentType(objCards.getProperty("idPaymentType").toString());
								}
								if (objCards.getProperty("idTelco")!=null) {
									paymentcard.setIdTelco(objCards.getProperty("idTelco").toString());
								}
								if (objCards.getProperty("idType")!=null) {
									paymentcard.setIdType(objCards.getProperty("idType").toString());
								}
								if (objCards.getProperty("month")!=null) {
									paymentcard.setMonth(objCards.getProperty("month").toString());
									Log.i(objCards.getProperty("month").toString(),"MOnth......>");
								}
								if (objCards.getProperty("securityCode")!=null) {
									paymentcard.setSecurityCode(objCards.getProperty("securityCode").toString());
								}
								if (objCards.getProperty("year")!=null) {
									paymentcard.setYear(objCards.getProperty("year").toString());
									Log.i(objCards.getProperty("year").toString(),"year......>");
								}

								misPaymentCards.add(paymentcard);
							}
							
							if (NombrePropiedad.equals("PaymentDetailCM")) 
							{

								SoapObject elem2 = (SoapObject) elemento;

								if (elem2!=null) {
									PaymentDetailCM payment = new PaymentDetailCM();
									// applyBenefitsDate is parsed with yyyy-MM-dd.
									// SimpleDateFormat.parse reads the leading date and ignores
									// any text after it.
									SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

									if (elem2.getProperty("applyBenefitsDate") != null) {
										payment.setApplyBenefitsDate(formatter.parse(elem2.getProperty("applyBenefitsDate").toString()));                            	
									}
									if (elem2.getProperty("cost") != null) {
										payment.setCost(Float.parseFloat(elem2.getProperty("cost").toString()));
									}

									// dateSeteado is true only for an on-time payment that arrived
									// without a benefits date. Exactly those payments are given
									// the current date further down.
									if (elem2.getProperty("onTime") != null) {
										payment.setOnTime(Boolean.parseBoolean(elem2.getProperty("onTime").toString()));

										if (Boolean.parseBoolean(elem2.getProperty("onTime").toString())) {
											if(elem2.getProperty("applyBenefitsDate")==null){
												payment.setDateSeteado(true);
											}else{
												payment.setDateSeteado(false);
											}
										}else{
											payment.setDateSeteado(false);
										}
									}

									mispaymentsDetail.add(payment);

								}

							}

							// The Profile child sets the VO's profile directly. The alias is
							// copied as text, and the avatar is decoded back into bytes.
							if (NombrePropiedad.equals("Profile"))
							{
								SoapObject objProfile = (SoapObject)elemento;
								if (objProfile!=null) {
									Profile profile = new Profile();
									if (objProfile.getProperty("alias")!=null) {
										profile.setAlias(objProfile.getProperty("alias").toString());		
									}
									if (objProfile.getProperty("avatar")!=null) {
										// Base64.DEFAULT decodes standard Base64, accepting the
										// line breaks produced when encoding with the same flag.
										String stringBytes = ((SoapPrimitive) objProfile.getProperty("avatar")).toString();
										byte[] arrayBytes = Base64.decode(stringBytes, Base64.DEFAULT);
										profile.setAvatar(arrayBytes);
									}
									LoginActivity.callMonitorCustomerVO.setProfile(profile);
								}
							}
						}

					}

					if (mispaymentsDetail!=null) 
					{
						
						try {	
							paymentsDetail= new ArrayList<PaymentDetailCM>();
							paymentOrder= new ArrayList<PaymentDetailCM>();
							// paymentsDetail takes the parsed list itself, so the dates filled in
							// below are visible through it as well.
							paymentsDetail=mispaymentsDetail;
	
							for (PaymentDetailCM paymenUse : paymentsDetail) {
								
								// Only on-time payments go into paymentOrder; late ones stay only
								// in paymentsDetail. A missing date becomes the current moment,
								// which puts that payment at the front after sorting.
								if (paymenUse.getOnTime() == true) {
									
									if (paymenUse.getApplyBenefitsDate() == null) {
										//colocar fecha hoy
										
										paymenUse.setApplyBenefitsDate(Calendar.getInstance().getTime());
										
										paymentOrder.add(paymenUse);
										
									}else{
										
										paymentOrder.add(paymenUse);
									}
								}
							}
							
							
				    		// ordena los pagos de la fecha más reciente a la más antigua
					    	PaymentDetailCM variableauxiliar=null;
					        int cuentaintercambios=0;
				    		boolean ordenado=false;  
				    		
				    		 // Bubble sort, newest first: each pass swaps neighbours whose first
				    		 // date is earlier, and passes repeat until one makes no swap. Example
				    		 // with times 1, 3, 2: the first pass gives 3, 1, 2 and then 3, 2, 1
				    		 // with two swaps. The second pass swaps nothing and stops. Equal
				    		 // dates are never swapped, so they keep their order.
				    		 do
				    		    {
				    		        cuentaintercambios=0;
				    		        for (int j=0; j<paymentOrder.size()-1; j++)
				    		        {
				    		        	if (paymentOrder.get(j).getApplyBenefitsDate().getTime() < paymentOrder.get(j+1).getApplyBenefitsDate().getTime())
				    		            {
				    		        		  variableauxiliar=paymentOrder.get(j);
					    		              paymentOrder.set(j, paymentOrder.get(j+1));
					    		              paymentOrder.set(j+1, variableauxiliar);
				    		                cuentaintercambios++;
				    		            }
				    		        }
				    		        
				    		        
				    		        if (cuentaintercambios==0)ordenado=true;
				    		    }while(ordenado==false);
				    		 
				    		 if(paymentOrder!=null){	
							     LoginActivity.callMonitorCustomerVO.setPaymentDetailCM(paymentOrder);
				    		 }
						} catch (Exception e) {
							// A failure while ordering clears the VO's payment list instead of
							// failing the whole call.
							LoginActivity.callMonitorCustomerVO.setPaymentDetailCM(null);
						}
	
	
					}
                 
					// Balances and cards are published before the reply code is checked, so they
					// are set even when the code below is an error.
					balanceListCM = ListaAddonsBalances;
					
					LoginActivity.callMonitorCustomerVO.setCustomerBalanceListCM(balanceListCM);
					LoginActivity.callMonitorCustomerVO.setPaymentCard(misPaymentCards);

				}

	
				// Code 201 gives the session-expired message. Any other non-zero code gives
				// "fallo" when the reply carries a token and the session-expired message when it
				// does not.
				if (objeto.getProperty("responseCode") != null) {
						int ResposeCode=Integer.parseInt(objeto.getProperty("responseCode").toString());
						if (ResposeCode == 201) 
						{
							esConexion=false;
						    return res = "La sesión ha expirado. Ingrese nuevamente por favor.";
							
						}
						if (ResposeCode!=0)
					    {
							if (objeto.getProperty("token") == null) 
							{
								esConexion=false;
								return res = "La sesión ha expirado. Ingrese nuevamente por favor.";
							}
							else
							{
								 esConexion=false;
								 return res = "fallo";
							}
					    }
				}

				// The token is stored only when the code is 0 or missing, because every non-zero
				// code has already returned.
				if (objeto.getProperty("token") != null) {
					LoginActivity.callMonitorCustomerVO.setTokenVo((objeto.getProperty("token").toString()));
				}  

			}
		} 
		catch (Exception e) 
		{
			 esConexion=true;
			 return res = "fallo";
		}
		esConexion=false;
		return res = "exito";
}
	
	
	
	/**
	 * Refreshes balances and consumption moves. Children of balanceAndConsumption are split by
	 * name into consumption details and balances. They are published to the static fields and the
	 * VO only when the reply code is 0. Code 201 gives the session-expired message, and code 408
	 * gives "exito" without publishing. Other non-zero codes give "fallo" when a token came back
	 * and the session-expired message when none did. A reply with no code also returns "exito",
	 * with the static lists left empty.
	 */
	public static String invokeGetBalanceAndConsuption(String user, String token) {

		String res;
		String nameProperty ="";
		/*** Web Service. */

		SoapObject request = new SoapObject("http://callmonitor.example", "getBalanceAndConsumption");

		request.addProperty("userName", user);
		request.addProperty("token", token);

		SoapSerializationEnvelope env = new SoapSerializationEnvelope(120);

		env.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.URL_CALLMONITOR, 60000);
		try 
		{	
			androidHttpTransport.call("urn:getBalanceAndConsumptiongetBalanceAndConsumption", env);
			SoapObject retorno;
			SoapObject response = (SoapObject) env.bodyIn;

			if (response != null) 
			{
				nameProperty = response.getName();
				// Only a body named getBalanceAndConsumptionResponse is read. Any other body skips
				// ahead to the final "exito".
				if(nameProperty.equals("getBalanceAndConsumptionResponse"))
				{
					retorno= (SoapObject) response.getProperty("return");

					if(retorno!= null)
					{
			// The static lists are emptied before the code check. After a 201, 408, failing or
			// code-less reply they stay empty, while the VO keeps its earlier lists.
			balanceListCM = new ArrayList<AdditionalServiceCM>();
			List<AdditionalServiceCM> ListaAddons = new ArrayList<AdditionalServiceCM>();
			listConsumptionDetailMoves = new ArrayList<ConsumptionDetail>();
			List<ConsumptionDetail> consumptionDetailList = new ArrayList<ConsumptionDetail>();	
			
			SoapObject balanceAndConsump = (SoapObject) retorno.getProperty("balanceAndConsumption");
						if (balanceAndConsump != null) 
						{
						    for (int i= 0; i < balanceAndConsump.getPropertyCount(); i++) {
							
							// Every child is cast to SoapObject, so a primitive child throws and
							// the call returns "fallo" with esConexion true.
							SoapObject elemento =(SoapObject) balanceAndConsump.getProperty(i);
							if (elemento != null) {
								String strName = elemento.getName();	
							if (strName.equals("ConsumptionDetailCM")) {
								ConsumptionDetail consumptionDetailobj = new ConsumptionDetail();
								if (elemento.getProperty("amount")!=null) {
									consumptionDetailobj.setAmount(Float.parseFloat(elemento.getProperty("amount").toString()));
								}
								if (elemento.getProperty("destination")!=null) {
									consumptionDetailobj.setDestination(elemento.getProperty("destination").toString());
								}
								if (elemento.getProperty("duration")!=null) {
									consumptionDetailobj.setDuration(Float.parseFloat(elemento.getProperty("duration").toString()));
								}
								if (elemento.getProperty("idService")!=null) {
									consumptionDetailobj.setIdService(Integer.parseInt(elemento.getProperty("idService").toString()));
								}
								if (elemento.getProperty("startDate")!=null) {
									String fechaString = elemento.getProperty("startDate").toString();
									// As in invokeGetData, only the first 10 characters of
									// startDate are parsed, as yyyy-MM-dd.
									fechaString = fechaString.substring(0, 10);
									String pattern = "yyyy-MM-dd";
									SimpleDateFormat formato = new SimpleDateFormat(pattern);
									Date date = formato.parse(fechaString);
									Calendar calendar = Calendar.getInstance();
									calendar.setTime(date);
									consumptionDetailobj.setStartDate(calendar);
								}	
								
								// omite los consumos sin destino
								if(!consumptionDetailobj.getDestination().equals("anyType{}")) {
								
								 consumptionDetailList.add(consumptionDetailobj);
								} 
								
							} else if(strName.equals("CustomerBalanceCM")){
							
								AdditionalServiceCM ads = new AdditionalServiceCM();
								if (elemento.getProperty("amount")!=null) {
									ads.setAmount(Float.parseFloat(elemento.getProperty("amount").toString()));
								}
								if (elemento.getProperty("cost")!=null) {
									ads.setCost(Float.parseFloat(elemento.getProperty("cost").toString()));
								}
								if (elemento.getProperty("description")!=null) {
									ads.setDescription(elemento.getProperty("description").toString());
								}
								if (elemento.getProperty("idService")!=null) {
									ads.setIdService(Integer.parseInt(elemento.getProperty("idService").toString()));
								}
								if (elemento.getProperty("unit")!=null) {
									ads.setUnit(elemento.getProperty("unit").toString());
								}
								ListaAddons.add(ads);
							}
							
						}
	}
		

						}
						if (retorno.getProperty("responseCode") != null)
						{
							if (Integer.parseInt(retorno.getProperty("responseCode").toString())== 201) 
							{
								esConexion=false;
							    return res = "La sesión ha expirado. Ingrese nuevamente por favor.";
								
							}
							// Code 408 returns "exito" straight away: nothing is published, no
							// token is stored and esConexion is left unchanged.
							if (Integer.parseInt(retorno.getProperty("responseCode").toString())== 408) 
							{
							    return res = "exito";
								
							}
							if (Integer.parseInt(retorno.getProperty("responseCode").toString())!=0)
						    {
								res = "La sesión ha expirado. Ingrese nuevamente por favor.";
								// sin token se informa la sesión expirada; con token se guarda y se reporta fallo
								try {
									// A missing token element makes this line throw, and that path
									// gives the session-expired text.
									LoginActivity.callMonitorCustomerVO.setTokenVo((retorno.getProperty("token").toString()));
								} catch (Exception e) {
									return res;
								}
								esConexion=false;
								return res = "fallo";
						    }
								// Only code 0 reaches this point, and both lists then replace the
								// earlier ones in the static fields and the VO.
								balanceListCM = ListaAddons;
								LoginActivity.callMonitorCustomerVO.setCustomerBalanceListCM(balanceListCM);
								listConsumptionDetailMoves = consumptionDetailList;								
								LoginActivity.callMonitorCustomerVO.setConsumptionDetailList(listConsumptionDetailMoves);
						}

						retorno.getProperty("responseMessage");

						// The token is stored here for code 0 and for a reply with no code.
						if (retorno.getProperty("token") != null) 
						{
							LoginActivity.callMonitorCustomerVO.setTokenVo(retorno.getPropertyAsString("token"));
						}

						
						
					}
				}
			}

		} catch (XmlPullParserException e) {
			esConexion=true;
			return res = "fallo";
		 
		
		} catch (IOException e){
			esConexion=true;
			return res = "fallo";
		}
		catch (Exception e) {
			esConexion=true;
			return res = "fallo";
		}    
		esConexion=false;
		return res = "exito";    
	}
	/**
	 * Moves balance from a donor service to a benefited service for mdn. Amounts go out as text
	 * from String.valueOf: 10f becomes "10.0" and 2.5f becomes "2.5". Service ids go out as
	 * integers. Code 201 gives the session-expired message. Any other non-zero code gives that
	 * message when the reply has no token and "fallo" when it has one. Otherwise the result is
	 * "exito" for the message SUCCESS, or the reply message itself.
	 */
	public static String invokeSetAdjustedBalanceCM(float amountBenefited, float amountDonor, int idServBenefited, 
			int idServDonor, String mdn, String token) {
		String res;
		String amountBe, amountDo;
		
		SoapObject request = new SoapObject(
				"http://callmonitor.example",
				"setAdjustedBalance");

		String resp = "";
		PropertyInfo mdnPI = new PropertyInfo();
	    PropertyInfo amountDonorPI = new PropertyInfo();
	    PropertyInfo idServiceDonorPI = new PropertyInfo();
	    PropertyInfo idServiceBenefitedPI = new PropertyInfo();
	    PropertyInfo amountBenefitedPI = new PropertyInfo();
	    PropertyInfo tokenPI = new PropertyInfo();

	    //parse elements
	    amountBe = String.valueOf(amountBenefited);
	    amountDo = String.valueOf(amountDonor);
	    
	    amountBenefitedPI.setName("amountBenefited");
	    amountBenefitedPI.setValue(amountBe);
	    amountBenefitedPI.setType(String.class);

	    amountDonorPI.setName("amountDonor");
	    amountDonorPI.setValue(amountDo);
	    amountDonorPI.setType(String.class);

	    idServiceBenefitedPI.setName("idServiceBenefited");
	    idServiceBenefitedPI.setValue(idServBenefited);
	    idServiceBenefitedPI.setType(Integer.class);

	    idServiceDonorPI.setName("idServiceDonor");
	    idServiceDonorPI.setValue(idServDonor);
	    idServiceDonorPI.setType(Integer.class);

	    mdnPI.setName("user");
	    mdnPI.setValue(mdn);
	    mdnPI.setType(String.class);

	    tokenPI.setName("token");
	    tokenPI.setValue(token);
	    tokenPI.setType(String.class);

	    // Element order on the wire: user, idServiceDonor, amountDonor, idServiceBenefited,
	    // amountBenefited, token.
	    request.addProperty(mdnPI);
	    request.addProperty(idServiceDonorPI);
	    request.addProperty(amountDonorPI);
	    request.addProperty(idServiceBenefitedPI);
	    request.addProperty(amountBenefitedPI);
	    request.addProperty(tokenPI);

	     	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
	     		    				120);
	     		    		envelope.setOutputSoapObject(request);
	     		    		// Uses a fixed 60000 ms timeout instead of Constants.timeService.
	     		    		HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.URL_CALLMONITOR,
	     		    				60000);
	     		try {
	     			
	     			androidHttpTransport.call("urn:setAdjustedBalancesetAdjustedBalance", envelope);
	     			SoapObject response = (SoapObject) envelope.bodyIn;
	     			 if (response != null) {

	     				 if (response.getProperty("return") != null) {
	     					 SoapObject objResp = (SoapObject) response.getProperty("return"); 
	     					
	     					 // Unlike invokeRefill and invokeGetData, the token is stored before
	     					 // the code is judged, so failing replies still refresh it.
	     					 if (objResp.getProperty("token") != null) {
	     						LoginActivity.callMonitorCustomerVO.setTokenVo((objResp.getProperty("token").toString()));					
	     					}

	     				if (objResp.getProperty("responseCode") != null) {
	     					if (Integer.parseInt(objResp.getProperty("responseCode").toString())== 201) 
	     					{
	     						esConexion=false;
	     						return res= "La sesión ha expirado. Ingrese nuevamente por favor.";
	     									}
	     					if (Integer.parseInt(objResp.getProperty("responseCode").toString())!=0)
	     					{
	     	  								if (objResp.getProperty("token") == null) 
	     									{
	     										esConexion=false;
	     										return res = "La sesión ha expirado. Ingrese nuevamente por favor.";
	     									}
	     									else
	     									{
	     										esConexion=false;
	     										return res = "fallo";
	     									}
	     					}		

	     				}


							if (objResp.getProperty("responseMessage") != null) {
								resp = objResp.getProperty("responseMessage").toString();
							}

						} 

						// The comparison with SUCCESS is case-sensitive. Without a
						// responseMessage, resp stays empty and the empty string is returned.
						if (resp.equals("SUCCESS")) {
							esConexion=false;
							return res= "exito";
						}
						else {
							esConexion=false;
     						return res=resp;
						}
	     			}
	     			
	     		} catch (XmlPullParserException e) {
	     			esConexion=true;
	     			return res = "fallo";
	     		} catch (IOException e) {
	     			esConexion=true;
	     			return res = "fallo";
	     		} catch (Exception e) {
	     			// Exceptions other than parse and I/O errors leave esConexion false.
	     			esConexion=false;
	     			return res = "fallo";
	     		}
	     		esConexion=false;
	     		return res = "exito";

	}

	/**
	 * Saves the customer's social network handles and two email addresses. Code 201 gives the
	 * session-expired message. Any other non-zero code gives that message when the reply has no
	 * token and "fallo" when it has one. Otherwise the result is "exito" once a return element is
	 * present. A null body, a missing return element or any exception gives "fallo".
	 */
	public static String invokeSetCustomerSocial(String mdn, String facebook, String twitter,
			String email, String email2, String token)
	{

		String res="fallo";
		SoapObject request = new SoapObject(
				"http://callmonitor.example",
				"setCustomerSocialNetwork");
		PropertyInfo mdnPI = new PropertyInfo();
		PropertyInfo facebookPI = new PropertyInfo();
		PropertyInfo twitterPI = new PropertyInfo();
		PropertyInfo emailPI = new PropertyInfo();
		PropertyInfo email2PI = new PropertyInfo();
		PropertyInfo tokenPI = new PropertyInfo();


		mdnPI.setName("user");
		mdnPI.setValue(mdn);
		mdnPI.setType(String.class);

		facebookPI.setName("facebook");
		facebookPI.setValue(facebook);
		facebookPI.setType(String.class);

		twitterPI.setName("twitter");
		twitterPI.setValue(twitter);
		twitterPI.setType(String.class);

		emailPI.setName("email");
		emailPI.setValue(email);
		emailPI.setType(String.class);

		email2PI.setName("email2");
		email2PI.setValue(email2);
		email2PI.setType(String.class);

		tokenPI.setName("token");
		tokenPI.setValue(token);
		tokenPI.setType(String.class);

		request.addProperty(mdnPI);
		request.addProperty(facebookPI);
		request.addProperty(twitterPI);
		request.addProperty(emailPI);
		request.addProperty(email2PI);
		request.addProperty(tokenPI);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				120);
		envelope.setOutputSoapObject(request);

		HttpTransportSE se = new HttpTransportSE(Constants.URL_CALLMONITOR,
				Constants.timeService);

		try
		{
			se.call("urn:setCustomerSocialNetworksetCustomerSocialNetwork", envelope);

			SoapObject response = (SoapObject) envelope.bodyIn;
			
			if (response != null) 
			{
				if (response.getProperty("return") != null) {
					SoapObject cutmSocial = (SoapObject) response
							.getProperty("return");

					if (cutmSocial.getProperty("responseCode") != null) 
					{
						if (Integer.parseInt(cutmSocial.getProperty("responseCode").toString())== 201) 
						{
							esConexion=false;
							return res= "La sesión ha expirado. Ingrese nuevamente por favor.";
						}
						if (Integer.parseInt(cutmSocial.getProperty("responseCode").toString())!=0)
						{
									if (cutmSocial.getProperty("token") == null) 
									{
										esConexion=false;
										return res = "La sesión ha expirado. Ingrese nuevamente por favor.";
									}
									else
									{
										esConexion=false;
										return res = "fallo";
									}
						}
					}

					// Only when the reply carries a token is the email copied into the VO's
					// customer detail, along with the new token.
					if (cutmSocial.getProperty("token") != null) 
					{
						LoginActivity.callMonitorCustomerVO.setTokenVo((cutmSocial.getPropertyAsString("token")));
						LoginActivity.callMonitorCustomerVO.getCustomerDetailCM().setEmail(email);

					}

					// This success path does not touch esConexion, so it keeps its earlier value.
					res = "exito";
				}
			}
			else 
			{
				res = "fallo";
			}

		}
		catch (XmlPullParserException e) {
			esConexion=true;
			res = "fallo";

		} 
		catch (IOException e) {
			esConexion=true;
			res = "fallo";
		} 
		catch (Exception e) {
			esConexion=true;
			res = "fallo";

		} 
		return res;
	}

}
