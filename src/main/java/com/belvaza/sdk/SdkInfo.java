/*
 * Fixed build facts: library package, release build type, debug off, and version name.
 */
package com.belvaza.sdk;

public final class SdkInfo {
    public static final String LIBRARY_PACKAGE_NAME = "com.belvaza.sdk";
    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.8.6";
}
