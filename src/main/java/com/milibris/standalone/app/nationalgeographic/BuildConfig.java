package com.milibris.standalone.app.nationalgeographic;

/** The build's settings, as the Android build would generate them. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.milibris.standalone.app.nationalgeographic";
  public static final String VERSION_NAME = "3.3.1";
  /** The terms of use and the privacy policy, opened in a Custom Tab by the settings screen. */
  public static final String CUSTOM_TABS_CGU = "https://www.example.com/terms";
  public static final String CUSTOM_TABS_CDP = "https://www.example.com/legal";
}
