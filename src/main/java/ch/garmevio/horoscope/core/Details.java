/*
 * Horoscope detail screen variant that supplies no promo configuration and turns ads off through
 * both overridden hooks.
 */
package ch.garmevio.horoscope.core;

import promos.PromoConfig;

import app.signs.HoroscopeDetailActivity;

public class Details extends HoroscopeDetailActivity {

    @Override
    public PromoConfig getPromoConfig() {
        return null;
    }

    @Override
    protected boolean shouldShowAds() {
        return false;
    }
}
