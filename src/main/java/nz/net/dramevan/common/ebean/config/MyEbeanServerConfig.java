/*
 * Builds an Ebean server configuration that registers itself as the default server and fills
 * itself from a merged property set. The constructor calls updateAndLoadProperties. That method
 * layers package settings, library defaults, JVM system properties and, when enabled, test
 * properties. It then mirrors the url, username and password between the ebean.* and database.*
 * keys, and writes the result into the system properties before it is loaded.
 */
package nz.net.dramevan.common.ebean.config;

import io.ebean.config.PropertyMap;
import io.ebean.config.ServerConfig;

import java.util.Properties;

public class MyEbeanServerConfig extends ServerConfig {

    public MyEbeanServerConfig() {
        this("default");
    }

    public MyEbeanServerConfig(String name) {
        setName(name);
        setDefaultServer(true);
        setRegister(true);
        /**
         * Initialize the ebean configuration.
         */
        loadFromProperties(updateAndLoadProperties());
    }

    protected Properties updateAndLoadProperties() {

        final Properties properties = new Properties();

        properties.setProperty("packages", "nz.net.dramevan,io.osnz");

        /**
         * During the load we also want to pickup predefined system properties. This
         * gives control at runtime over properties like database.url,
         * database.username and database.password.
         */
        properties.putAll(PropertyMap.defaultProperties());
        // Each later putAll overrides keys set earlier, so a system property beats a library
        // default and a test property beats both.
        properties.putAll(System.getProperties());
        if (PropertyMap.loadTestProperties()) {
            properties.putAll(PropertyMap.testProperties());
        }

        /**
         * Copy ebean and database parameters across.
         */
        copyProperties(properties);

        /*
         * The merged properties are written back into the system properties, which
         * are then returned.
         */
        System.getProperties().putAll(properties);

        // The live system property set is returned, so loading also sees every unrelated JVM
        // property.
        return System.getProperties();
    }

    private void copyProperties(Properties properties) {

        // For each pair the ebean.* key is checked first, and the other key is filled only when it
        // is missing, so when both exist neither changes.
        if (properties.keySet().contains("ebean.url")) {
            duplicateValueWithKey(properties, "ebean.url", "database.url");
        } else if (properties.keySet().contains("database.url")) {
            duplicateValueWithKey(properties, "database.url", "ebean.url");
        }
        if (properties.keySet().contains("ebean.username")) {
            duplicateValueWithKey(properties, "ebean.username", "database.username");
        } else if (properties.keySet().contains("database.username")) {
            duplicateValueWithKey(properties, "database.username", "ebean.username");
        }
        if (properties.keySet().contains("ebean.password")) {
            duplicateValueWithKey(properties, "ebean.password", "database.password");
        } else if (properties.keySet().contains("database.password")) {
            duplicateValueWithKey(properties, "database.password", "ebean.password");
        }
    }

    private static void duplicateValueWithKey(Properties properties, String sourceKey, String targetKey) {
        // Example: with only database.url set, ebean.url receives the same value; an existing
        // target key is never overwritten.
        if (properties.keySet().contains(sourceKey) && !properties.keySet().contains(targetKey)) {
            properties.put(targetKey, properties.getProperty(sourceKey));
        }
    }

}
