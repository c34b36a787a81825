/*
 * Shows a read-only, scrollable list of a game's log entries, passed in the launching intent as a
 * serialized LogManager under the key log. onCreate first applies the orientation saved in shared
 * preferences and hides the action bar. It then appends one horizontal row per entry to the
 * layoutLog container, in list order. getCardImage and getNomeMazzo map a card and the saved deck
 * choice to a drawable resource name.
 */
package virtual37.calabresella;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class LogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation defaults to portrait when the screenOrientationVerticale key has never been
        // saved.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        boolean orientation_verticalView = settings.getBoolean("screenOrientationVerticale", true);
        if (orientation_verticalView) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_log);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Intent intent = getIntent();
        LogManager log = (LogManager) intent.getSerializableExtra("log");
        // Without a log extra the screen keeps only its inflated layout, with no rows.
        if (log == null) {
            return;
        }
        LinearLayout linearlayout = findViewById(R.id.layoutLog);
        for (LogEntry l : log.logEntries) {
            LinearLayout linLayRow = new LinearLayout(this);
            linLayRow.setOrientation(LinearLayout.HORIZONTAL);
            linLayRow.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only InizioMano, Dichiarazione and Giocata add views; entries of the other LogType
            // values still append an empty row.
            switch (l.tipo) {
                case InizioMano:
                    TextView textViewInizimano = new TextView(this);
                    textViewInizimano.setText(l.testo);
                    textViewInizimano.setTextColor(Color.LTGRAY);
                    textViewInizimano.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    linLayRow.addView(textViewInizimano);

                    break;
                case Dichiarazione:
                    TextView textViewDichiarazione = new TextView(this);
                    // Declaration rows put the player name first: a player named X with text 60
                    // shows X dichiara: 60.
                    String testo = l.giocatore + " dichiara: " + l.testo;
                    textViewDichiarazione.setText(testo);
                    textViewDichiarazione.setTextColor(Color.LTGRAY);
                    textViewDichiarazione.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linLayRow.addView(textViewDichiarazione);
                    break;
                case Giocata:
                    TextView textViewGiocatore = new TextView(this);
                    textViewGiocatore.setText(" " + l.giocatore + ": ");
                    textViewGiocatore.setTextColor(Color.WHITE);

                    float scaleTextView = getResources().getDisplayMetrics().density;
                    // Converts dp to pixels with rounding. At a density of 2.0, 100 * 2.0 + 0.5 =
                    // 200.5 truncates to 200 px, so every player name gets the same column width
                    // and the cards line up.
                    int widthTextView = (int) (100 * scaleTextView + 0.5f); //100 px -> 100dp
                    textViewGiocatore.setLayoutParams(new FrameLayout.LayoutParams(widthTextView, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linLayRow.addView(textViewGiocatore);

                    ImageView imgView = new ImageView(this);
                    // Uses the drawable id already stored in the entry; nothing here recomputes it
                    // from the card.
                    imgView.setImageResource(l.cartaGiocataImg);

                    float scale = getResources().getDisplayMetrics().density;
                    int width = (int) (30 * scale + 0.5f); //30 px -> 30dp
                    int height = (int) (50 * scale + 0.5f); //50 px -> 50dp
                    imgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                    linLayRow.addView(imgView);
                    break;
            }
            linearlayout.addView(linLayRow);
        }

        ScrollView sv = findViewById(R.id.scroll);
        sv.scrollTo(0, sv.getTop());
    }

    /**
     * Builds the drawable name as deck prefix + seed name + _ + card id, lowercased: deck 0, seed
     * Coppe, id 5 gives napoletanecoppe_5. getIdentifier returns 0 when no such drawable exists.
     */
    private int getCardImage(Card carta) {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        int deck = settings.getInt("DeckType", 0);
        String nomeMazzo = getNomeMazzo(deck);
        String resName = nomeMazzo + carta.Seed().Name() + "_" + carta.Id();
        int imageResource = getResources().getIdentifier(resName.toLowerCase(), "drawable", getPackageName());
        return imageResource;
    }

    /**
     * Maps the saved DeckType index, 0 to 3, to a resource prefix. Any other index gives an empty
     * prefix, so the name starts with the seed.
     */
    private String getNomeMazzo(int deck) {
        switch (deck) {
            case 0: //napoletane
                return "napoletane";
            case 1: //piacentine
                return "piacentine";
            case 2: //siciliane
                return "siciliane";
            case 3: //toscane
                return "toscane";
            default:
                return "";
        }
    }

}
