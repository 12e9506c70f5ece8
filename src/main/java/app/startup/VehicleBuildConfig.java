/*
 * Build-time constants for a release build. As static final primitives and strings, they are
 * inlined into any class that reads them.
 */
package app.startup;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class VehicleBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "che.kotlin.model.vehiclesmart";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Caropen";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
}
