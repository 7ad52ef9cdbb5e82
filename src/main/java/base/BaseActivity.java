package base;

import promos.PromoConfig;

/**
 * A main screen: it says which promotions and whether ads it shows.
 */
public abstract class BaseActivity extends CommonBaseActivity {

    public abstract PromoConfig getPromoConfig();

    protected abstract boolean shouldShowAds();
}
