/*
 * Static helpers that gather device and app facts: a stable device id, build fields, subscriber
 * id, package version, a hashed secret and a default username. Several of them turn a failure into
 * a neutral value such as "" or 0 rather than throwing. getDeviceId and getDefaultUsername reach
 * AppSettings, where the fallback id is stored.
 */
package org.galvovel.core.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.galvovel.core.model.AppSettings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class AppInfo {
	/** ANDROID_ID, else a random id made once and kept in the settings. */
	public static synchronized String getDeviceId(Context c) {
		String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences preferences = AppSettings.getInstance(c).preferences;
		// The lock on getDeviceId keeps two first calls from storing different ids; a new id is a
		// random UUID with its dashes removed, 32 hex characters.
		id = preferences.getString("KEY_DEVICE_ID", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("KEY_DEVICE_ID", id).commit();
		}
		return id;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getDisplay() {
		return Build.DISPLAY;
	}

	public static String getImsi(Context c) {
		try {
			// Any exception, such as a missing phone permission, or a null id gives "".
			String imsi = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSerial() {
		return Build.SERIAL;
	}

	public static int getVersionCode(Context c) {
		try {
			// 0 when the package can't be looked up.
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getVersionName(Context c) {
		try {
			String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** Lowercase hex SHA-256 of username + ":" + deviceId. */
	public static String getSecret(String username, String deviceId) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((username + ":" + deviceId).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// OR-ing 0x100 forces three hex digits so the first can be dropped: byte 0x0a
				// gives "10a", then "0a", which keeps the leading zero.
				hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The device's first account, else "u" + the device id. */
	public static String getDefaultUsername(Context c) {
		try {
			// If the lookup throws SecurityException or finds no account, the device id with a "u"
			// prefix is used.
			Account[] accounts = AccountManager.get(c).getAccounts();
			if (accounts.length > 0) {
				return accounts[0].name;
			}
		} catch (SecurityException e) {
		}
		return "u" + getDeviceId(c);
	}
}
