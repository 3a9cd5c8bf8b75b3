/*
 * Holds app-wide constants: default toast and log tags, a folder name, a timer timeout of 2000,
 * and a debug flag set to false.
 */
package dalnevio.com.salesfokuz.manager;

public class Config {

    public static final String TOAST_MESSAGE_DEFAULT = "fokuz_toast";
    public static final String LOG_MESSAGE_DEFAULT = "fokuz_log";
    public static final String LOG_TAG_DEFAULT = "fokuz_dv1.0";
    public static final String FOLDER_NAME = "Salesfokuz";
    public static final int Timer_Timeout = 2000;

    public static final boolean DEBUG = false;

}
