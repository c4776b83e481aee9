package nl.brileto.designtest;

public final class BuildConfig {
    public static final String VERSION_TAG = "9.9.20";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "nl.eventinsight.app1547";
    public static final String VERSION_NAME = "9.9.20";
    public static final int VERSION_CODE = 2715;
}
