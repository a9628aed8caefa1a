/*
 * Build constants for the fund application: debug off, application identifier, build type,
 * channel, version code and name, plus mock-data and statistics switches, both off.
 */
package fund;

public final class FundConfig {
  public static final boolean debug = false;

  public static final String applicationId = "kyxd.fund.app";

  public static final String buildType = "release";

  public static final String channel = "cYingyongbao";

  public static final int versionCode = 100;

  public static final String versionName = "1.0.0";

  public static final boolean useMockData = false;

  public static final boolean enableStatistics = false;
}
