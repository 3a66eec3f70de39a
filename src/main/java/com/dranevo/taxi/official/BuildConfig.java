package com.dranevo.taxi.official;

/** 自动生成的类，不应编辑。 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dranevo.taxi.official.bbx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gwcbbx";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "2.1";
}
