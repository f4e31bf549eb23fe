/*
 * Registers the device with the server as soon as the screen opens, using the username passed in
 * the I_USERNAME extra. register puts the view into its loading state and builds a request to
 * /api/register.json. The request carries device, app and OS details and a secret made from the
 * username and device id, and ApiClient sends it. The reply goes to RegisterResponseListener, and
 * the retry button's RetryClickListener is given this activity.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bornehltd.keyvpn.R;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.RequestBuilder;
import org.galvovel.core.api.ResponseListener;
import org.galvovel.core.util.AppInfo;
import org.galvovel.core.util.DeviceInfo;
import org.galvovel.core.model.AppSettings;

public class AutoRegisterActivity extends BaseActivity {

	private AppSettings config;

	private String username;
	private Button retryButton;

	private ResponseListener registerListener = new RegisterResponseListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_register);

		config = AppSettings.getInstance(this);

		loadingWrapper = findViewById(R.id.loading_wrapper);
		retryWrapper = findViewById(R.id.retry_wrapper);
		retryButton = findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(new RetryClickListener(this));
		errorText = findViewById(R.id.textError);

		// getStringExtra returns null when the extra is absent, so username may be null from here
		// on.
		this.username = getIntent().getStringExtra("I_USERNAME");
		this.register();
	}
	View loadingWrapper;
	View retryWrapper;

	TextView errorText;

	/**
	 * register
	 */
	final void register() {
		// Every call shows the loading view and hides the retry view before the request goes out.
		loadingWrapper.setVisibility(View.VISIBLE);
		retryWrapper.setVisibility(View.GONE);

		// The same device id feeds both the deviceId field and the secret below, so the two always
		// match.
		String deviceId = AppInfo.getDeviceId(this);

		RequestBuilder rb = new RequestBuilder();
		rb.host = config.getServers();
		rb.path = "/api/register.json";

		rb.add("username", this.username);
		rb.add("platform", "a");
		rb.add("channel", DeviceInfo.getChannel(this));
		rb.add("alias", DeviceInfo.getAlias(this));
		rb.add("deviceId", deviceId);
		rb.add("manufacturer", AppInfo.getManufacturer());
		rb.add("model", AppInfo.getModel());
		rb.add("display", AppInfo.getDisplay());
		rb.add("imsi", AppInfo.getImsi(this));
		rb.add("serial", AppInfo.getSerial());
		rb.add("appVersionCode", "" + AppInfo.getVersionCode(this));
		rb.add("appVersion", AppInfo.getVersionName(this));
		rb.add("androidVersion", "" + AppInfo.getAndroidVersion());

		rb.add("secret", AppInfo.getSecret(username, deviceId));
		rb.add("package", DeviceInfo.getPackage(this));

		ApiClient.send(rb, registerListener);
	}
}
