/*
 * Holds one application-wide instance that starts the Mobile Ads SDK when start is called.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ad service once per process.
 */
public class AppServices {
    private static AppServices instance;
    private final Context context;

    private AppServices(Context context) {
        this.context = context;
    }

    public static AppServices getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the long-lived instance does not hold on to
            // an activity.
            instance = new AppServices(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        MobileAds.initialize(context);
    }
}
