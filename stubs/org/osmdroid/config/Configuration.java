// Stand-in for osmdroid's Configuration (org.osmdroid.config.Configuration): holds the one
// DefaultConfigurationProvider, made on first use.
package org.osmdroid.config;

public final class Configuration {
    private static DefaultConfigurationProvider instance;

    private Configuration() {
    }

    public static synchronized DefaultConfigurationProvider getInstance() {
        if (instance == null) {
            instance = new DefaultConfigurationProvider();
        }
        return instance;
    }
}
