// Stand-in for IronSource's IronSource (com.ironsource.mediationsdk): the activities tell it when they
// resume and pause; with no ad network there is nothing to resume or pause.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    private IronSource() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
