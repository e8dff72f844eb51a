package com.telmeria.vitalityapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telmeria.vitalityapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "1.6.6";

  public static final String SERVER_BASE_URL = "https://m.health-portal.example/Services/vitality";

  public static final String VITALITY_API_KEY = "YOUR_VITALITY_API_KEY";

  public static final String MALL_URL = "https://www.health-portal.example/direct-connect-logon?dcURL=HJI/wmxeVnDoUiiS6vaRoGnGXgH7aE36RQdtu869OkfU18HO3HdbVbb4gZ8YmsGwnQw=&dcAKA=MqcA9ztAOBTe&dcPO=19&dcEA=1";

  public static final String CONSENT_EXPIRE_URL = "https://www.health-portal.example/direct-connect-logon?dcURL=HJI/wmxeVnDoUiiS6vaRoGnGXgH7aE36RQdtu869OkXQ0YKLy3NAQKzl3dgQmsGo2g8ZOQsvN5BDwOpMiF1KGjBweSfh4%2Bvf05MglakuAO2AT5/UueAxdNCDB7bty20V5XlEPfiJsnvBWAbXP1E/7Wt9jo6SlEM=&dcAKA=MqcA9ztAOBTe&dcPO=19&dcEA=1";

  public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

  public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

  public static final String APP_VERSION_INFO_URL = "https://m.health-portal.example/Services/app-version-info";

  public static final String APP_VERSION_INFO_API_KEY = "YOUR_APP_VERSION_INFO_API_KEY";
}
