/*
 * Works out a lowercase two-letter country code from telephony data and checks it against a fixed
 * list of EU codes. getCountryCode tries the SIM country first, then the network country on
 * non-CDMA phones. Any value that is not exactly two characters is skipped, and an exception or no
 * usable value yields null. isInEu returns false on CDMA phones and true when the country is
 * unknown; otherwise it returns true only for a listed code.
 */
package com.velvario.retrocamx;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class GeoUtils {

	static boolean debug = false;

	/**
	 * Kept in lowercase to match with equals against the result of getCountryCode, which is
	 * lowercased.
	 */
	private static final String[] euCountryCodes = { "be", "bg", "cz", "dk",
			"de", "ee", "ie", "gr", "es", "fr", "hr", "it", "cy", "lv", "lt",
			"lu", "hu", "mt", "nl", "at", "pl", "pt", "ro", "si", "sk", "fi",
			"se", "gb" };

	public static String getCountryCode(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Check SIM for country
			String countryIso = tm.getSimCountryIso();
			if (countryIso != null && countryIso.length() == 2) {
				if (debug) Log.d("Geo", "country from SIM");
				// Locale.US keeps the lowercasing independent of the device's default locale.
				return countryIso.toLowerCase(Locale.US);
			}
			// Check CDMA
			if (!isCdma(context)) {
				// Check GSM network for country
				countryIso = tm.getNetworkCountryIso();
				if (countryIso != null && countryIso.length() == 2) {
					if (debug) Log.d("Geo", "country from network");
					return countryIso.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
			Log.e("Geo", "Unable to check country code", e);
		}
		return null;
	}

	public static boolean isInEu(Context context) {
		if (!isCdma(context)) {
			String countryCode = getCountryCode(context);
			if (debug) Log.d("Geo", "country: "+countryCode);
			if (countryCode != null) {
				for (int i = 0; i < euCountryCodes.length; i++) {
					if (countryCode.equals(euCountryCodes[i])) {
						return true;
					}
				}
			} else {
				return true;
			}
		}
		return false;
	}

	private static boolean isCdma(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing telephony service, is treated as not CDMA.
			return (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA);
		} catch (Exception e) {
			return false;
		}
	}
}
