/*
 * Subclasses AppHolder and answers createAppConfig with an anonymous AppConfig whose only
 * override, getMode, returns 0.
 */
package ch.garmevio.horoscope.core.app;

import app.AppHolder;
import config.AppConfig;

public class HoroscopeApp extends AppHolder {

    @Override
    public AppConfig createAppConfig() {
        return new AppConfig() {

            @Override
            public int getMode() {
                return 0;
            }

        };
    }

}
