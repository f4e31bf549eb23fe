package org.galvovel.core.activity.menu;

/** Drawer rows that the main screen handles itself. */
public interface MenuListener {
	void onShareRequested();

	void onRateRequested();
}
