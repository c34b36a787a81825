/*
 * Builds the game options tab. Spinners choose deck type, animation speed and bidding type, and
 * two radio buttons choose screen orientation. Each choice is written to "myAppPrefs" as soon as
 * it is made. `onCreateView` attaches the listeners first and then restores the stored selections.
 * Deck and bidding type are stored as spinner positions, while speed goes through a fixed table of
 * values.
 */
package virtual37.calabresella;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

public class tabOpzioniGioco extends Fragment {

    /**
     * The id comes from an `ArrayAdapter`, whose item id is the position, so "DeckType" holds the
     * spinner position that is restored below.
     */
    private void storeDeckType(long idMazzo){
        SharedPreferences myPrefs = getActivity().getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
        myPrefsEdit.putInt("DeckType", (int)idMazzo);
        myPrefsEdit.apply();
        myPrefsEdit.commit();

    }

    private void storeTipoAsta(long idTipoAsta){
        SharedPreferences myPrefs = getActivity().getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
        myPrefsEdit.putInt("TipoAsta", (int)idTipoAsta);
        myPrefsEdit.apply();
        myPrefsEdit.commit();

    }

    /**
     * Maps position to a stored value: 0→800, 1→600, 2→400, and anything else 600. Reading it back
     * at restore time uses the inverse table.
     */
    private void storeVelocita(long idVelocita){
        SharedPreferences myPrefs = getActivity().getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
        switch ((int) idVelocita){

            case 0:
                myPrefsEdit.putInt("VelocitaAnimazione", 800);
                break;

            case 1:
                myPrefsEdit.putInt("VelocitaAnimazione", 600);
                break;
            case 2:
                myPrefsEdit.putInt("VelocitaAnimazione", 400);
                break;

            default:
                myPrefsEdit.putInt("VelocitaAnimazione", 600);
                break;
        }




        myPrefsEdit.apply();
        myPrefsEdit.commit();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tab_opzioni_gioco, container,
                false);

        //opzioni
        Spinner s = (Spinner) rootView.findViewById(R.id.cmbTipoMazzo);
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity(),
                R.array.mazzi, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        // Set before the stored position is restored, so a selection event for the restored row
        // writes the same value back.
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {

                storeDeckType(id);

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        //opzioni
        Spinner s2 = (Spinner) rootView.findViewById(R.id.cmbVelocita);
        final ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this.getActivity(),
                R.array.velocita, R.layout.spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s2.setAdapter(adapter2);
        s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {

                storeVelocita(id);

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        //opzioni
        Spinner s3 = (Spinner) rootView.findViewById(R.id.cmbTipoAsta);
        final ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this.getActivity(),
                R.array.tipoasta, R.layout.spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s3.setAdapter(adapter3);
        s3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                storeTipoAsta(id);
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        SharedPreferences myPrefs = getActivity().getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        // Missing key selects the first deck entry.
        s.setSelection(myPrefs.getInt("DeckType", 0));
        int velocita = myPrefs.getInt("VelocitaAnimazione", 600);
        // Inverse of `storeVelocita`: 400→2, 600→1, 800→0. A value outside those three, or a
        // missing key (default 600), selects position 1.
        switch(velocita){
            case 400:
                s2.setSelection(2);
                break;
            case 600:
                s2.setSelection(1);
                break;
            case 800:
                s2.setSelection(0);
                break;

            default:
                 s2.setSelection(1);
             break;
        }


        // Missing key selects the second entry, position 1.
        s3.setSelection(myPrefs.getInt("TipoAsta", 1));

        RadioButton rbVert = (RadioButton)rootView.findViewById(R.id.rbVerticale);
        rbVert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveScreenOrientation(true);
            }
        }
        );
        RadioButton rbOriz = (RadioButton)rootView.findViewById((R.id.rbOrizzontale));
        rbOriz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScreenOrientation(false);
            }
        }
        );
        // Missing key means vertical. `setChecked` does not trigger the click listeners, so
        // restoring writes nothing.
        if (myPrefs.getBoolean("screenOrientationVerticale", true))
        {
            rbVert.setChecked(true);
        }
        else
        {
            rbOriz.setChecked(true);
        }

        return rootView;
    }

    /**
     * Stores the flag that `tabbedOptions.onCreate` reads to fix the orientation.
     */
    private void saveScreenOrientation(boolean verticale)
    {
        SharedPreferences myPrefs = getActivity().getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
        myPrefsEdit.putBoolean("screenOrientationVerticale", verticale);

        myPrefsEdit.apply();
        myPrefsEdit.commit();



    }
}
