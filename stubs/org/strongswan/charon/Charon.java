// Stand-in for strongSwan's native charon library (libcharon), which is not served for Android.
package org.strongswan.charon;

import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** Logs its steps and reports the tunnel up or the failure, synchronously. */
public class Charon {
	public interface Listener {
		void onUp();

		void onFailure(String error);
	}

	public static void initiate(String logFile, String gateway, String username, String password, String location,
			int tunFd, Listener listener) {
		log(logFile, "initiating to " + gateway + " for " + location + " as " + username);
		try {
			InetAddress.getByName(gateway);
		} catch (UnknownHostException e) {
			log(logFile, "lookup of " + gateway + " failed");
			listener.onFailure("LOOKUP_FAILED");
			return;
		}
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			log(logFile, "authentication failed");
			listener.onFailure("AUTH_FAILED");
		} else if (tunFd < 0) {
			log(logFile, "no TUN device");
			listener.onFailure("GENERIC_ERROR");
		} else {
			log(logFile, "tunnel up on fd " + tunFd);
			listener.onUp();
		}
	}

	public static void terminate(String logFile) {
		log(logFile, "tearing down the tunnel");
	}

	private static void log(String logFile, String line) {
		try (FileWriter writer = new FileWriter(logFile, true)) {
			writer.write(line + "\n");
		} catch (IOException e) {
			// the log is best effort
		}
	}
}
