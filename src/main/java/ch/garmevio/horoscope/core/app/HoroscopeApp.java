package ch.garmevio.horoscope.core.app;

import base.BaseApplication;
import config.AppConfig;

public class HoroscopeApp extends BaseApplication {

    @Override
    public AppConfig createAppConfig() {
        return new AppConfig() {

            @Override
            public int getMode() {
                // Always returns mode 0; nothing here varies it at runtime.
                return 0;
            }

        };
    }

}
