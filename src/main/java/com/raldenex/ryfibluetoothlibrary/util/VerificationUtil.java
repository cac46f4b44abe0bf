/*
 * Checks the host app's merchant credentials with a remote service and uploads body-scale
 * measurement records. The constructor reads the merchant number and key from manifest meta-data.
 * Unless a "pass_verification" flag is already stored in the "ryfit_lib" preferences, it then
 * sends a check request, and a successful reply sets that flag. Both requests share one envelope:
 * platform 3, merchantCode, a businessCode, a yyyyMMddHHmmss requestTime, a content array, and an
 * MD5 sign over those fields plus the key.
 */
package com.raldenex.ryfibluetoothlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.raldenex.ryfibluetoothlibrary.entity.TestDataInfo;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationUtil {
	/**
	 * Base address for both endpoints. A "ryfit.api.url" system property replaces the built-in
	 * default, and each request appends its own path.
	 */
	private final String URL = System.getProperty("ryfit.api.url", "http://open-api.example/api");
	private Context mContext;
	private RequestQueue mQueue;
	private String TAG = VerificationUtil.class.getSimpleName();
	/**
	 * Filled by VerificationKeyNumber; both go into every request body and into the sign, so they
	 * must be set before any request is built.
	 */
	private String key = "";
	private String number = "";

	public VerificationUtil(Context context) {
		mContext = context;
		// The queue must exist before VerificationKeyNumber runs, because that call may enqueue
		// the check request right away.
		mQueue = Volley.newRequestQueue(mContext);
		VerificationKeyNumber();
	}

	public void VerificationKeyNumber() {
		ApplicationInfo appInfo = null;
		try {
			appInfo = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			// Read from the app's own manifest meta-data. If the package lookup fails, only a log
			// line is written and the fields keep their current values.
			number = appInfo.metaData.getString("ryfit_business_number");
			key = "" + appInfo.metaData.getString("ryfit_key");
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "not ryfit_key or ryfit_business_number");
		}
		// 去掉商户号中"-"及其之前的前缀
		number = number.substring(number.indexOf("-") + 1);
		// A flag stored by an earlier successful check returns here, so no further check requests
		// are sent once one has succeeded.
		if (getPassVerification())
			return;
		requstVerificationKeyNumber();
	}

	private void requstVerificationKeyNumber() {
		// With no connected network the check is skipped rather than queued, so it is tried again
		// only on the next VerificationKeyNumber call.
		if (!isNetworkAvailable(mContext)) {
			Log.e(TAG, "not network!");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The same requestTime string goes into the body and into the sign, so the two always
		// match.
		String requestTime = getRequestTime(null, null);
		StringBuffer parameterValue = new StringBuffer();
		parameterValue.append("{");
		parameterValue.append("\"platform\":\"").append(3).append("\",");
		parameterValue.append("\"merchantCode\":\"").append(number)
				.append("\",");
		parameterValue.append("\"businessCode\":\"").append("900000")
				.append("\",");
		parameterValue.append("\"requestTime\":\"").append(requestTime)
				.append("\",");
		parameterValue.append("\"content\":");
		parameterValue.append("[{");
		parameterValue.append("\"serKey\":\"").append(key).append("\"} ");
		parameterValue.append("],");
		// The sign is the lowercase MD5 hex of "3" + number + "900000" + requestTime + key, which
		// are the envelope fields in body order, without content.
		parameterValue
				.append("\"sign\":\"")
				.append(encryption(new StringBuilder().append(3).append(number)
						.append("900000").append(requestTime).append(key)
						.toString())).append("\"");
		parameterValue.append("}");
		map.put("parameter", parameterValue.toString());

		MarsRequest request = new MarsRequest(URL + "/checkMerchant.htm", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// org.json getString throws JSONException when code, msg or isOK is
						// missing, which lands in the catch. The flag is saved only when code is
						// "000000" and isOK is "1"; otherwise msg is logged.
						try {
							JSONObject data = new JSONObject(response);
							if (data != null) {
								String code = data.getString("code");
								String msg = data.getString("msg");
								if (code != null && code.trim().equals("000000")) {
									String isOk = data.getString("isOK");
									if (isOk != null
											&& isOk.trim().equals("1")) {
										Log.i(TAG, "verification success!");
										savePassVerification();
									} else if (msg != null) {
										Log.e(TAG, msg);
									}
								} else if (msg != null) {
									Log.e(TAG, msg);
								}
							}
						} catch (JSONException e) {
							Log.e(TAG, "verification data error!");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "network error!");
					}
				});
		mQueue.add(request);
		mQueue.start();
	}

	public void submitTestData(List<TestDataInfo> infoList, String height,
			String openId) {
		if (!isNetworkAvailable(mContext)) {
			Log.e(TAG, "not network!");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		String requestTime = getRequestTime(null, null);
		StringBuffer parameterValue = new StringBuffer();
		String content = "";
		// Builds one JSON object per record, with height and openId repeated in each. The time has
		// spaces, dashes and colons removed, so a "yyyy-MM-dd HH:mm:ss" value becomes
		// "yyyyMMddHHmmss".
		for (TestDataInfo info : infoList) {
			content += "{";
			content += "\"weight\":\"" + info.getWeight() + "\",";
			content += "\"height\":\"" + height + "\",";
			content += "\"fat\":\"" + info.getBf() + "\",";
			content += "\"skinFat\":\"" + info.getSfat() + "\",";
			content += "\"offalFat\":\"" + info.getInfat() + "\",";
			content += "\"muscle\":\"" + info.getMuscle() + "\",";
			content += "\"metabolism\":\"" + info.getBmr() + "\",";
			content += "\"water\":\"" + info.getWatrer() + "\",";
			content += "\"bone\":\"" + info.getBone() + "\",";
			content += "\"bodyAge\":\"" + info.getBodyage() + "\",";
			content += "\"checkTime\":\""
					+ info.getTime().replace(" ", "").replace("-", "")
							.replace(":", "") + "\",";
			content += "\"openId\":\"" + openId + "\"";
			content += "},";
		}
		// Drops the comma after the last object. An empty list leaves content empty and sends
		// "content": [].
		if (content.length() > 2)
			content = content.substring(0, content.length() - 1);
		parameterValue.append("{");
		parameterValue.append("\"platform\":\"").append(3).append("\",");
		parameterValue.append("\"merchantCode\":\"").append(number)
				.append("\",");
		// Uses the same envelope and sign scheme as the check request, but with businessCode
		// "110001" in both places.
		parameterValue.append("\"businessCode\":\"").append("110001")
				.append("\",");
		parameterValue.append("\"requestTime\":\"").append(requestTime)
				.append("\",");
		parameterValue.append("\"content\": [").append(content).append("],");
		parameterValue
				.append("\"sign\":\"")
				.append(encryption(new StringBuilder().append(3).append(number)
						.append("110001").append(requestTime).append(key)
						.toString())).append("\"");
		parameterValue.append("}");
		map.put("parameter", parameterValue.toString());

		MarsRequest request = new MarsRequest(URL
				+ "/bodyScale/submit_data.htm", map, new Response.Listener<String>() {
			// The response body is not examined; any reply Volley delivers as a success is logged
			// as submitted.
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "submit success!");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "network error!");
			}
		});
		mQueue.add(request);
		mQueue.start();
	}

	private void savePassVerification() {
		SharedPreferences share = mContext.getSharedPreferences("ryfit_lib",
				Context.MODE_PRIVATE);
		share.edit().putBoolean("pass_verification", true).commit();
	}

	private boolean getPassVerification() {
		SharedPreferences share = mContext.getSharedPreferences("ryfit_lib",
				Context.MODE_PRIVATE);
		return share.getBoolean("pass_verification", false);
	}

	// 获取秤是否通过验证
	public static boolean getPassVerification(Context context) {
		// Reads the same file and key as the instance check, so callers without an instance can
		// learn whether verification has succeeded.
		SharedPreferences share = context.getSharedPreferences("ryfit_lib",
				Context.MODE_PRIVATE);
		return share.getBoolean("pass_verification", false);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Returns true as soon as any reported network is CONNECTED; a missing service or a
			// null array gives false.
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取时间 字符串显示
	 * 
	 * @param currentTimeMillis
	 *            需要转成时间格式的long类型数据
	 * @param dateFormat
	 *            自定义转换的时间格式(如：yyyy-MM-dd HH:mm:ss)
	 * @return 格式化后的时间字符串
	 */
	public String getRequestTime(String currentTimeMillis, String dateFormat) {
		String re_StrTime = null;

		// 时间为空=>当前时间
		if (null == currentTimeMillis) {
			// A null time means now, and a null or empty format means yyyyMMddHHmmss, so
			// getRequestTime(null, null) gives the current local time as 14 digits.
			currentTimeMillis = String.valueOf(System.currentTimeMillis());
		}

		// 格式为空=>默认yyyyMMddHHmmss
		if (dateFormat == null || dateFormat.equals("")) {
			dateFormat = "yyyyMMddHHmmss";
		}
		// 10位(秒级)时间戳补"000"转为毫秒
		if (currentTimeMillis.length() == 10) {
			currentTimeMillis = currentTimeMillis + "000";
		}

		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		long lcc_time = Long.valueOf(currentTimeMillis);
		re_StrTime = sdf.format(new Date(lcc_time));

		return re_StrTime;

	}

	/**
	 * 说明:计算字符串的MD5摘要(小写十六进制)
	 */
	public static String encryption(String plain) {
		String re_md5 = new String();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes whatever bytes
			// that charset produces.
			md.update(plain.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Each signed byte is lifted into 0–255 and written as two hex digits, so -1 → 255
				// → "ff" and 10 → "0a". The 16-byte digest becomes 32 characters.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			re_md5 = buf.toString();

		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the stack trace is printed and the empty string is returned.
			e.printStackTrace();
		}
		return re_md5;
	}

}
