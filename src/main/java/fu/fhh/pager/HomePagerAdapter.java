/*
 * Supplies the three pages of a ViewPager2: position 0 is the works list, 1 is the home tab and 2
 * is the privacy page. Each call creates a new fragment, and any position outside 0 to 2 also gets
 * the privacy page.
 */
package fu.fhh.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.settings.privacy.HomeTabFragment;
import app.settings.privacy.PrivacyFragment;
import app.settings.privacy.WorksFragment;

public final class HomePagerAdapter extends FragmentStateAdapter {

    public HomePagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public int getItemCount() {
        // This count must match the cases in createFragment; the pager only asks for positions 0
        // to 2.
        return 3;
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 1:
                return HomeTabFragment.Companion.newInstance();
            case 0:
                return WorksFragment.Companion.newInstance();
            case 2:
                return PrivacyFragment.Companion.newInstance();
            default:
                return PrivacyFragment.Companion.newInstance();
        }
    }
}
