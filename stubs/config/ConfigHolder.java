// Stand-in for osmdroid's Configuration (org.osmdroid.config.Configuration): holds the one
// MapConfig, made on first use.
package config;

public final class ConfigHolder {
    private static MapConfig instance;

    private ConfigHolder() {
    }

    public static synchronized MapConfig getInstance() {
        if (instance == null) {
            instance = new MapConfig();
        }
        return instance;
    }
}
