/*
 * Calls CallMonitorClient directly, without screens, to check two things: the token request's
 * encryption and the data that getData fills in. The second test logs in two customers one after
 * the other. Each login and getData fill the static customer fields that serviceIds and the
 * payment dates read, so every check must follow the call for its own customer.
 */
package mx.com.garbelix.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mx.com.garbelix.activities.LoginActivity;
import mx.com.garbelix.token.CifradoAES;
import mx.com.garbelix.vo.AdditionalServiceCM;
import mx.com.garbelix.vo.PaymentDetailCM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of CallMonitorClient that the screens rest on, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClientRulesTest {

	@Test
	public void tokenRequestDecryptsToUserAtMobileAndroidWithTheUsersKeyOnly() {
		// getTokenLocal returns text that tokenStringToBytesArray turns back into bytes.
		// Decrypting it with the same user's number must give the user's number followed by
		// "@MobileAndroid".
		String sent = CallMonitorClient.getTokenLocal("5512345678@MobileAndroid", "5512345678");
		byte[] bytes = CifradoAES.tokenStringToBytesArray(sent);
		assertEquals("5512345678@MobileAndroid", CifradoAES.decrypt(bytes, "5512345678"));
		// Another user's key does not decrypt it, so getToken gives its error text, not a token.
		assertEquals("String error!!!", CifradoAES.getToken("5587654321", sent));
	}

	/**
	 * Lists the ids in the order getData placed them in customerDetailCM.
	 */
	private static List<Integer> serviceIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (AdditionalServiceCM service : CallMonitorClient.customerDetailCM.getAdditionalServicesCM()) {
			ids.add(service.getIdService());
		}
		return ids;
	}

	@Test
	public void getDataAppendsMissingServicesWithZeroAndOrdersOnTimePaymentsNewestFirst() {
		assertTrue(CallMonitorClient.ivokeLoginWS("5587654321", "clave456"));
		assertEquals("exito", CallMonitorClient.invokeGetData("5587654321", LoginActivity.callMonitorCustomerVO.getTokenVo()));
		// This customer holds services 1 and 5. getData appends the missing 2 and 7 after them,
		// and the appended ones have amount "0", as the next line checks at index 2.
		assertEquals("[1, 5, 2, 7]", serviceIds().toString());
		assertEquals("0", CallMonitorClient.customerDetailCM.getAdditionalServicesCM()[2].getAmountS());
		assertTrue(LoginActivity.callMonitorCustomerVO.getPaymentDetailCM().isEmpty());

		assertTrue(CallMonitorClient.ivokeLoginWS("5512345678", "clave123"));
		assertEquals("exito", CallMonitorClient.invokeGetData("5512345678", LoginActivity.callMonitorCustomerVO.getTokenVo()));
		assertEquals("[1, 2, 5, 7]", serviceIds().toString());
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		List<String> dates = new ArrayList<String>();
		for (PaymentDetailCM payment : LoginActivity.callMonitorCustomerVO.getPaymentDetailCM()) {
			dates.add(day.format(payment.getApplyBenefitsDate()));
		}
		// The payments come newest first: one dated today leads, then the two older ones. All are
		// formatted as yyyy-MM-dd for the comparison.
		assertEquals("[" + day.format(new Date()) + ", 2026-11-01, 2026-09-01]", dates.toString());
	}
}
