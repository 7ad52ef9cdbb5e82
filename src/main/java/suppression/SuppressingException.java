/*
 * Attaches a suppressed exception to a cause. It uses Throwable.addSuppressed when the SDK level
 * is at least 19 or unknown, and falls back to the inherited implementation otherwise.
 */
package suppression;

import kotlin.jvm.internal.Intrinsics;

import kotlin.internal.PlatformImplementations;

public abstract class SuppressingException extends PlatformImplementations 
{
	// Reads Build.VERSION.SDK_INT by reflection; stays null when it is not available.
	private static final class SdkVersion 
	{ 
		public static final SdkVersion INSTANCE = new SdkVersion();
		public static final Integer SDK_INT;
		private SdkVersion() { super(); }
		static 
		{
			Integer sdkInt = null;
			try 
			{
				Class<?> versionCls = Class.forName("android.os.Build$VERSION");
				Object sdk = versionCls.getField("SDK_INT").get(null);
				sdkInt = (sdk instanceof Integer) ? ((Integer) sdk) : null;
			} catch (Throwable ignored) {}
			// Zero, negative or non-Integer values also count as unknown.
			SDK_INT = (sdkInt != null && sdkInt > 0) ? sdkInt : null;
		}
	}
	private boolean isSdkAtLeast(int min) 
	{
		Integer sdk = SdkVersion.SDK_INT;
		// An unknown SDK, as off Android where the class lookup fails, counts as new enough: with
		// SDK_INT null, every min passes.
		return sdk == null || sdk >= min;
	}
	@Override
	public void addSuppressed(Throwable cause, Throwable exception) 
	{
		Intrinsics.checkNotNullParameter(cause, "cause");
		Intrinsics.checkNotNullParameter(exception, "exception");
		if (isSdkAtLeast(19)) 
		{
			cause.addSuppressed(exception);
		} 
		else 
		{
			super.addSuppressed(cause, exception);
		}
	}
}
