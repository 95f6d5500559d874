/*
 * Static helpers for the SDK package: converting between JSON objects and name/value pair lists,
 * joining tag and message ids into comma-separated text, AES-encrypting strings with a key derived
 * from a fixed constant, reading error arrays, fading a view, and parsing or formatting strings in
 * three date and time patterns. The methods keep no state between calls. Each builds its own
 * formatter or cipher helper. Failures are logged or printed and become a partial list or null
 * rather than an exception, so callers must check the result.
 */
package com.lormenia.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FCodesUtils {
	
	private static String TAG = "FCodesUtils";
	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String TIME_FORMAT = "HH:mm:ss";
	
	private static final String AESKEY = "AES_KEY_PLACEHOLDER";
	
	public static int ACTIVITY_REQCODE_CAMERA = 0x100;
	
	protected static final String LORMENIA_LOGO_LINK = "http://www.sdk-vendor.example/res/logo.png"; 
	
	/**
	 * Copies each pair into a new object. A later pair with the same name overwrites an earlier
	 * one, and a pair that put rejects is logged and skipped.
	 */
	protected static JSONObject jsonObjWithNameValuePair(List<NameValuePair> nameValuePairs) {
		
		JSONObject jsonObj = new JSONObject();
		
		for (NameValuePair pair : nameValuePairs) {
			try {
				jsonObj.put(pair.getName(), pair.getValue());
			} catch (JSONException e) {
				FCodesLog.e(TAG, e.toString());
			}
		}
		
		return jsonObj;
	}
	
	protected static List<NameValuePair> nameValuePairWithJsonObj(JSONObject jsonObj) {
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Iterator<String> iter = jsonObj.keys();
		while (iter.hasNext()) {
		    String key = iter.next();
		    try {
		    	@SuppressWarnings("deprecation")
				String value = (String)jsonObj.get(key);
				nameValuePairs.add(new BasicNameValuePair(key, value));
		    } catch (JSONException e) {
		    	FCodesLog.e(TAG, e.toString());
		    }
		}
		
		return nameValuePairs;
	}
	
	protected static boolean checkNetworkAvailability(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network getActiveNetworkInfo gives null, which yields false. A network
		// that is still connecting already counts as available.
		NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
		return (activeInfo != null && activeInfo.isConnectedOrConnecting());
	}

	protected static String tidsFromArray(List<FCodesTag> tagArray) {
		
		StringBuilder tidString = new StringBuilder();
		for (FCodesTag tag : tagArray) {
			// A comma goes before every id except the first, so tids 3 and 7 give "3,7" and an
			// empty list gives an empty string.
			if (tidString.length() > 0) {
				tidString.append(",");
			}
			tidString.append(tag.tid);
		}
		
		return tidString.toString();
	}
	
	protected static String midsFromArray(List<FCodesMsg> msgArray) {
		
		StringBuilder midString = new StringBuilder();
		for (FCodesMsg msg : msgArray) {
			if (midString.length() > 0) {
				midString.append(",");
			}
			midString.append(msg.mid);
		}
		
		return midString.toString();		
	}
	
	protected static String aesEncrypt(String origStr) {
		
		String ciphertext = null;
		
		try {
			CryptLib _crypt = new CryptLib(); 
			// The key is derived from AESKEY on every call, so aesDecrypt rebuilds the same key
			// without shared state.
			String key = CryptLib.SHA256(AESKEY, 32);
			String iv = CryptLib.generateRandomIV(16); //16 bytes is the IV size for AES-256

			// The IV is put in front of the ciphertext unencrypted so that aesDecrypt can recover
			// it. Any exception leaves the result null.
			ciphertext = iv + _crypt.encrypt(origStr, key, iv);
		} catch (Exception e) {
			FCodesLog.e(TAG, e.toString());
		}
		
		return ciphertext;
	}
	
	protected static String aesDecrypt(String ciphertext) {
		
		String rawtext = null;
		
		try {
			CryptLib _crypt = new CryptLib();
			
			// Expects the 16-character IV prefix written by aesEncrypt. A null or shorter input
			// throws, is caught, and null is returned.
			String iv = ciphertext.substring(0, 16);
			String encryptedText = ciphertext.substring(16, ciphertext.length());
			
			String key = CryptLib.SHA256(AESKEY, 32);

			rawtext = _crypt.decrypt(encryptedText, key, iv);
		} catch (Exception e) {
			FCodesLog.e(TAG, e.toString());
		}
		
		return rawtext;
	}
	
	protected static List<String> errorStringList(JSONArray jsonErrors) {

		List<String> errors = new ArrayList<String>();
		
		for (int errIdx = 0; errIdx < jsonErrors.length(); errIdx++) {
			try {
				// An entry that getString rejects is logged and left out, so the list can be
				// shorter than the array.
				errors.add(jsonErrors.getString(errIdx));
			} catch (JSONException e) {
				FCodesLog.e(TAG, e.toString());
			}
		}
		
		return errors;
	}
	
	protected static void setAlphaForView(View view, float alpha) {
		
		// A zero-length animation with fillAfter keeps the view drawn at this alpha. The view's
		// own alpha property is untouched, so clearing or replacing the animation restores the old
		// look.
		final AlphaAnimation animation = new AlphaAnimation(alpha, alpha); // Start and end alpha are the same
		animation.setDuration(0);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
	
	@SuppressLint("SimpleDateFormat")
	protected static Date datetimeFromString(String strDate) {

	    SimpleDateFormat dateFormat = new SimpleDateFormat(DATETIME_FORMAT);
	    Date date = null;
	    
	    try {
	        // Input that does not match the pattern prints a stack trace and returns null. Parsing
	        // uses the default time zone, as the format methods do.
	        date = dateFormat.parse(strDate);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    } 

	    return date;
	}
	
	@SuppressLint("SimpleDateFormat")
	protected static Date dateFromString(String strDate) {

	    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
	    Date date = null;
	    
	    try {
	        date = dateFormat.parse(strDate);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    } 

	    return date;
	}

	@SuppressLint("SimpleDateFormat")
	protected static Date timeFromString(String strDate) {

	    SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT);
	    Date date = null;
	    
	    try {
	        // Only the clock fields come from the string, so the day part of the returned Date is
	        // the formatter's default and not the current day.
	        date = dateFormat.parse(strDate);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    } 
	    
	    return date;
	}
	
	@SuppressLint("SimpleDateFormat")
	protected static String stringFromDatetime(Date date) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(DATETIME_FORMAT); 
		String strDate = dateFormat.format(date);
		
		return strDate;
	}
	
	@SuppressLint("SimpleDateFormat")
	protected static String stringFromDate(Date date) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT); 
		String strDate = dateFormat.format(date);
		
		return strDate;
	}
	
	@SuppressLint("SimpleDateFormat")
	protected static String stringFromTime(Date time) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT); 
		String strTime = dateFormat.format(time);
		
		return strTime;
	}
}
