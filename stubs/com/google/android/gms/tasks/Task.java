// Stand-in for Google Play Services' Task: a finished task that failed with its exception.
package com.google.android.gms.tasks;

public class Task<T> {
	private final Exception error;

	public Task(Exception error) { this.error = error; }

	public <X extends Throwable> T getResult(Class<X> type) throws X {
		if (type.isInstance(error)) throw type.cast(error);
		throw new RuntimeException(error);
	}
}
