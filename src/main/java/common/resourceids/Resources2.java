/*
 * Holds the integer identifier of the app name string resource.
 */
package common.resourceids;

public final class Resources2 {

    public static final class Strings {
        public static final int app_name = 2131427357;

    }

}
