/*
 * Robolectric tests of VerificationUtil against a local HTTP server started on a free port, with
 * the merchant number and key placed in the app's manifest metadata. Constructing VerificationUtil
 * alone starts the merchant check, and submitTestData adds an upload. Each request carries one
 * JSON form value, which the server records. Answers come back through Volley on the main looper,
 * so awaitLog keeps idling it until the expected log line appears. The URL property is set before
 * any VerificationUtil exists and is cleared afterwards.
 */
package com.raldenex.ryfibluetoothlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.raldenex.ryfibluetoothlibrary.entity.TestDataInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import merchantapi.MerchantApiStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VerificationUtilTest {

	private Application app;
	private MerchantApiStub server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back.
		server = new MerchantApiStub(0);
		System.setProperty("ryfit.api.url", "http://127.0.0.1:" + server.getPort() + "/api");
		app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putString("ryfit_business_number", "RY-10086");
		metaData.putString("ryfit_key", "secret");
		// VerificationUtil reads the merchant number and key from this application metadata.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("ryfit.api.url");
	}

	@Test
	public void merchantCheckIsSignedAndRefused() throws Exception {
		new VerificationUtil(app);
		// The log line shows that the server's refusal has been handled.
		awaitLog("merchant refused");

		JSONObject parameter = new JSONObject(server.parameters.get(0));
		assertEquals("3", parameter.getString("platform"));
		// Only the digits after "RY-" are sent as merchantCode.
		assertEquals("10086", parameter.getString("merchantCode"));
		assertEquals("900000", parameter.getString("businessCode"));
		assertEquals("secret", parameter.getJSONArray("content").getJSONObject(0).getString("serKey"));
		// The sign is the 32-digit lower-case MD5 hex of platform, merchantCode, businessCode,
		// requestTime and key, joined without separators.
		assertEquals(md5("3" + "10086" + "900000" + parameter.getString("requestTime") + "secret"),
				parameter.getString("sign"));
		// A refused check leaves the stored pass flag false.
		assertFalse(VerificationUtil.getPassVerification(app));
	}

	@Test
	public void uploadSendsOneRecordPerMeasurement() throws Exception {
		VerificationUtil util = new VerificationUtil(app);
		util.submitTestData(Arrays.asList(measurement("61.5", "2026-12-16 08:30:05"),
				measurement("60.9", "2026-12-17 08:31:00")), "172", "open-1");
		awaitLog("submit success!");

		// The check and the upload may arrive in either order.
		JSONObject parameter = new JSONObject(server.parameters.get(0));
		if (!"110001".equals(parameter.getString("businessCode")))
			parameter = new JSONObject(server.parameters.get(1));
		assertEquals("110001", parameter.getString("businessCode"));
		assertEquals(md5("3" + "10086" + "110001" + parameter.getString("requestTime") + "secret"),
				parameter.getString("sign"));
		JSONArray content = parameter.getJSONArray("content");
		assertEquals(2, content.length());
		assertEquals("61.5", content.getJSONObject(0).getString("weight"));
		assertEquals("172", content.getJSONObject(0).getString("height"));
		// fat comes from the measurement's bf, while height and openId come from the
		// submitTestData arguments.
		assertEquals("20.1", content.getJSONObject(0).getString("fat"));
		// The dashes, space and colons of the time are dropped, leaving fourteen digits.
		assertEquals("20261216083005", content.getJSONObject(0).getString("checkTime"));
		assertEquals("open-1", content.getJSONObject(0).getString("openId"));
		assertEquals("60.9", content.getJSONObject(1).getString("weight"));
	}

	@Test
	public void nothingIsSentWithoutNetwork() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setDefaultNetworkActive(false);
		VerificationUtil util = new VerificationUtil(app);
		util.submitTestData(Arrays.asList(measurement("61.5", "2026-12-16 08:30:05")), "172", "open-1");
		// This gives any queued request time to go out before the server's list is checked.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// One "not network!" is expected for the check and one for the upload.
		assertEquals(2, ShadowLog.getLogsForTag("VerificationUtil").stream()
				.filter(item -> "not network!".equals(item.msg)).count());
		assertTrue(server.parameters.isEmpty());
	}

	private static TestDataInfo measurement(String weight, String time) {
		TestDataInfo info = new TestDataInfo();
		info.setWeight(weight);
		info.setTime(time);
		info.setBf("20.1");
		return info;
	}

	private static String md5(String plain) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
		// %032x keeps leading zeros, so the hex always has 32 digits, as the comparison with sign
		// needs.
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** Lets Volley's answers reach the main looper until VerificationUtil logs the given message. */
	private static void awaitLog(String message) throws InterruptedException {
		// The wait is capped at ten seconds, so a missing answer fails the test instead of hanging
		// it.
		long deadline = System.currentTimeMillis() + 10000;
		while (ShadowLog.getLogsForTag("VerificationUtil").stream().noneMatch(item -> message.equals(item.msg))) {
			assertTrue("no answer logged: " + message, System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
