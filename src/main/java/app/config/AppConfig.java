/*
 * Compile-time build constants: debug switched off, a log tag, release build type, an empty
 * flavor, and version code and name.
 */
package app.config;

public final class AppConfig {
  public static final boolean debug = false;

  public static final String logTag = "logger";

  public static final String buildType = "release";

  public static final String flavor = "";

  public static final int versionCode = 107;

  public static final String versionName = "1.0.7";

}
