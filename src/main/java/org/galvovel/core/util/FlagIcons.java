/*
 * Resolves a country code to a flag drawable by resource name: "US" looks up flag_us, and unknown,
 * null or empty codes use flag_default. init must run first, because getFlag reads the stored
 * application context.
 */
package org.galvovel.core.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bornehltd.keyvpn.R;

import java.util.Locale;

public class FlagIcons {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	/** The drawable flag_<cc>, else flag_default. */
	public static Drawable getFlag(String countryCode) {
		int id = 0;
		if (countryCode != null && countryCode.length() > 0) {
			id = context.getResources().getIdentifier("flag_" + countryCode.toLowerCase(Locale.US), "drawable",
					context.getPackageName());
		}
		return context.getResources().getDrawable(id != 0 ? id : R.drawable.flag_default);
	}

	public static Drawable getMenuFlag(String countryCode) {
		return getFlag(countryCode);
	}
}
