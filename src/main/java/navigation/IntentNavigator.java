package navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.AppHolder;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.horoscope.core.R;

/**
 * Links to the app's store page and the intents that open them. The int arguments are the
 * callers' own codes for where a link was made, carried into the link as its referrer.
 */
public abstract class IntentNavigator {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    private static final String STORE_REVIEW_PAGE = "market://details?id=";

    public static String buildAppLink(String appId, int source) {
        return STORE_PAGE + appId + "&referrer=utm_source%3D" + source;
    }

    public static Intent buildIntent(int source, int medium) {
        String link = buildAppLink(AppHolder.getInstance().getAppId(), source) + "%26utm_medium%3D" + medium;
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    public static Intent getReviewIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_REVIEW_PAGE + AppHolder.getInstance().getAppId()));
    }

    /**
     * The last lines of a shared text: where it comes from, and the link to the app.
     */
    public static String getShareFooter(int source, int medium) {
        AppHolder app = AppHolder.getInstance();
        return Tools.formatPlaceholders(app.getString(R.string.shareFooter), app.getAppName()) + "\n"
                + buildIntent(source, medium).getDataString();
    }

    public static void openIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
