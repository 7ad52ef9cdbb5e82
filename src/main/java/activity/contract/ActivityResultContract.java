/*
 * Defines the launch-and-parse contract: createIntent builds the Intent from an input, and
 * parseResult turns the returned code and Intent into an output.
 */
package activity.contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityResultContract 
{
	public static final class SynchronousResult 
	{
		private final Object value;
		public SynchronousResult(Object value) { super(); this.value = value; }
		public final Object getValue() { return value; }
	}
	public abstract Intent createIntent(Context context, Object input);
	public SynchronousResult getSynchronousResult(Context context, Object input) 
	{
		Intrinsics.checkNotNullParameter(context, "context");
		// This returns null by default, so the base class offers no immediate result and
		// subclasses must override to give one.
		return null;
	}
	public abstract Object parseResult(int resultCode, Intent intent);
}
