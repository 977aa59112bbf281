// Stand-in for QuickSDK's AppConfig: reads the channel keys from the config file the game ships,
// the properties file named by the system property "quicksdk.config", as it stands at each call.
package com.quicksdk.utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AppConfig {
    private final Properties values = new Properties();

    public static AppConfig getInstance() {
        return new AppConfig(System.getProperty("quicksdk.config"));
    }

    private AppConfig(String file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            values.load(reader);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("QuickSDK config not readable: " + file, e);
        }
    }

    public String getConfigValue(String key) {
        return values.getProperty(key);
    }
}
