/*
 * Holds constants shared across the app: a splash delay in milliseconds, remote URLs for the info
 * JSON and the WhatsApp download and store pages, a date pattern, section indices and string keys.
 */
package com.apps.whatsupp.preferences;

public class AppConstants {

    /**
     * CONSTANTS
     */
    public static final int SPLASH_TIMEOUT = 2500;
    public static final String URL_INFO_JSON = "https://files.example/main_info.json?dl=1";
    public static final String URL_WHATSAPP_OFFICIAL = "http://www.whatsapp.com/android/";
    public static final String URL_WHATSAPP_REDIRECT_DOWNLOAD = "http://www.whatsapp.com/android";
    public static final String URL_WHATSAPP_DOWNLOAD = "http://www.whatsapp.com/android/current/WhatsApp.apk";
    /**
     * Ends with an empty hl query parameter, so a value is appended to this string before use.
     */
    public static final String URL_WHATSAPP_PLAY_STORE = "https://play.google.com/store/apps/details?id=com.whatsapp&hl=";
    public static final String DATE_FORMAT = "MMM dd, yyyy";

    /**
     * Section indices run 0 to 2 in this order.
     */
    public static final int SECTION_START = 0;
    public static final int SECTION_TUTORIALS = 1;
    public static final int SECTION_MORE_APPS = 2;


    /**
     * EXTRAS
     */
    public static final String LANGUAGE = "language";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String HOME_SCREEN_SHORTCUT_ADDED = "shortcut_added";

    public static final boolean LOG = true;

}
