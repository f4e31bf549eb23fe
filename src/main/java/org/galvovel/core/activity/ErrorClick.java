package org.galvovel.core.activity;

/** A tap on the error state connects again, as from the idle state. */
class ErrorClick extends DisconnectedClick {
	ErrorClick(MainActivity activity) {
		super(activity);
	}
}
