/*
 * Launches the given Intent as it is, and wraps whatever comes back, code and Intent together, in
 * an ActivityResult without looking at either.
 */
package activity.contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.ActivityResult;

public final class PassThroughContract extends ActivityResultContract 
{
	public static final PassThroughCompanion Companion = new PassThroughCompanion(null);
	public static final class PassThroughCompanion 
	{
		public PassThroughCompanion(DefaultConstructorMarker marker) { this(); }
		private PassThroughCompanion() { super(); }
	}
	@Override
	public Intent createIntent(Context context, Object input) 
	{
		// The input must be an Intent, or the cast throws ClassCastException.
		return passThrough(context, (Intent) input);
	}
	public Intent passThrough(Context context, Intent input) 
	{
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");
		return input;
	}
	@Override
	public ActivityResult parseResult(int resultCode, Intent intent) { return new ActivityResult(resultCode, intent); }
}
