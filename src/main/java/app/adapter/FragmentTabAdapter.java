package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ui.PagerHost;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentStateAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    public final ArrayList<String> titles = new ArrayList<>();

    public FragmentTabAdapter(PagerHost host) {
        super(host);
    }

    /**
     * Fragments and titles are appended together, so index i in both lists is the same tab.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Returns the stored instance, not a new one. Position must be below getItemCount.
     */
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    public String getTitle(int position) {
        return titles.get(position);
    }
}
