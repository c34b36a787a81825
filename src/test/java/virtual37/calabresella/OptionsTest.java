/*
 * Robolectric test that changes one setting on each of the three option tabs, leaves the activity
 * with back, then opens a new instance and checks that all three values come back. The helpers
 * drain the main looper after each step, so posted work such as tab switches and listener
 * callbacks has run before any view is looked up or asserted.
 */
package virtual37.calabresella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * Builds the activity through its full setup lifecycle, then idles the main looper so anything
     * the activity posted during creation has run before the caller reads its views.
     */
    private static tabbedOptions apri() {
        tabbedOptions opt = Robolectric.buildActivity(tabbedOptions.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opt;
    }

    /**
     * Selects the action bar tab at index i (0, 1 or 2 here) and idles the looper, because that
     * tab's views are only found by findViewById once the switch has been processed.
     */
    private static void tab(tabbedOptions opt, int i) {
        ActionBar bar = opt.getSupportActionBar();
        bar.selectTab(bar.getTabAt(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionsOfTheThreeTabsSurviveLeavingAndReopening() {
        tabbedOptions opt = apri();
        ((Spinner) opt.findViewById(R.id.cmbTipoMazzo)).setSelection(2);
        // Clicking the radio button, rather than calling setChecked, goes through the same click
        // path a user would take.
        opt.findViewById(R.id.rbOrizzontale).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab(opt, 1);
        ((Spinner) opt.findViewById(R.id.cmbDimensioneCarte)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        tab(opt, 2);
        ((EditText) opt.findViewById(R.id.txtNomePl2)).setText("Lucia");
        ((EditText) opt.findViewById(R.id.txtNomePl3)).setText("Rocco");
        tab(opt, 0); // the players tab is left before going back: its names are still saved
        // Back must finish the activity, so the values checked below can only come from what it
        // persisted on the way out.
        opt.onBackPressed();
        assertTrue(opt.isFinishing());

        // A fresh instance shares no views with the first, so the spinner positions 2 and 3 and
        // both names must be restored from saved state.
        tabbedOptions again = apri();
        assertEquals(2, ((Spinner) again.findViewById(R.id.cmbTipoMazzo)).getSelectedItemPosition());
        assertTrue(((RadioButton) again.findViewById(R.id.rbOrizzontale)).isChecked());
        tab(again, 1);
        assertEquals(3, ((Spinner) again.findViewById(R.id.cmbDimensioneCarte)).getSelectedItemPosition());
        tab(again, 2);
        assertEquals("Lucia", ((EditText) again.findViewById(R.id.txtNomePl2)).getText().toString());
        assertEquals("Rocco", ((EditText) again.findViewById(R.id.txtNomePl3)).getText().toString());
    }
}
