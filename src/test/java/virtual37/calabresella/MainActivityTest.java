/*
 * Drives MainActivity through Robolectric: the play button and every menu entry, with the menu
 * opened as MenuActivity for a result. scegli replays that round trip. It calls the menu's handler
 * by reflection, hands the menu's result code and intent back to the main activity, and idles the
 * main looper so the follow-up work runs. Each check then looks at the next started activity, the
 * latest dialog, the consent flags in Globals, or whether the activity is finishing.
 * Globals.isSubscribed is static state shared by both tests, so it is reset after each one.
 */
package virtual37.calabresella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void reset() {
        // Without this reset the subscriber flag set in one test would still be set in tests that
        // run later in the same JVM.
        Globals.isSubscribed = false;
    }

    /** Opens the menu from the launcher, clicks one of its entries and hands the result back. */
    private static void scegli(MainActivity main, String handler) throws Exception {
        main.findViewById(R.id.btnMenu).performClick();
        // The menu must have been started for a result; its intent is reused both to build
        // MenuActivity and to deliver the result.
        ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MenuActivity.class.getName(), req.intent.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, req.intent).setup().get();
        // The handlers take a View; the cast to Object makes null a single argument rather than a
        // null varargs array.
        MenuActivity.class.getMethod(handler, View.class).invoke(menu, (Object) null);
        // This delivers the result as Android would when the menu closes, so MainActivity's result
        // handling runs.
        shadowOf(main).receiveResult(req.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String avviata(MainActivity main) {
        // Each call takes one intent off the shadow's queue of started activities, so successive
        // calls see successive starts.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensPlayOnlineAndEachMenuEntryLeadsWhereItShould() throws Exception {
        // Built from the package manager so the activity starts with the same intent as from the
        // launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("virtual37.calabresella");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        main.findViewById(R.id.btnPlayOnline).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayOnline.class.getName(), play.getComponent().getClassName());
        // The extra is compared with Boolean.FALSE because getSerializableExtra returns the boxed
        // value; isSubscribed is false here.
        assertEquals(Boolean.FALSE, play.getSerializableExtra("is_user_subscribed"));

        scegli(main, "onSettings");
        assertEquals(tabbedOptions.class.getName(), avviata(main));
        scegli(main, "onLog");
        assertEquals("Log disponibile nella versione completa del gioco",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(MenuActivity.class.getName(), avviata(main)); // nessun LogActivity dopo il menu
        scegli(main, "onContactUs");
        Intent mail = shadowOf(main).getNextStartedActivity();
        // The contact entry starts a send-to intent with a mailto URI rather than one of the app's
        // activities.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        scegli(main, "onRules");
        assertEquals(Regole.class.getName(), avviata(main));

        scegli(main, "onGDPR");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Globals.googleConsent && Globals.facebookConsent && Globals.adColonyConsent && Globals.unityConsent);

        scegli(main, "onQuit");
        // The quit entry finishes the main activity itself.
        assertTrue(main.isFinishing());
    }

    @Test
    public void subscriberGdprEntryShowsTheSubscriptionState() throws Exception {
        // Set before the activity is built; with it, the GDPR entry shows the subscription message
        // and hides the negative button.
        Globals.isSubscribed = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        scegli(main, "onGDPR");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Il tuo abbonamento e' attivo.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button is GONE, not just disabled or invisible.
        assertEquals(View.GONE, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
