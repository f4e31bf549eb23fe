/*
 * Shows the about screen: the installed version name goes into a format string, and an update
 * notice with an upgrade button appears when stored update info reports a newer version code.
 * openUrl opens a URL with a view intent and shows a short toast when no app can take it. Clicks
 * on the upgrade button go to UpgradeClickListener, which is given this activity.
 */
package org.galvovel.core.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.a;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bornehltd.keyvpn.R;

import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.UpdateInfo;

public class AboutActivity extends BaseActivity {

	private TextView versionText, updateText;

    private Button upgradeButton;

	AppSettings config;

	// open the given url, e.g. the market page
	static void openUrl(AboutActivity activity, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// startActivity throws ActivityNotFoundException when nothing on the device resolves the
		// view intent, so catching it keeps the screen running and shows the toast instead.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity.getApplicationContext(), R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);

		// enable upper back button
        a actionBar = c().a();
		if (actionBar != null)
			actionBar.a(true);

		config = AppSettings.getInstance(this);

        versionText = findViewById(R.id.textVersion);
        updateText = findViewById(R.id.textUpdate);
        upgradeButton = findViewById(R.id.btnUpgrade);

        upgradeButton.setOnClickListener(new UpgradeClickListener(this));

		// If reading package info or formatting fails, the version label keeps its layout text and
		// the stack trace is only logged.
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			String text = getResources().getString(R.string.version_format);
			text = String.format(text, version);
			versionText.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // set update link if available
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            UpdateInfo update = config.getUpdateInfo();
            // Only a strictly greater code reveals the views. For example, a stored 12 against an
            // installed 12 leaves them as the layout set them, while 13 shows them. Null update
            // info means nothing is stored.
            if (update != null && update.versionCode > versionCode) {
                updateText.setVisibility(View.VISIBLE);
                upgradeButton.setVisibility(View.VISIBLE);
                upgradeButton.setText(R.string.upgrade);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret;

		switch (item.getItemId()) {
		// The up arrow in the action bar arrives as android.R.id.home and just closes this screen.
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}
}
