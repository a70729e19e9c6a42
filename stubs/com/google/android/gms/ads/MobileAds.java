// Stand-in for Google Mobile Ads' start-up call (Play services are not served): nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
