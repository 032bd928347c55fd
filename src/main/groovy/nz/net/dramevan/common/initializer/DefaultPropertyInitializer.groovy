/*
 * Puts a "-Pclasspath:" argument for each default.properties resource found on the classpath in
 * front of the application arguments, which keep their original order.
 */
package nz.net.dramevan.common.initializer

import bathe.BatheInitializer

class DefaultPropertyInitializer implements BatheInitializer {

    private static final String DEFAULT_PROPERTY_PREFIX = "-Pclasspath:"

    private static final List<String> DEFAULT_PROPERTY_PATH_LIST = [
            "/default.properties",
            "/META-INF/default.properties",
            "/META-INF/baseconfig/default.properties",
            "/META-INF/resources/default.properties",
            "/META-INF/resources/uoa/default.properties",
            "/META-INF/resources/osnz/default.properties"]

    @Override
    int getOrder() {
        return -10
    }

    @Override
    String getName() {
        return "default-property-initializer"
    }

    @Override
    String[] initialize(String[] args, String jumpClass) {
        ArrayList appArguments = args as ArrayList

        // reverse, append and reverse again so the found defaults end up in front of the given arguments
        Collections.reverse(appArguments)

        DEFAULT_PROPERTY_PATH_LIST.each {
            String url ->
                InputStream is = getClass().getResourceAsStream(url)
                // A missing resource yields null, which Groovy treats as false, so only existing
                // paths add an argument.
                if (is) {
                    is.close()
                    appArguments.add(DEFAULT_PROPERTY_PREFIX + url)
                }
        }

        // With args [a, b] and the first two paths found, [b, a] grows to [b, a, P1, P2] and
        // reverses to [P2, P1, a, b], so found defaults come out in reverse list order.
        Collections.reverse(appArguments)

        return appArguments.toArray(new String[appArguments.size()])
    }
}
