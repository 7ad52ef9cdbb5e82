/*
 * Provides one process-wide analytics connector that forwards events to a MeasurementSdk and keeps
 * at most one listener per origin. getInstance builds the single instance under a class lock. The
 * options Bundle it passes gets the dataCollectionDefaultEnabled flag only for the default app.
 * registerListener maps the "fiam" and "clx" origins to their listener types in a concurrent map,
 * and logEvent forwards only events that pass three checks.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.u1_2;
import com.google.firebase.analytics.connector.internal.b_2;
import com.google.firebase.analytics.connector.internal.d_2;
import com.google.firebase.analytics.connector.internal.f_2;

import app.events.Subscriber;
import app.firebase.DataCollectionChange;
import app.firebase.FirebaseInstance;
import app.measurement.MeasurementSdk;
import app.remote.Preconditions;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsWrapper implements AnalyticsConnector {
	/**
	 * Volatile so that the unlocked read in getInstance sees an instance that another thread has
	 * fully built.
	 */
	private static volatile AnalyticsConnector instance;
	final MeasurementSdk appMeasurement;
	final Map listeners;

	public static AnalyticsConnector getInstance(FirebaseInstance firebaseApp, Context context, Subscriber subscriber) {
		Preconditions.checkNotNull(firebaseApp);
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(subscriber);
		Preconditions.checkNotNull(context.getApplicationContext());

		// Double-checked: once the instance is built, the unlocked test skips the lock. Later
		// calls still null-check their arguments but otherwise ignore them and return the first
		// instance.
		if (instance == null) {
			synchronized (AnalyticsWrapper.class) {
				if (instance == null) {
					Bundle options = new Bundle(1);
					if (firebaseApp.isDefaultApp()) {
						subscriber.subscribe(DataCollectionChange.class, Runnable::run, (event) -> {
                            throw null;
                        });
						options.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
					}

					instance = new AnalyticsWrapper(u1_2.o(context, options).p());
				}
			}
		}

		return instance;
	}

	/**
	 * True only for a non-empty origin that already has a non-null entry, so an empty origin never
	 * counts as registered.
	 */
	private final boolean hasListener(String origin) {
		return !origin.isEmpty() && listeners.containsKey(origin) && listeners.get(origin) != null;
	}

	@Override
	public ListenerRegistration registerListener(String appName, AnalyticsListener listener) {
		Preconditions.checkNotNull(listener);
		// Returns null without registering when the origin fails b_2.a or already has a listener.
		if (!b_2.a(appName) || hasListener(appName)) {
			return null;
		}

		MeasurementSdk measurement = appMeasurement;
		Object listenerImpl;
		if ("fiam".equals(appName)) {
			listenerImpl = new d_2(measurement, listener);
		} else if ("clx".equals(appName)) {
			listenerImpl = new f_2(measurement, listener);
		} else {
			listenerImpl = null;
		}

		if (listenerImpl == null) {
			return null;
		}

		listeners.put(appName, listenerImpl);
		return new ListenerRegistration() {
			{
				Objects.requireNonNull(AnalyticsWrapper.this);
			}
		};
	}

	@Override
	public void logEvent(String appName, String keyName, Bundle value) {
		// Preserve a null-safe conversion path for callers that pass null.
        Bundle bundle = (value == null) ? new Bundle() : value;
		if (b_2.a(appName) && b_2.b(keyName, bundle) && b_2.d(appName, keyName, bundle)) {
			// A "_ae" event from "clx" gets an extra "_r" long set to 1 before forwarding; other
			// events pass unchanged.
			if ("clx".equals(appName) && "_ae".equals(keyName)) {
				bundle.putLong("_r", 1L);
			}

			appMeasurement.logEvent(appName, keyName, bundle);
		}
	}

	AnalyticsWrapper(MeasurementSdk appMeasurement) {
		Preconditions.checkNotNull(appMeasurement);
		this.appMeasurement = appMeasurement;
		this.listeners = new ConcurrentHashMap();
	}
}
