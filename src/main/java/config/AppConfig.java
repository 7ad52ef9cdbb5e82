package config;

/**
 * What a build of the app offers. Mode 2 fixes the content language.
 */
public abstract class AppConfig {

    public abstract int getMode();

    public boolean isUpgradeAvailable() {
        return false;
    }

    public boolean hidesAboutTabs() {
        return false;
    }

    public boolean isRegionRestricted() {
        return false;
    }

    public boolean isPromoHidden() {
        return false;
    }
}
