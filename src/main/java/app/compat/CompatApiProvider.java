package app.compat;

import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class CompatApiProvider extends suppression.SuppressingException
{
	@Override
	public Random defaultPlatformRandom()
	{
		// SDK 34 and above, or an unknown version, gets PlatformThreadLocalRandom; older versions fall
		// back to the parent.
		if (isSdkAtLeast(34))
		{
			return new PlatformThreadLocalRandom();
		}
		else
		{
			return super.defaultPlatformRandom();
		}
	}

	// An unknown SDK version counts as new enough
	private final boolean isSdkAtLeast(int sdkInt)
	{
		return SdkVersion.sdkInt == null || SdkVersion.sdkInt.intValue() >= sdkInt;
	}

	private static final class SdkVersion
	{
		public static final CompatApiProvider.SdkVersion instance = new CompatApiProvider.SdkVersion();
		public static final Integer sdkInt;

		/**
		 * Read by reflection so this class loads without Build. Any failure, a non-Integer value
		 * or a value of 0 or less leaves sdkInt null.
		 */
		static
		{
			Integer version;

			try
			{
				Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
				if (value instanceof Integer)
				{
					version = (Integer)value;
				}
				else
				{
					version = null;
				}
			}
			catch (Throwable e)
			{
				version = null;
			}

			sdkInt = version != null && version.intValue() > 0 ? version : null;
		}
	}
}
