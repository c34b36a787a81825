/*
 * Launcher screen. onCreate applies the saved orientation and hides the action bar. Two buttons
 * open online play or the menu, and both pass the subscription flag on. The menu is opened for a
 * result, and onActivityResult turns the chosen number into an action. The privacy choice sets
 * every advertising consent flag in Globals at once.
 */
package virtual37.calabresella;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: opens the online game or the menu, and acts on the menu's "clickedMenu" result.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult checks, so only the menu's answer is acted on.
     */
    static final int MENU = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getApplicationContext().getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        if (settings.getBoolean("screenOrientationVerticale", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_main);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void onPlayOnline(View view) {
        Intent intent = new Intent(this, PlayOnline.class);
        // The subscription state travels as an extra, so the opened screen does not have to read
        // Globals itself.
        intent.putExtra("is_user_subscribed", Globals.isSubscribed);
        startActivity(intent);
    }

    public void onMenu(View view) {
        Intent intent = new Intent(this, MenuActivity.class);
        intent.putExtra("is_user_subscribed", Globals.isSubscribed);
        // Opened for a result: the menu's choice comes back to onActivityResult with this request
        // code.
        startActivityForResult(intent, MENU);
    }

    /**
     * Dispatches on MenuActivity's numbers: 0 quit, 1 settings, 2 log, 3 contact us, 4 rules, 5 GDPR.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled menu or another request code returns before data is read.
        if (requestCode != MENU || resultCode != RESULT_OK) return;
        // A missing extra reads as -1, which matches no case, so nothing happens.
        switch (data.getIntExtra("clickedMenu", -1)) {
            case 0:
                finish();
                break;
            case 1:
                startActivity(new Intent(this, tabbedOptions.class));
                break;
            case 2:
                // As OnlineMainActivity.showLog, for a trial version that holds no game.
                boolean isSviluppatore = getSharedPreferences("myAppPrefs", MODE_PRIVATE).getBoolean("ioSonoSviluppatore", false);
                // Both texts lead to a dialog with only an Ok button; no log screen is opened from
                // here.
                new AlertDialog.Builder(this)
                        .setMessage(isSviluppatore ? "Il log e' ancora vuoto, gioca una partita." : "Log disponibile nella versione completa del gioco")
                        .setPositiveButton("Ok", null).create().show();
                break;
            case 3:
                // ACTION_SENDTO with a mailto Uri lets only mail apps handle the Intent, and the
                // subject is filled in beforehand.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:calabresella@example.com"));
                mail.putExtra(Intent.EXTRA_SUBJECT, "Calabresella");
                try {
                    startActivity(mail);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Nessuna app di posta installata", Toast.LENGTH_LONG).show();
                }
                break;
            case 4:
                startActivity(new Intent(this, Regole.class));
                break;
            case 5:
                showGDPR();
                break;
        }
    }

    private void showGDPR() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Privacy");
        // Subscribers only see a notice with no choice, so their consent flags stay as they are.
        if (Globals.isSubscribed) {
            builder.setMessage("Il tuo abbonamento e' attivo.");
            builder.setPositiveButton("Ok", null);
        } else {
            builder.setMessage("Acconsenti a ricevere annunci pubblicitari personalizzati?");
            builder.setPositiveButton("Si'", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    setConsent(true);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    setConsent(false);
                }
            });
        }
        // Closing the dialog without pressing a button calls neither handler and leaves the flags
        // unchanged.
        builder.create().show();
    }

    /**
     * One answer sets all four consent flags to the same value; none can be chosen separately
     * here.
     */
    private void setConsent(boolean consenso) {
        Globals.googleConsent = consenso;
        Globals.facebookConsent = consenso;
        Globals.adColonyConsent = consenso;
        Globals.unityConsent = consenso;
    }
}
