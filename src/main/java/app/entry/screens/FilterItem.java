package app.entry.screens;

import androidx.fragment.app.Fragment;

/** The base of the settings screens' fragments (BaseSettingsFragment). */
public class FilterItem extends Fragment {
}
