/*
 * Options screen that shows the three option fragments as action-bar tabs. Screen orientation is
 * fixed from the stored "screenOrientationVerticale" flag before the layout is set. When back is
 * pressed, the player names typed in the players tab are written to "myAppPrefs" before the screen
 * closes.
 */
package virtual37.calabresella;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class tabbedOptions extends AppCompatActivity {
    ActionBar.Tab Tab1, Tab2, Tab3;
    /**
     * Each fragment is created once per activity instance, and each tab gets a `TabListener` built
     * with its fragment.
     */
    Fragment fragmentTab1 = new tabOpzioniGioco();
    Fragment fragmentTab2 = new tabOpzioniGioco2();
    Fragment fragmentTab3 = new tabOpzioniGiocatori();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SharedPreferences myPrefs = this.getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        // Requested before `setContentView`, from the flag stored by the game options tab.
        if (myPrefs.getBoolean("screenOrientationVerticale", true)) {

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
        setContentView(R.layout.activity_tabbed_options);
        ActionBar actionBar = getSupportActionBar();
        //.. disabilito l'icon e il titolo
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        //solo se actionBar non e' null

        if (actionBar != null) {
            // Specify that tabs should be displayed in the action bar.
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        }


//il nuovo ActionBarTab
        Tab1 = actionBar.newTab().setText("Gioco (1)");
        Tab2 = actionBar.newTab().setText("Gioco (2)");
        Tab3 = actionBar.newTab().setText("Giocatori");


        Tab1.setTabListener(new TabListener(fragmentTab1));
        Tab2.setTabListener(new TabListener(fragmentTab2));
        Tab3.setTabListener(new TabListener(fragmentTab3));

        // Aggiungo tabs all'ActionBar
        actionBar.addTab(Tab1);
        actionBar.addTab(Tab2);
        actionBar.addTab(Tab3);

    }


    @Override
    public void onBackPressed() {

        // The players tab has a view only after it has been shown. If it never was, the stored
        // names stay as they were.
        if (fragmentTab3.getView() != null) {
            SharedPreferences myPrefs = this.getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
            myPrefsEdit.putString("player1Name", ((EditText) fragmentTab3.getView().findViewById(R.id.txtNomePl1)).getText().toString());
            // Same field ids and keys as tabOpzioniGiocatori: txtNomePl1..3 under player1Name..player3Name.
            myPrefsEdit.putString("player2Name", ((EditText) fragmentTab3.getView().findViewById(R.id.txtNomePl2)).getText().toString());
            myPrefsEdit.putString("player3Name", ((EditText) fragmentTab3.getView().findViewById(R.id.txtNomePl3)).getText().toString());
            myPrefsEdit.apply();
            myPrefsEdit.commit();
        }
        // Replaces the default back handling, so the screen closes after the names are saved.
        finish();
    }


}
