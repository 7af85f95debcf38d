/*
 * Mutable static fields shared by the whole process. Tests write them directly, and the
 * interstitial test expects canShowAd to turn false once an ad shows.
 */
package config;

import android.util.ArrayMap;

/**
 * App-wide settings and state read by the ad module.
 */
public class AppConfig {

    /** The signed-in user's fields (such as "uuid"); null until a user is known. */
    public static ArrayMap<String, Object> userInfo;

    public static boolean adsEnabled = true;

    /** The app's channel, sent in every ad report. */
    public static String channel = "0";

    public static boolean canShowAd = true;
}
