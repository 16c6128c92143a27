/*
 * Builds and reads per-line tokens with AES in CBC mode with PKCS5 padding, using a fixed IV and a
 * key made of a fixed prefix plus the phone number padded or cut to ten characters. getToken takes
 * a token written as comma-separated byte values and decrypts it with that key. It then passes the
 * recovered text to createTokenMillis, which encrypts number@text@current-millis and returns it in
 * the same comma form. All methods are static; getInstance only hands out the eagerly built
 * singleton.
 */
package mx.com.garbelix.token;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/***
 * Cifra y descifra datos de manera AES con las constantes estaticas que
 * usa la aplicacion.
 *
 */
public class CifradoAES {
	
	final static String encryptionKey_static = "SECRET";
	final static String IV = "AAAAAAAAAAAAAAAA";
	/**
	 * Epoch milliseconds at class load; the zone given to the calendar changes only its field
	 * breakdown, not this value.
	 */
	static long currentTimeServer;
	
	static {
		Calendar ahora = new GregorianCalendar(TimeZone.getTimeZone("America/Mexico_City"));
		currentTimeServer = ahora.getTimeInMillis();
	}
	
	private static CifradoAES cifradoAES = new CifradoAES();
	
	private CifradoAES(){}
	
	public static CifradoAES getInstance(){
		return cifradoAES;
	}
	
	public static byte[] encrypt(String textToEncrypt, String mdn)  {
		// Right-pads with zeros and then cuts to ten characters, so 5512 becomes 5512000000 and
		// longer input keeps its first ten; repeating this on an already padded number changes
		// nothing. Any failure below returns null.
		mdn += "0000000000";
		mdn = mdn.substring(0,10);
		byte[] encrypted = null;
		Cipher cipher=null;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			String encrytionKey = encryptionKey_static + mdn;
			SecretKeySpec key = new SecretKeySpec(encrytionKey.getBytes("UTF-8"), "AES");
			cipher.init(Cipher.ENCRYPT_MODE,key,new IvParameterSpec(IV.getBytes("UTF-8")));
			encrypted = cipher.doFinal(textToEncrypt.getBytes("UTF-8"));
		} catch (Exception e) {}
		return encrypted;
	}

	public static String decrypt(byte[] cipherText, String mdn)  {
		mdn += "0000000000";
		mdn = mdn.substring(0,10);

		String decrypted = "";
		Cipher cypher=null;
		try {
			cypher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			String encryptionKey2 = encryptionKey_static + mdn;
			SecretKeySpec key2 = new SecretKeySpec(encryptionKey2.getBytes("UTF-8"), "AES");
			cypher.init(Cipher.DECRYPT_MODE,key2,new IvParameterSpec(IV.getBytes("UTF-8")));
			decrypted = new String(cypher.doFinal(cipherText),"UTF-8");
		} catch (Exception e) {
			// A token that does not decrypt fails here, so getToken reports its error text.
			throw new IllegalArgumentException(e);
		}
		return decrypted;
	}
	
	public static String getToken(String mdn, String encryptedMethod){
		mdn += "0000000000";
		mdn = mdn.substring(0,10);
		// The parse runs outside the try, so a piece that is not a byte number throws
		// NumberFormatException out of getToken. A decryption failure, by contrast, leaves the
		// error text as the result.
		byte[] tokenArray = tokenStringToBytesArray(encryptedMethod);
		
		String token = "String error!!!";
		
		try {
			
			String cadenaDescifrada = decrypt(tokenArray,mdn);
			token = createTokenMillis(mdn, cadenaDescifrada);

		} catch (Exception e) {}
		
		return token;
	}
	
	public static byte[] tokenStringToBytesArray(String tokenString){
		
		// split drops the trailing empty piece, so the trailing comma written by
		// tokenArrayToString round-trips: the text -12,5, gives the bytes -12 and 5.
		String[] tokenPartition = tokenString.split(",");
		byte[] bytesFromToken = new byte[tokenPartition.length];
		
		for(int i=0; i<bytesFromToken.length; i++){
			bytesFromToken[i] = Byte.parseByte(tokenPartition[i]);
		}
		return bytesFromToken;
	}
	
	public static String tokenArrayToString(byte[] tokenArray){
		String tokenString = "";
		for(int i=0; i<tokenArray.length; i++){
			tokenString += tokenArray[i]+",";
		}
		return tokenString;
	}
	
	public static String createTokenMillis(String mdn, String methodName){

        mdn += "0000000000";
		mdn = mdn.substring(0,10);
		
		Calendar cal = new GregorianCalendar();
		long currentTime = cal.getTimeInMillis();
				
		String plainText = mdn + "@" + methodName + "@" + currentTime;
		String tokenString = "";
		
		try {
			byte[] tokenArray = encrypt(plainText, mdn);
			tokenString = tokenArrayToString(tokenArray);
		} catch (Exception e) {}
		
		return tokenString;
	}
}
