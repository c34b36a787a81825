/*
 * Options tab for card size. onCreateView fills a spinner from the dimensionecarte string array.
 * Every selection is written to "myAppPrefs", and the last stored row is restored when the view is
 * built.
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
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

/**
 * Options tab "Gioco (2)": card size, kept in "myAppPrefs" as DimensioneCarte, the spinner row
 * 0 to 4 (factor 1, 1.5, 2, 3, 4 on the table).
 */
public class tabOpzioniGioco2 extends Fragment {

    private void storeDimensioneCarte(long idDimensione){
        SharedPreferences myPrefs = getActivity().getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
        // For an ArrayAdapter the item id equals its position, so the stored value is the spinner
        // row.
        myPrefsEdit.putInt("DimensioneCarte", (int)idDimensione);
        // apply writes in the background, so the choice is not yet on disk when this returns.
        myPrefsEdit.apply();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tab_opzioni_gioco2, container,
                false);

        Spinner s = (Spinner) rootView.findViewById(R.id.cmbDimensioneCarte);
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity(),
                R.array.dimensionecarte, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        // The listener is attached before setSelection below, so restoring the saved row can fire
        // onItemSelected and store that same value again.
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                storeDimensioneCarte(id);
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        SharedPreferences myPrefs = getActivity().getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
        // Row 0 is used when nothing has been stored yet.
        s.setSelection(myPrefs.getInt("DimensioneCarte", 0));
        return rootView;
    }
}
