/*
 * A Promotion with a fixed id, a title string and an image from the app's resources; opening it
 * builds an intent through IntentNavigator from two fixed numbers and opens it with the given
 * context.
 */
package promos;

import android.content.Context;

import campaigns.Promotion;

import ch.garmevio.horoscope.core.R;

import navigation.IntentNavigator;

/**
 * The app's one promotion: its upgrade in the store.
 */
public class AppPromotion extends Promotion {

    @Override
    public String getId() {
        return "upgrade";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.promoTitle);
    }

    @Override
    public int getIconRes(Context context) {
        return R.drawable.promo_image;
    }

    @Override
    public void open(Context context) {
        IntentNavigator.openIntent(context, IntentNavigator.buildIntent(1, 2));
    }
}
