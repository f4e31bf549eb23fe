/*
 * Lists server locations from AppSettings and tests their speed on demand. The speed-test menu
 * item sends one /api/speed.bin request per location, and the replies go to SpeedTestCallback.
 * testSpeed reads a download stream, stores the rate in bits per second on the location and posts
 * SpeedUpdateRunnable to the main-thread handler. servers is the same list object the adapter
 * shows, and maxSpeed holds the best finished rate.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.bornehltd.keyvpn.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.RequestBuilder;
import org.galvovel.core.api.ResponseListener;
import org.galvovel.core.activity.adapter.ServerListAdapter;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.LocationItem;

public class LocationActivity extends BaseActivity {

	/**
	 * ServerListAdapter gets this same list object, so clearing and refilling it in onCreate
	 * changes what the adapter holds.
	 */
	List<LocationItem> servers = Collections.synchronizedList(new ArrayList<LocationItem>());
	ServerListAdapter adapter;
	private boolean testing = false;

	/**
	 * Started in the constructor, before onCreate, and stopped with quit in onDestroy.
	 */
	private HandlerThread speedThread = new HandlerThread("speed");

	private ListView listView;
	Handler speedHandler;
	Handler uiHandler;
	ResponseListener listener;

	/**
	 * Static, so every instance shares it; each onCreate reassigns it.
	 */
	private static AppSettings config;

	public LocationActivity() {
		this.speedThread.start();

		this.speedHandler = new Handler(speedThread.getLooper());
		// A Handler made without a looper binds to the constructing thread, which is the main
		// thread for an activity, so posts to uiHandler run on the UI thread.
		this.uiHandler = new Handler();
		this.listener = new SpeedTestCallback(this);
	}

	/**
	 * reads the stream and updates the measured speed of the location
	 */
	static void testSpeed(LocationActivity activity, InputStream stream, LocationItem location) {
		try {
			long startTime = Calendar.getInstance().getTimeInMillis();
			long totalBytes = 0L;
			byte[] buffer = new byte[2048];
			double speed = 0.0;
			// Reads 2048-byte chunks until the stream ends or the time limit passes, and
			// recomputes the running average after each chunk.
			while (true) {
				int read = stream.read(buffer);
				if (read == -1) {
					break;
				}
				totalBytes += read;
				long now = Calendar.getInstance().getTimeInMillis();
				// give up after 6 seconds
				if (now - startTime > 6000L) {
					// A run past the limit ends with speed 0, which never beats maxSpeed, while
					// location.speed keeps the last rate posted.
					speed = 0.0;
					break;
				}
				// Skipping equal timestamps avoids a division by zero when the first reads land in
				// the same millisecond as the start. For example, 250000 bytes in 500 ms gives
				// 250000*8*1000/500 = 4,000,000 bits per second.
				if (now > startTime) {
					// bits per second
					speed = totalBytes * 8.0 * 1000.0 / (now - startTime);
					location.speed = speed;
					activity.uiHandler.post(new SpeedUpdateRunnable(activity));
				}
			}
			if (speed > activity.maxSpeed) {
				activity.maxSpeed = speed;
				stream.close();
			}
		} catch (Throwable thrown) {
			// rethrowUnchecked lets a checked IOException from read or close escape this method,
			// which has no throws clause.
			throw rethrowUnchecked(thrown);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.location);

		// enable upper back button
        android.support.v7.app.a actionBar = c().a();
		if (actionBar != null)
			actionBar.a(true);

		config = AppSettings.getInstance(this);
		servers.clear();
		servers.addAll(config.getLocations());

		listView = findViewById(R.id.listLocation);
		adapter = new ServerListAdapter(this, servers, new ServerSelectListener(this));
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		speedThread.quit();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_location, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;
		case R.id.speed_test:
			// One request per location, all sent at once without waiting, and each reply reaches
			// the same listener.
			for (LocationItem location : servers) {
				RequestBuilder rb = new RequestBuilder();
				rb.host = config.getServers();
				rb.path = "/api/speed.bin";
				rb.add("id", location.id);
				ApiClient.send(rb, listener);
			}
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	double maxSpeed;

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
		// The RuntimeException return type only lets callers write throw in front of the call.
		throw (T) thrown;
	}
}
