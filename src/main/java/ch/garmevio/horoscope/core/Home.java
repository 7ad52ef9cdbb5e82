/*
 * Signs screen variant with no promo configuration and ads turned off, through the two overridden
 * hooks.
 */
package ch.garmevio.horoscope.core;

import promos.PromoConfig;

import app.signs.SignsActivity;

public class Home extends SignsActivity {

    @Override
    public PromoConfig getPromoConfig() {
        return null;
    }

    @Override
    protected boolean shouldShowAds() {
        return false;
    }
}
