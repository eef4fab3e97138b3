package com.zalvovan;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the platform SDK's configuration (com.zalvovan.Configuration): the zone and log
 * switch the game sets, and the game code from the setting that ships with the stand-in
 * (com/zalvovan/sdk.properties on the class path).
 */
public class Configuration {
    private static String zone;
    private static boolean useLog;

    public static void setZone(String value) {
        zone = value;
    }

    public static String getZone() {
        return zone;
    }

    public static void setUseLog(boolean value) {
        useLog = value;
    }

    public static String getGameCode() {
        Properties properties = new Properties();
        try (InputStream in = Configuration.class.getResourceAsStream("sdk.properties")) {
            if (in != null)
                properties.load(in);
        } catch (IOException e) {
            Log.Print(e.toString());
        }
        return properties.getProperty("gameCode");
    }
}
