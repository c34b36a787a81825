package virtual37.calabresella;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows its fragment while the tab is selected and hides it otherwise, so a tab once opened keeps
 * its view (tabbedOptions reads the players tab's fields on back press).
 */
public class TabListener implements ActionBar.TabListener {
    private final Fragment fragment;

    public TabListener(Fragment fragment) {
        this.fragment = fragment;
    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            // The first selection adds the fragment over the whole content; later selections only
            // show it.
            ft.add(android.R.id.content, fragment);
        }
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        ft.hide(fragment);
    }

    /**
     * Reselecting the open tab changes nothing.
     */
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
