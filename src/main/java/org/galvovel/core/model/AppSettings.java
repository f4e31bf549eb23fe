/*
 * Wraps the "settings" SharedPreferences as a process-wide singleton holding servers, account,
 * locations, selected location, purchase flag, update info, campaign and last error. Most setters
 * write through at once with commit. The smart route flag and app set live in memory after loading
 * and reach storage only when saveSettings runs.
 */
package org.galvovel.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bornehltd.keyvpn.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppSettings {
	private static AppSettings instance;

	/**
	 * Public, so other classes keep extra keys, such as KEY_DEVICE_ID and KEY_FAKE_MODE, in the
	 * same file.
	 */
	public SharedPreferences preferences;
	private final Context context;
	/**
	 * volatile because it is read and written without the lock that guards smartRouteApps.
	 */
	private volatile boolean smartRoute;
	private final Set<String> smartRouteApps = new HashSet<String>();

	private AppSettings(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		smartRoute = preferences.getBoolean("KEY_SMART_ROUTE", false);
		// Stored as a comma-joined list: "a,b" gives {a, b}; empty pieces are dropped, so an unset
		// value gives an empty set.
		for (String app : preferences.getString("KEY_SMART_ROUTE_APPS", "").split(",")) {
			if (app.length() > 0) {
				smartRouteApps.add(app);
			}
		}
	}

	/** One instance per application context. */
	public static synchronized AppSettings getInstance(Context c) {
		Context app = c.getApplicationContext();
		// A different application context replaces the instance, and any unsaved smart route
		// changes are dropped with the old one.
		if (instance == null || instance.context != app) {
			instance = new AppSettings(app);
		}
		return instance;
	}

	public void initDefaults() {
		// Copies the bundled server array into storage, overwriting any saved list.
		String servers = TextUtils.join(",", context.getResources().getStringArray(R.array.servers));
		preferences.edit().putString("KEY_SERVERS", servers).commit();
	}

	public List<String> getServers() {
		String servers = preferences.getString("KEY_SERVERS", null);
		// Uses the bundled array when nothing or "" is stored; each call returns a new list that
		// the caller may change.
		if (servers == null || servers.length() == 0) {
			return new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.servers)));
		}
		return new ArrayList<String>(Arrays.asList(servers.split(",")));
	}

	public UserVo getUser() {
		String username = preferences.getString("KEY_USERNAME", null);
		// Null when no username is stored; the password may still be null when a username exists.
		return username == null ? null : new UserVo(username, preferences.getString("KEY_PASSWORD", null));
	}

	public void saveUser(UserVo user) {
		preferences.edit().putString("KEY_USERNAME", user.username).putString("KEY_PASSWORD", user.password).commit();
	}

	public List<LocationItem> getLocations() {
		return LocationItem.deserialize(preferences.getString("KEY_LOCATION_LIST", null));
	}

	public String getSelectedLocationId() {
		return preferences.getString("KEY_SELECTED_LOCATION_ID", null);
	}

	public String getSelectedLocationName() {
		return preferences.getString("KEY_SELECTED_LOCATION_NAME", null);
	}

	public void setSelectedLocation(String id, String name) {
		preferences.edit().putString("KEY_SELECTED_LOCATION_ID", id).putString("KEY_SELECTED_LOCATION_NAME", name).commit();
	}

	public boolean isPurchaseEnabled() {
		return preferences.getBoolean("KEY_PURCHASE_ENABLED", false);
	}

	public void setPurchaseEnabled(boolean enabled) {
		preferences.edit().putBoolean("KEY_PURCHASE_ENABLED", enabled).commit();
	}

	public boolean isSmartRouteEnabled() {
		return smartRoute;
	}

	public void setSmartRouteEnabled(boolean enabled) {
		smartRoute = enabled;
	}

	public synchronized Set<String> getSmartRouteApps() {
		// A copy, so callers can iterate it while another thread changes the set.
		return new HashSet<String>(smartRouteApps);
	}

	public synchronized void setSmartRouteApp(String pkg, boolean on) {
		if (on) {
			smartRouteApps.add(pkg);
		} else {
			smartRouteApps.remove(pkg);
		}
	}

	public synchronized void saveSettings() {
		preferences.edit().putBoolean("KEY_SMART_ROUTE", smartRoute)
				.putString("KEY_SMART_ROUTE_APPS", TextUtils.join(",", smartRouteApps)).commit();
	}

	/** Null when none is saved. */
	public UpdateInfo getUpdateInfo() {
		// Missing fields read back as 0 or null, and text that does not parse counts as no update.
		String text = preferences.getString("KEY_UPDATE", null);
		if (text == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			UpdateInfo info = new UpdateInfo();
			info.versionCode = json.optInt("versionCode");
			info.versionName = json.optString("versionName", null);
			info.description = json.optString("description", null);
			info.url = json.optString("url", null);
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public void setUpdateInfo(UpdateInfo info) {
		try {
			JSONObject json = new JSONObject();
			json.put("versionCode", info.versionCode);
			json.put("versionName", info.versionName);
			json.put("description", info.description);
			json.put("url", info.url);
			// JSONObject.put drops a key whose value is null, which getUpdateInfo then reads back
			// as null.
			preferences.edit().putString("KEY_UPDATE", json.toString()).commit();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void saveCampaign(String campaign) {
		preferences.edit().putString("KEY_CAMPAIGN", campaign).commit();
	}

	public String getCampaign() {
		return preferences.getString("KEY_CAMPAIGN", null);
	}

	public String getLastError() {
		return preferences.getString("KEY_LAST_ERROR", null);
	}

	public void setLastError(String error) {
		// Written by CharonVpnService on tunnel failures and read by DeviceInfo.getLastError.
		preferences.edit().putString("KEY_LAST_ERROR", error).commit();
	}
}
