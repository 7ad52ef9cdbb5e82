/*
 * Abstract base for status-driven callbacks: subclasses supply isConnected and deliverResult, and
 * a() decides which result to deliver.
 */
package app.remote;

import android.app.PendingIntent;
import android.os.Bundle;

import app.remote.X_2;
import app.remote.c_2;

/**
 * Reports a connection result built from a status code and its extras.
 */
abstract class PendingResultCallback extends X_2 {
	
	public final int statusCode;
	public final Bundle extras;
	final c_2 owner;

	protected PendingResultCallback(c_2 client, int statusCode, Bundle extras) {
		super(client, Boolean.TRUE);
		this.owner = client;
		this.statusCode = statusCode;
		this.extras = extras;
	}

	protected abstract boolean isConnected();

	protected abstract void deliverResult(f2.b_2 result);

	@Override
	protected final void b() {
	}

	/**
	 * Status 0 delivers nothing when isConnected() is true; otherwise it calls c_2.Z and delivers
	 * f2.b_2 with 8. Any other status calls c_2.Z and delivers that code with the pendingIntent
	 * extra, which is null when extras is null or lacks it.
	 */
	@Override
	protected final void a(Object result) {
		if (this.statusCode == 0) {
			if (!isConnected()) {
				c_2.Z(owner, 1, null);
				deliverResult(new f2.b_2(8, null));
			}
			return;
		}
		c_2.Z(owner, 1, null);
		PendingIntent pendingIntent = null;
		if (this.extras != null) {
			pendingIntent = (PendingIntent) extras.getParcelable("pendingIntent");
		}
		deliverResult(new f2.b_2(this.statusCode, pendingIntent));
	}
}
