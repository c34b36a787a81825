/*
 * Builds the players options tab. The CPU checkbox is written to "myAppPrefs" on every click,
 * while the three name fields are only filled from stored values here.
 * `tabbedOptions.onBackPressed` saves those names under the same keys.
 */
package virtual37.calabresella;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public class tabOpzioniGiocatori extends Fragment{

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tab_opzioni_giocatori, container,
                false);

        SharedPreferences myPrefs = getActivity().getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);

        // Missing key means player 1 is not CPU.
        boolean player1isCPU = myPrefs.getBoolean("player1isCPU", false);
        CheckBox chk = (CheckBox)rootView.findViewById(R.id.chkIsCPU);
        chk.setChecked(player1isCPU);
        chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores the checked state after the click's toggle, so the preference matches
                // what the box shows.
                SharedPreferences myPrefs = getActivity().getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
                myPrefsEdit.putBoolean("player1isCPU", ((CheckBox)v).isChecked());
                myPrefsEdit.apply();
                myPrefsEdit.commit();


            }
        }
        );

        // Defaults apply when a name was never saved, e.g. a first run shows "Player1", "Marco"
        // and "Giancarlo" for players 1, 2 and 3.
        String player1Name = myPrefs.getString("player1Name", "Player1");
        String player3Name = myPrefs.getString("player3Name", "Giancarlo");
        String player2Name = myPrefs.getString("player2Name", "Marco");

        EditText txtNomePl1 = (EditText)rootView.findViewById(R.id.txtNomePl1);
        txtNomePl1.setText(player1Name, null);

        EditText txtNomePl3 = (EditText)rootView.findViewById(R.id.txtNomePl3);
        txtNomePl3.setText(player3Name, null);
        EditText txtNomePl2 = (EditText)rootView.findViewById(R.id.txtNomePl2);
        txtNomePl2.setText(player2Name, null);

        return rootView;
    }

}
