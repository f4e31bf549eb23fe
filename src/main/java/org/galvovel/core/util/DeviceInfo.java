/*
 * Small lookups for request fields: distribution channel, a fixed alias, package name and the last
 * tunnel error saved in AppSettings.
 */
package org.galvovel.core.util;

import android.content.Context;

import org.galvovel.core.model.AppSettings;

public class DeviceInfo {
	/** The campaign InstallReceiver saved, else "official". */
	public static String getChannel(Context c) {
		String campaign = AppSettings.getInstance(c).getCampaign();
		return campaign == null || campaign.length() == 0 ? "official" : campaign;
	}

	public static String getAlias(Context c) {
		return "keyvpn";
	}

	public static String getPackage(Context c) {
		return c.getPackageName();
	}

	public static String getLastError(Context c) {
		return AppSettings.getInstance(c).getLastError();
	}
}
