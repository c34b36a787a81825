/*
 * Dialog that shows the declaration made ("chiamo", "solo" or "solissimo") and two point totals:
 * caller with partner, and opponents. It cannot be cancelled, so only the OK button, which
 * dismisses it, closes it.
 */
package virtual37.calabresella;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class visualizza_punteggio extends Dialog implements
        View.OnClickListener
         {

    public Button ok;

    boolean _isTrial = false;
    Activity ac;
    Asta.Dichiarazione _chiamata;
    int _punteggioChiamanteChiamato = 0;
    int _punteggioAvversari = 0;

    public visualizza_punteggio(Activity a, int puntChiamanteChiamato, int puntAvversari, Asta.Dichiarazione chiamata, boolean isTrialVersion) {
        super(a);
        // Back press and taps outside do not close the dialog. Only OK does.
        this.setCancelable(false);
        _punteggioAvversari = puntAvversari;
        _punteggioChiamanteChiamato = puntChiamanteChiamato;
        this.ac = a;
        _chiamata = chiamata;
        _isTrial = isTrialVersion;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Punteggio");

        setContentView(R.layout.visualizza_punteggio);

        //label punteggi
        TextView label_punteggioCC = (TextView) findViewById(R.id.txtPointsChiamanteChiamato);
        TextView label_punteggioAvversari = (TextView) findViewById(R.id.txtPointsAvversari);
        TextView label_Chiamata = (TextView) findViewById(R.id.txtChiamata);
        //testo chiamata
        switch (_chiamata) {
            case Chiamo:
                label_Chiamata.setText("chiamo");
                break;
            case Solo:
                label_Chiamata.setText("solo");
                break;
            case Solissimo:
                label_Chiamata.setText("solissimo");
                break;
        }

        // The totals are shown as plain decimal numbers, e.g. 61 shows "61".
        label_punteggioCC.setText(Integer.valueOf(_punteggioChiamanteChiamato).toString());
        label_punteggioAvversari.setText(Integer.valueOf(_punteggioAvversari).toString());

        ok = (Button) findViewById(R.id.btnOk);
        ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
