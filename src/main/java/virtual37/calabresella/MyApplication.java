package virtual37.calabresella;

import android.app.Application;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

/**
 * L'Application dichiarata nel manifest: collega autenticazione, database e annuncio interstiziale
 * ai Globals e tiene il flag di visibilita' letto da OnlineMainActivity.
 */
public class MyApplication extends Application {

    /**
     * Static, so it is shared by the whole process.
     */
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A new process starts as not visible until activityResumed runs.
        activityVisible = false;

        Globals.mAuth = FirebaseAuth.getInstance();
        Globals.mDatabase = FirebaseDatabase.getInstance().getReference();
        // OnlineMainActivity lo mostra ogni qualche mano e puo' registrarsi come suo listener.
        Globals.mInterstitialAd = new MaxInterstitialAd();
    }
}
