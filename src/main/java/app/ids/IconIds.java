/*
 * Exposes the app icon drawable's resource id as one shared constant.
 */
package app.ids;

import ch.garmevio.horoscope.core.R;

public abstract class IconIds
{
	public static final int iconResId = R.drawable.app_icon;
}
